// Stand-in for the Kakao SDK v2 errors: client errors (cancel, no token) and authorization errors (access denied).
package com.kakao.sdk.common.model

/**
 * Kakao's enums hold many more causes.
 */
enum class ClientErrorCause { Cancelled, TokenNotFound }

enum class AuthErrorCause { AccessDenied }

class ClientError(val reason: ClientErrorCause, message: String) : RuntimeException(message)

class AuthError(val statusCode: Int, val reason: AuthErrorCause, message: String) : RuntimeException(message)
