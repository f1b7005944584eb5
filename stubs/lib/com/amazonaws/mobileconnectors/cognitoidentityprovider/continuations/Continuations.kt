// Stand-in for the AWS Cognito Identity Provider SDK's continuations (the user pool stand-in is in
// CognitoUserPool.kt): the app hands the id and password on, and continueTask checks them.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler

/**
 * Calling continueTask before setAuthenticationDetails makes sign-in fail, as does a different
 * user id.
 */
class AuthenticationDetails(val userId: String, val password: String, validationData: Map<String, String>?)

class AuthenticationContinuation internal constructor(
    private val user: CognitoUser, private val callback: AuthenticationHandler) {
    private var details: AuthenticationDetails? = null

    fun setAuthenticationDetails(authenticationDetails: AuthenticationDetails) {
        details = authenticationDetails
    }

    fun continueTask() = user.authenticate(details, callback)
}

class MultiFactorAuthenticationContinuation

class ChallengeContinuation
