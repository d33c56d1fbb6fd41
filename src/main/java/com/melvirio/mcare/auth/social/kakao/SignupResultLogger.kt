/*
 * Callback for the Kakao signup request in KakaoLogin.reportSignup; it only logs failure with its
 * exception, or success.
 */
package com.melvirio.mcare.auth.social.kakao

import android.util.Log

/**
 * Signup result logger
 *
 */
internal object SignupResultLogger : (Throwable?) -> Unit {
   override fun invoke(error: Throwable?) {
       if (error != null) {
           Log.e("testLog", "signup 실패", error)
       } else {
           Log.i("testLog", "signup 성공")
       }
   }
}
