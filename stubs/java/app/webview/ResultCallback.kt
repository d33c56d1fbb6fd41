// Stand-in for the Naver login SDK's result relay from NaverLoginActivity to NaverSocialLogin (same shape as login.LoginCallback).
package app.webview

interface ResultCallback {
    fun onSuccess(resultCode: Int, message: String)

    fun onFailure(resultCode: Int, message: String)

    fun onComplete()
}
