// Stand-in for the Facebook SDK core (CallbackManager, FacebookCallback, FacebookException, AccessToken): no service;
// the login button stand-in answers with a token it makes itself.
package com.facebook

import android.content.Intent

interface CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        @JvmStatic
        fun create(): CallbackManager = object : CallbackManager {
            // The stand-in starts no activity, so no result is ever its own.
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean = false
        }
    }
}

interface FacebookCallback<in RESULT> {
    fun onSuccess(result: RESULT)
    fun onCancel()
    fun onError(error: FacebookException?)
}

open class FacebookException(message: String?) : RuntimeException(message)

class AccessToken(val token: String, val applicationId: String, val userId: String) {
    override fun toString(): String = "{AccessToken token:ACCESS_TOKEN_REMOVED}"
}
