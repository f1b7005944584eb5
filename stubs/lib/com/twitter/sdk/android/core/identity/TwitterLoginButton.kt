// Stand-in for Twitter Kit's TwitterLoginButton: pressing it signs in at once with a session whose token and
// secret the stand-in makes (random UUIDs), makes it TwitterCore's active session and answers the callback.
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
                TwitterAuthToken(UUID.randomUUID().toString(), UUID.randomUUID().toString()),
                (UUID.randomUUID().mostSignificantBits and Long.MAX_VALUE), "standin")
            TwitterCore.getInstance().sessionManager.activeSession = session
            callback?.success(Result(session))
        }
    }

    /** The stand-in starts no activity, so there is no result to take. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
}
