// Stand-in for the Kakao SDK v2 user API client: login, me, signup and unlink of one signed-in Kakao account, kept for the run.
package com.kakao.sdk.user

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.common.model.AuthError
import com.kakao.sdk.common.model.AuthErrorCause
import com.kakao.sdk.common.model.ClientError
import com.kakao.sdk.common.model.ClientErrorCause
import com.kakao.sdk.user.model.User
import java.util.UUID

class UserApiClient {

    companion object {
        val instance: UserApiClient by lazy { UserApiClient() }

        private const val TALK_PACKAGE = "com.kakao.talk"
    }

    /** The token of the signed-in account; null when no account is signed in. */
    private var token: OAuthToken? = null
    /**
     * The token and id live only in memory for this run; the Kakao SDK keeps its token stored
     * across app restarts.
     */
    private var accountId: Long? = null
    /** The accounts linked to the app (signed up), by id. */
    private val signedUp = mutableSetOf<Long>()
    /** The login page that is open, waiting for the user. */
    private var pendingLogin: ((OAuthToken?, Throwable?) -> Unit)? = null

    fun isKakaoTalkLoginAvailable(context: Context): Boolean = try {
        context.packageManager.getPackageInfo(TALK_PACKAGE, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** Opens KakaoTalk's login; the answer comes when the user signs in, cancels or denies. */
    fun loginWithKakaoTalk(context: Context, callback: (OAuthToken?, Throwable?) -> Unit) {
        // Only keeps the callback, where the Kakao SDK opens KakaoTalk. The stub's own signIn,
        // cancelLogin or denyConsent give the user's answer.
        pendingLogin = callback
    }

    /** Opens the Kakao account login page; the answer comes when the user signs in, cancels or denies. */
    fun loginWithKakaoAccount(
        context: Context,
        prompts: List<String>? = null,
        callback: (OAuthToken?, Throwable?) -> Unit
    ) {
        pendingLogin = callback
    }

    /** The login page's answer: the user signs in with the Kakao account of this id. */
    fun signIn(id: Long) {
        val callback = pendingLogin ?: return
        pendingLogin = null
        val newToken = OAuthToken(UUID.randomUUID().toString())
        token = newToken
        accountId = id
        post { callback(newToken, null) }
    }

    /** The login page's answer: the user closes it. */
    fun cancelLogin() {
        val callback = pendingLogin ?: return
        pendingLogin = null
        post { callback(null, ClientError(ClientErrorCause.Cancelled, "user cancelled")) }
    }

    /** The login page's answer: the user refuses the consent. */
    fun denyConsent() {
        val callback = pendingLogin ?: return
        pendingLogin = null
        post { callback(null, AuthError(302, AuthErrorCause.AccessDenied, "user denied access")) }
    }

    fun me(callback: (User?, Throwable?) -> Unit) {
        val id = accountId
        if (token == null || id == null) {
            post { callback(null, noToken()) }
            return
        }
        val user = User(id, signedUp.contains(id))
        post { callback(user, null) }
    }

    fun signup(properties: Map<String, String>? = null, callback: (Throwable?) -> Unit) {
        val id = accountId
        if (token == null || id == null) {
            post { callback(noToken()) }
            return
        }
        // The properties are ignored here; the Kakao SDK sends them to be saved with the user.
        signedUp.add(id)
        post { callback(null) }
    }

    /** Unlinks the signed-in account from the app and drops its token. */
    fun unlink(callback: (Throwable?) -> Unit) {
        val id = accountId
        if (token == null || id == null) {
            post { callback(noToken()) }
            return
        }
        signedUp.remove(id)
        token = null
        accountId = null
        post { callback(null) }
    }

    private fun noToken() = ClientError(ClientErrorCause.TokenNotFound, "no signed-in account")

    private fun post(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }
}
