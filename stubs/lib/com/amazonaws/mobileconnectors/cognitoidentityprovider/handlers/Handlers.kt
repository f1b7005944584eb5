// Stand-in for the AWS Cognito Identity Provider SDK's callbacks (the user pool stand-in is in CognitoUserPool.kt).
package com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation
import com.amazonaws.services.cognitoidentityprovider.model.SignUpResult

interface SignUpHandler {
    fun onSuccess(user: CognitoUser, signUpResult: SignUpResult)
    fun onFailure(exception: Exception)
}

/** The stand-in's pool asks for no MFA code and no other challenge. */
interface AuthenticationHandler {
    fun onSuccess(userSession: CognitoUserSession, newDevice: CognitoDevice?)
    fun getAuthenticationDetails(authenticationContinuation: AuthenticationContinuation, userId: String)
    fun getMFACode(continuation: MultiFactorAuthenticationContinuation)
    fun authenticationChallenge(continuation: ChallengeContinuation)
    fun onFailure(exception: Exception)
}
