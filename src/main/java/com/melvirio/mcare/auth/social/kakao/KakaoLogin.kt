/*
 * Performs Kakao social login for SocialLoginBase and reports outcomes through the listener under
 * SocialLoginType.KAKAO. Login tries the KakaoTalk app first and falls back to Kakao account
 * login; each successful login ends in requestUserInfo, which fetches the user with me(). After a
 * successful user fetch, the user's signup state is saved in the "signup" preferences, and
 * reportSignup reads it later. All reports share one results map that is never cleared, so entries
 * set by earlier calls are carried into later reports.
 */
package com.melvirio.mcare.auth.social.kakao

import android.app.Activity
import android.content.Context
import android.util.Log
import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.common.model.AuthError
import com.kakao.sdk.common.model.AuthErrorCause
import com.kakao.sdk.common.model.ClientError
import com.kakao.sdk.common.model.ClientErrorCause
import com.kakao.sdk.user.UserApiClient
import com.kakao.sdk.user.model.User
import com.melvirio.mcare.new_framework.model.social.OnSocialLoginResponseListener
import com.melvirio.mcare.new_framework.model.social.SocialLoginType
import com.melvirio.mcare.new_framework.model.social.SocialResultItem
import com.melvirio.mcare.new_framework.model.social.SocialResultType
import app.social.SocialLoginBase

/**
 * 카카오 소셜 로그인
 *
 * @param mActivity  Activity
 * @param callback  OnSocialLoginResponseListener
 */
class KakaoLogin(
    mActivity: Activity,
    callback: OnSocialLoginResponseListener
) : SocialLoginBase(mActivity, callback) {

    /**
     * Shared by every call; FUNCTION_NAME, ID and other keys persist between reports until they
     * are overwritten.
     */
    private var results = hashMapOf<SocialResultItem, String>()

    /**
     * Login with KakaoTalk if available, otherwise with Kakao account
     *
     */
    fun loginWithKakaoAccount() {
        if (UserApiClient.instance.isKakaoTalkLoginAvailable(activity)) {
            UserApiClient.instance
                .loginWithKakaoTalk(activity) { token: OAuthToken?, error: Throwable? ->
                    if (error != null) {
                        // && binds tighter than ||, so only a cancelled ClientError or an
                        // AccessDenied AuthError counts as the user refusing; any other KakaoTalk
                        // error retries with account login.
                        if (error is ClientError && error.reason == ClientErrorCause.Cancelled || error is AuthError && error.reason == AuthErrorCause.AccessDenied) {
                            results[SocialResultItem.RESULT] = ""
                            listener.onResult(
                                SocialLoginType.KAKAO,
                                SocialResultType.FAILURE,
                                results
                            )
                        } else {
                            UserApiClient.instance.loginWithKakaoAccount(activity, callback = getCallback())
                        }
                    } else if (token != null) {
                        requestUserInfo()
                    }
                }
        } else {
            UserApiClient.instance.loginWithKakaoAccount(activity, callback = getCallback())
        }
    }

    /**
     * Login with function
     *
     * @param fnName  Function name
     */
    override fun loginWithFunction(fnName: String) {
        results[SocialResultItem.FUNCTION_NAME] = fnName


        // me() succeeds only with a token already held by the SDK; on any error the full login
        // flow starts instead.
        UserApiClient.instance.me { user: User?, error: Throwable? ->
            if (error != null) {
                loginWithKakaoAccount()
            } else if (user != null) {
                results[SocialResultItem.ID] = user.id.toString()
                results[SocialResultItem.EMAIL] = ""
                results[SocialResultItem.NAME] = ""
                // Because onResult runs before the flag is stored, a reportSignup call made inside
                // onResult reads the value from an earlier login, or true if none was stored.
                listener.onResult(SocialLoginType.KAKAO, SocialResultType.SUCCESS, results)

                // hasSignedUp is nullable: only an explicit false stores true; true or null stores
                // false.
                val needsSignup = user.hasSignedUp == false
                val prefs = activity.getSharedPreferences("signup", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putBoolean("signup", needsSignup)
                editor.apply()
            }
        }
    }

    /**
     * Reports SUCCESS with whatever ID, EMAIL and NAME remain in results from earlier calls.
     */
    override fun sendSuccessResult(name: String) {
        results[SocialResultItem.FUNCTION_NAME] = name
        listener.onResult(SocialLoginType.KAKAO, SocialResultType.SUCCESS, results)
    }

    /**
     * Report signup
     *
     * @param id  id
     */
    override fun reportSignup(id: String?) {
        val prefs = activity.getSharedPreferences("signup", Context.MODE_PRIVATE)
        // Defaults to true, so signup is requested when no user fetch has stored a flag yet.
        val signupFlag = prefs.getBoolean("signup", true)

        if (signupFlag) {
            UserApiClient.instance.signup(callback = SignupResultLogger)
        }
    }

    /**
     * Logout (unlinks the Kakao account)
     *
     * @param fnName  Function name
     */
    override fun logout(fnName: String) {
        // The unlink runs asynchronously, and success is reported without waiting for its result.
        UserApiClient.instance.unlink(LogoutResultLogger)

        // An empty fnName unlinks without notifying the listener.
        if (fnName != "") {
            results[SocialResultItem.FUNCTION_NAME] = fnName
            listener.onResult(SocialLoginType.KAKAO, SocialResultType.SUCCESS, results)
        }
    }

    /**
     * Request user info
     *
     */
    private fun requestUserInfo() {
        // Same success path as loginWithFunction, but an error here reports FAILURE instead of
        // starting login again.
        UserApiClient.instance.me { user: User?, error: Throwable? ->
            if (error != null) {
                Log.e("testLog", "사용자 정보 요청 실패", error)
                results[SocialResultItem.RESULT] = ""
                listener.onResult(SocialLoginType.KAKAO, SocialResultType.FAILURE, results)
            } else if (user != null) {
                Log.e("testLog","user.id "+user.id.toString())
                results[SocialResultItem.ID] = user.id.toString()
                results[SocialResultItem.EMAIL] = ""
                results[SocialResultItem.NAME] = ""
                listener.onResult(SocialLoginType.KAKAO, SocialResultType.SUCCESS, results)

                val needsSignup = user.hasSignedUp == false
                val prefs = activity.getSharedPreferences("signup", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                editor.putBoolean("signup", needsSignup)
                editor.apply()
            }
        }
    }

    /**
     * Get callback
     *
     * @return (OAuthToken?, Throwable?) -> Unit
     */
    fun getCallback(): (OAuthToken?, Throwable?) -> Unit {
        // Used by both account-login paths; any error here, including cancellation, reports
        // FAILURE.
        return { token: OAuthToken?, error: Throwable? ->
            if (error != null) {
                results[SocialResultItem.RESULT] = ""
                listener.onResult(SocialLoginType.KAKAO, SocialResultType.FAILURE, results)
            } else if (token != null) {
                requestUserInfo()
            }
        }
    }
}
