// Stand-in for the Facebook SDK's LoginButton: pressing it answers the registered callback at once with a
// LoginResult whose access token the stand-in makes (a random UUID).
package com.facebook.login.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.login.LoginResult
import java.util.UUID

class LoginButton : Button {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var callback: FacebookCallback<LoginResult>? = null

    init {
        text = "Continue with Facebook"
        setOnClickListener {
            val token = AccessToken(UUID.randomUUID().toString(), "stand-in", UUID.randomUUID().toString())
            callback?.onSuccess(LoginResult(token))
        }
    }

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        this.callback = callback
    }
}
