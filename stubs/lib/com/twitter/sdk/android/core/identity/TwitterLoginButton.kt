// Stand-in for Twitter Kit's TwitterLoginButton: pressing it signs in at once as the phone's one Twitter account
// (the same user id for the whole process) with a fresh token `<user id>.<random>` and secret, makes it
// TwitterCore's active session and answers the callback.
package com.twitter.sdk.android.core.identity

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.Button
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterAuthToken
import com.twitter.sdk.android.core.TwitterCore
import com.twitter.sdk.android.core.TwitterSession
import java.util.UUID

class TwitterLoginButton : Button {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    var callback: Callback<TwitterSession>? = null

    init {
        text = "Log in with Twitter"
        setOnClickListener {
            val session = TwitterSession(
                TwitterAuthToken("$USER_ID.${UUID.randomUUID()}", UUID.randomUUID().toString()), USER_ID, "standin")
            TwitterCore.getInstance().sessionManager.activeSession = session
            // Only success is ever called here, whereas the real button also reports failed or
            // cancelled sign-ins through failure.
            callback?.success(Result(session))
        }
    }

    private companion object {
        val USER_ID = UUID.randomUUID().mostSignificantBits and Long.MAX_VALUE
    }

    /** The stand-in starts no activity, so there is no result to take. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
}
