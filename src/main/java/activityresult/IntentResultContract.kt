package activityresult

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult

/**
 * An activity result contract that takes an [Intent] and returns an [ActivityResult].
 */
class IntentResultContract :
    ActivityResultContract<Intent, ActivityResult>() {
    /**
     * The intent is launched as given. No synchronous result is offered, so it always launches,
     * and parseResult wraps the code and data without reading them.
     */
    override fun createIntent(context: Context, input: Intent): Intent {
        return input
    }

    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        return ActivityResult(resultCode, intent)
    }

    companion object
}
