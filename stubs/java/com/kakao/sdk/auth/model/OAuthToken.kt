// Stand-in for the Kakao SDK v2 OAuth token: the access token the login gives.
package com.kakao.sdk.auth.model

/**
 * Kakao's token also holds refresh token and expiry.
 */
data class OAuthToken(val accessToken: String)
