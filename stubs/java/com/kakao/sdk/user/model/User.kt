// Stand-in for the Kakao SDK v2 user model: the account's id and whether it signed up to the app.
package com.kakao.sdk.user.model

/**
 * Kakao's User has many more fields.
 */
data class User(val id: Long?, val hasSignedUp: Boolean?)
