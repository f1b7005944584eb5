// Stand-in for the Facebook SDK login classes (LoginManager, LoginResult).
package com.facebook.login

import android.util.Log
import com.facebook.AccessToken

class LoginResult(val accessToken: AccessToken)

class LoginManager private constructor() {
    fun logOut() {
        Log.d("LoginManager", "logged out (stand-in)")
    }

    companion object {
        private val instance = LoginManager()

        @JvmStatic fun getInstance(): LoginManager = instance
    }
}
