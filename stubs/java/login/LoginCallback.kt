// Stand-in for the Naver login SDK's login callback as NaverLoginActivity answers it: onComplete on success, onFailure on a failed or cancelled login, onSuccess(code, text) on an error.
package login

interface LoginCallback {
    fun onSuccess(resultCode: Int, message: String)

    fun onFailure(resultCode: Int, message: String)

    fun onComplete()
}
