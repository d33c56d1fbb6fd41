// Stand-in for the Naver login SDK's NaverIdLoginSDK: the login page, the state and the token of one signed-in Naver account, kept for the run.
package com.navercorp.nid

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.naver.oauth.LoginState
import app.naver.profile.data.NidProfile
import login.LoginCallback
import java.util.UUID

object NaverIdLoginSDK {

    /** The app's client id, set by NaverAuthManager.initialize. */
    internal var clientId: String? = null
    /** The access token of the signed-in account; null when signed out. */
    internal var accessToken: String? = null
    /** The account the token belongs to. */
    internal var profile: NidProfile? = null
    /** The login page that is open, waiting for the user. */
    private var pendingLogin: LoginCallback? = null

    fun getState(): LoginState = when {
        clientId == null -> LoginState.NEED_INIT
        accessToken == null -> LoginState.NEED_LOGIN
        else -> LoginState.OK
    }

    /** Drops the token on this device; the account stays linked to the app. */
    fun logout() {
        accessToken = null
    }

    /** Opens the Naver login page; the answer comes when the user signs in or cancels. */
    fun authenticate(context: Context, callback: LoginCallback) {
        // Only keeps the callback and shows nothing, unlike the Naver SDK, which starts its login
        // screen; here the answer comes only when signIn or cancelLogin is called.
        pendingLogin = callback
    }

    /** The login page's answer: the user signs in with the Naver account of this id and name. */
    fun signIn(id: String, name: String) {
        val callback = pendingLogin ?: return
        pendingLogin = null
        accessToken = UUID.randomUUID().toString()
        profile = NidProfile(id, name)
        post { callback.onComplete() }
    }

    /** The login page's answer: the user closes it. */
    fun cancelLogin() {
        val callback = pendingLogin ?: return
        pendingLogin = null
        post { callback.onFailure(-1, "user_cancel") }
    }

    internal fun post(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }
}
