// Stand-in for the AWS Cognito Identity Provider SDK's id token: the token string the user pool stand-in made.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens

/**
 * Only holds the string, while the real token also decodes its claims.
 */
class CognitoIdToken(val jwtToken: String)
