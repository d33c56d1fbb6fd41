// Stand-in for the Naver login SDK's setup: the app's client registration and the path without the Naver app.
package app.naver.sdk

import android.content.Context
import com.navercorp.nid.NaverIdLoginSDK

class NaverAuthManager private constructor() {

    companion object {
        private val instance = NaverAuthManager()

        @JvmStatic
        fun getInstance(): NaverAuthManager = instance
    }

    /** True when the login runs in the web page because the Naver app is not installed. */
    var webLogin: Boolean = false
        private set

    fun initialize(context: Context, clientId: String?, clientSecret: String?, clientName: String?) {
        NaverIdLoginSDK.clientId = clientId
    }

    fun handleAppNotInstalled() {
        webLogin = true
    }
}
