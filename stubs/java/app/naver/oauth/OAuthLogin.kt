// Stand-in for the Naver login SDK's OAuth calls: delete the token (unlink the account) and fetch the signed-in account's profile.
package app.naver.oauth

import android.content.Context
import app.naver.profile.ProfileCallback
import app.naver.profile.data.ProfileResponse
import com.navercorp.nid.NaverIdLoginSDK

class OAuthLogin {

    /** Revokes the token, which unlinks the account from the app. */
    fun deleteToken(context: Context, callback: LoginCallback) {
        // Context is ignored and no server request is made, unlike the real SDK, which revokes the
        // token online.
        if (NaverIdLoginSDK.accessToken == null) {
            NaverIdLoginSDK.post { callback.onFailure(401, "invalid_token") }
            return
        }
        NaverIdLoginSDK.accessToken = null
        NaverIdLoginSDK.profile = null
        NaverIdLoginSDK.post { callback.onSuccess() }
    }

    fun fetchProfile(callback: ProfileCallback<ProfileResponse>) {
        val profile = NaverIdLoginSDK.profile
        if (NaverIdLoginSDK.accessToken == null || profile == null) {
            NaverIdLoginSDK.post { callback.onFailure(401, "invalid_token") }
            return
        }
        NaverIdLoginSDK.post { callback.onSuccess(ProfileResponse(profile)) }
    }
}
