/*
 * Runs an AppIron integrity check off the main thread and reports the outcome to a ResultCallback
 * on the main thread. startAuthCheck starts a worker thread that runs authenticate. authenticate
 * posts a busy toast, then blocks on authenticateApp. It then posts either deliverFailure with a
 * formatted message, or deliverSuccess, which shows a success toast before calling onSuccess.
 */
package app.auth

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.barun.appiron.android.AppIron
import com.barun.appiron.android.AppIronException
import callback.ResultCallback
import config.ServerUrls

class AppAuthChecker {

    /**
     * Returns at once; the callback fires later, on the main thread, after the blocking check
     * ends.
     */
    fun startAuthCheck(context: Context, callback: ResultCallback) {
        Thread{
            authenticate(context, callback)
        }.start()
    }

    private fun authenticate(context: Context, callback: ResultCallback) {
        // The worker thread has no looper, so the toast is posted to the main looper instead of
        // being shown here.
        Handler(Looper.getMainLooper()).post {
            showBusyToast(context)
        }

        var exception : AppIronException? = null

        try {
            AppIron.getInstance(context).authenticateApp(
                ServerUrls.onThisMachine("https://integrity-check.example/appiron-inspect/authCheck.call"),
                30000
            )
        } catch (e: AppIronException) {
            exception = e
            e.printStackTrace()
        }

        if(exception != null) {
            val buffer = StringBuffer().apply {
                // error codes 11xx are network failures
                val message = when(exception.errorCode/100) {
                    11 -> "네트워크에 연결할 수 없습니다.\n잠시 후 다시 시도해주세요."
                    else -> "무결성 검증에 실패했습니다."
                }
                val resultMessage = String.format("%s\n[ code : %d ]", message, exception.errorCode)
                append(resultMessage)
            }
            Handler(Looper.getMainLooper()).post {
                deliverFailure(callback, buffer)
            }
        }else {
            Handler(Looper.getMainLooper()).post{
                deliverSuccess(context, callback)
            }
        }
    }

    private fun showBusyToast(context: Context){
        Toast.makeText(context, "무결성 검증 중입니다.\n잠시만 기다려 주세요...!", Toast.LENGTH_SHORT)
            .show()
    }

    private fun deliverFailure(callback: ResultCallback, aResultMessage: StringBuffer){
        callback.onFailure(aResultMessage.toString())
    }

    private fun deliverSuccess(context: Context, callback: ResultCallback){
        Toast.makeText(context, "무결성 검증 성공", Toast.LENGTH_SHORT).show()
        callback.onSuccess()
    }
}
