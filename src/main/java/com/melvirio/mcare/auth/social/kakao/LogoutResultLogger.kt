/*
 * Callback for the Kakao unlink request in KakaoLogin.logout; it only logs failure with its
 * exception, or success.
 */
package com.melvirio.mcare.auth.social.kakao

import android.util.Log

/**
 * Logout result logger
 *
 */
internal object LogoutResultLogger : (Throwable?) -> Unit {
   override fun invoke(error: Throwable?) {
       if (error != null) {
           Log.e("testLog", "연결 끊기 실패", error)
       } else {
           Log.i("testLog", "연결 끊기 성공. SDK에서 토큰 삭제 됨")
       }
   }
}
