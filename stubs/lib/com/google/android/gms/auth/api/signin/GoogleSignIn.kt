// Stand-in for Google Sign-In (GoogleSignIn, GoogleSignInOptions, GoogleSignInClient, GoogleSignInAccount): no
// service. The sign-in intent already carries the phone's one Google account (the same id for the whole process)
// with a fresh ID token `<account id>.<random>`; whoever plays the sign-in screen returns that same intent as the
// result data, and getSignedInAccountFromIntent reads it.
package com.google.android.gms.auth.api.signin

import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import java.util.UUID

class GoogleSignInOptions private constructor(internal val serverClientId: String?, internal val requestEmail: Boolean) {
    class Builder(options: GoogleSignInOptions) {
        private var serverClientId = options.serverClientId
        private var requestEmail = options.requestEmail

        fun requestIdToken(serverClientId: String): Builder = apply { this.serverClientId = serverClientId }
        fun requestEmail(): Builder = apply { requestEmail = true }
        fun build(): GoogleSignInOptions = GoogleSignInOptions(serverClientId, requestEmail)
    }

    companion object {
        @JvmField val DEFAULT_SIGN_IN = GoogleSignInOptions(null, false)
    }
}

class GoogleSignInAccount internal constructor(val id: String?, val idToken: String?, val email: String?)

class GoogleSignInClient internal constructor(private val options: GoogleSignInOptions) {
    /** A new intent (action of the real sign-in screen) holding the phone's account with a fresh ID token. */
    val signInIntent: Intent
        get() = Intent(ACTION_SIGN_IN)
            .putExtra(EXTRA_ID, ACCOUNT_ID)
            .putExtra(EXTRA_ID_TOKEN, if (options.serverClientId != null) "$ACCOUNT_ID.${UUID.randomUUID()}" else null)
            .putExtra(EXTRA_EMAIL, if (options.requestEmail) "standin@example.com" else null)

    internal companion object {
        const val ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN"
        const val EXTRA_ID = "standin.googleSignIn.id"
        const val EXTRA_ID_TOKEN = "standin.googleSignIn.idToken"
        const val EXTRA_EMAIL = "standin.googleSignIn.email"
        val ACCOUNT_ID = UUID.randomUUID().toString()
    }
}

object GoogleSignIn {
    private const val SIGN_IN_CANCELLED = 12501

    @JvmStatic
    fun getClient(context: Context, options: GoogleSignInOptions): GoogleSignInClient = GoogleSignInClient(options)

    /** The account in the result data, or a failed task (ApiException, sign-in cancelled) when there is none. */
    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        val id = data?.getStringExtra(GoogleSignInClient.EXTRA_ID)
            ?: return Task.forException(ApiException(Status(SIGN_IN_CANCELLED, "sign in cancelled")))
        return Task.forResult(GoogleSignInAccount(id,
            data.getStringExtra(GoogleSignInClient.EXTRA_ID_TOKEN), data.getStringExtra(GoogleSignInClient.EXTRA_EMAIL)))
    }
}
