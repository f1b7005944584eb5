// Stand-in for the Facebook SDK's LoginButton: pressing it answers the registered callback at once with a
// LoginResult for the phone's one Facebook account (the same user id for the whole process) and a fresh access
// token `<user id>.<random>`.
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
            val token = AccessToken("$USER_ID.${UUID.randomUUID()}", "stand-in", USER_ID)
            callback?.onSuccess(LoginResult(token))
        }
    }

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        this.callback = callback
    }

    private companion object {
        val USER_ID = UUID.randomUUID().toString()
    }
}
