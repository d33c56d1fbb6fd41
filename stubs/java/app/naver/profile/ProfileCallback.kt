// Stand-in for the Naver login SDK's profile callback.
package app.naver.profile

interface ProfileCallback<T> {
    fun onSuccess(result: T)

    fun onFailure(errorCode: Int, errorDescription: String)

    fun onError(errorCode: Int, errorDescription: String)
}
