// Stand-in for the AWS Cognito Identity Provider SDK's sign-up answer; the app reads nothing of it.
package com.amazonaws.services.cognitoidentityprovider.model

/**
 * Carries no fields, while the real result holds the confirmation state and user sub.
 */
class SignUpResult
