// Stand-in for the Naver login SDK's OAuth callback as the token calls answer it.
package app.naver.oauth

interface LoginCallback {
    fun onSuccess()

    fun onFailure(errorCode: Int, errorDescription: String)

    fun onError(errorCode: Int, errorDescription: String)
}
