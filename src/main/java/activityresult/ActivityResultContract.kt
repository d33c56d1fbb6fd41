package activityresult

import android.content.Context
import android.content.Intent

abstract class ActivityResultContract<I, O> {

    /**
     * Creates the intent used to start an activity for a result.
     */
    abstract fun createIntent(context: Context, input: I): Intent

    /**
     * Returns a result right away without launching an activity, or null when the
     * activity has to be launched. Defaults to null.
     */
    open fun getSynchronousResult(context: Context, input: I): SynchronousResult<O>? {
        return null
    }

    /**
     * Converts the result code and data of an activity result into an object of type O.
     */
    abstract fun parseResult(resultCode: Int, intent: Intent?): O

    /**
     * Holds a result that is available without launching an activity.
     */
    class SynchronousResult<T>(val value: T)
}
