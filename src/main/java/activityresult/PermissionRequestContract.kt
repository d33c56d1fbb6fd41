/*
 * Turns an array of permission names into a request intent and maps the reply back to
 * name-to-granted pairs. getSynchronousResult is asked first and answers without launching when
 * the array is empty or every permission is already granted; otherwise createIntent builds the
 * request and parseResult reads the returned extras.
 */
package activityresult

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class PermissionRequestContract :
    ActivityResultContract<Array<String>, Map<String, @JvmSuppressWildcards Boolean>>() {

    override fun createIntent(context: Context, input: Array<String>): Intent {
        return createRequestIntent(input)
    }

    override fun getSynchronousResult(
        context: Context,
        input: Array<String>
    ): SynchronousResult<Map<String, Boolean>>? {
        // An empty request yields an empty map at once, so nothing is launched.
        if (input.isEmpty()) {
            return SynchronousResult(emptyMap())
        }
        val allGranted = input.all { permission ->
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }
        if (allGranted) {
            return SynchronousResult(input.associateWith { true })
        }
        // Null tells the caller that the request intent must be launched.
        return null
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        // A non-OK result code, a null intent or a missing extra each yield an empty map rather
        // than denials.
        if (resultCode != Activity.RESULT_OK) {
            return emptyMap()
        }
        if (intent == null) {
            return emptyMap()
        }
        val permissions =
            intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
        val grantResults =
            intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")
        if (grantResults == null || permissions == null) {
            return emptyMap()
        }
        val result = grantResults.map { it == PackageManager.PERMISSION_GRANTED }
        // Pairs names and results by index and stops at the shorter array: names [A, B] with
        // results [0, -1] give {A=true, B=false}.
        return permissions.toList().zip(result).toMap()
    }

    companion object {

        /**
         * Creates an intent that requests the given permissions.
         */
        fun createRequestIntent(input: Array<String>): Intent {
            return Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)
        }
    }
}
