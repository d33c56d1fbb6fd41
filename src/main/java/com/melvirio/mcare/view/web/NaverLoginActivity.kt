/*
 * Hosts an SDK login with no title bar and relays the outcome to the shared static callback,
 * closing itself after each outcome.
 */
package com.melvirio.mcare.view.web

import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import app.webview.ResultCallback
import com.navercorp.nid.NaverIdLoginSDK
import login.LoginCallback

class NaverLoginActivity : AppCompatActivity() {

    companion object {
        /**
         * This must be assigned before the activity starts, because every callback below reads it
         * and an unassigned lateinit throws on access.
         */
        lateinit var naverLoginCallback: ResultCallback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        NaverIdLoginSDK.authenticate(this, oauthLoginCallback)
    }

    /**
     * The callback is initialised during construction, so it already exists when onCreate passes
     * it to authenticate, even though it is declared later.
     */
    var oauthLoginCallback: LoginCallback = object : LoginCallback {
        override fun onSuccess(resultCode: Int, message: String) {
            naverLoginCallback.onSuccess(resultCode, message)
            finish()
        }

        override fun onFailure(resultCode: Int, message: String) {
            naverLoginCallback.onFailure(resultCode, message)
            finish()
        }

        override fun onComplete() {
            naverLoginCallback.onComplete()
            finish()
        }
    }
}
