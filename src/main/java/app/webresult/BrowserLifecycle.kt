/*
 * Drives a LifeCycleWrapper's registry and app-wide media, beacon, SDK and cookie-sync state from
 * the hosting activity's lifecycle callbacks. The constructor moves the registry to CREATED, start
 * moves it to STARTED and starts the SDK, and destroy shuts down shared singletons before moving
 * it to DESTROYED. pause and resume are a pair: pause unregisters the push receiver, pauses
 * playback and stops cookie sync, and resume reverses each step.
 */
package app.webresult

import android.app.Activity
import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.webkit.CookieSyncManager
import androidx.lifecycle.Lifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.beacon.BeaconHelper
import constants.AppCardConstants
import app.extension.LifeCycleWrapperFactory
import versioncheck.SoundPlayer
import app.push.PushReceiver
import device.SdkInitializer
import session.AppSession
import util.Logger
import com.melvirio.mcare.new_framework.kotlinExtension.LifeCycleWrapper
import java.lang.ref.WeakReference

class BrowserLifecycle(activity: Activity) {

    /**
     * Held weakly, so the wrapper can be collected while this object lives. Every use goes through
     * get() and skips the step once the wrapper has been cleared.
     */
    @JvmField var lifecycleRef: WeakReference<LifeCycleWrapper> = WeakReference(LifeCycleWrapperFactory.create(activity))
    var pushReceiver: PushReceiver? = null

    init {
        lifecycleRef.get()?.lifecycleRegistry?.setCurrentState(Lifecycle.State.CREATED)
        pushReceiver = PushReceiver()
    }

    fun destroy(context: Context) {
        AppSession.instance.getStatus().update(false)
        BeaconHelper.stopBeacon()
        SoundPlayer.mediaPlayer.stop()
        SoundPlayer.mediaPlayer.reset()
        // Writes an empty string to abilBeacon instead of removing the key. apply saves it
        // asynchronously.
        context.getSharedPreferences("MCARE_PREF", 0).edit()
            .putString("abilBeacon", "")
            .apply()
        SdkInitializer.instance.release(context)
        // Runs last, after the session, beacon, player and SDK have been stopped and released.
        lifecycleRef.get()?.lifecycleRegistry?.setCurrentState(Lifecycle.State.DESTROYED)
    }

    fun pause(context: Context) {
        val localBroadcastManager = LocalBroadcastManager.getInstance(context)
        if (pushReceiver != null) {
            localBroadcastManager.unregisterReceiver(pushReceiver!!)
        }
        if (SoundPlayer.mediaPlayer.isPlaying()) {
            SoundPlayer.mediaPlayer.pause()
        }
        CookieSyncManager.getInstance().stopSync()
    }

    fun resume(context: Context) {
        val localBroadcastManager = LocalBroadcastManager.getInstance(context)
        val filter = IntentFilter("MCARE_ACTION_PUSH")
        if (pushReceiver != null) {
            // Listens only for the MCARE_ACTION_PUSH action. pause unregisters the same receiver
            // instance, so the two calls must stay paired.
            localBroadcastManager.registerReceiver(pushReceiver!!, filter)
        }
        // Only a player that is stopped at a position past zero is restarted. A track that pause
        // halted mid-play resumes, while one that never started stays silent.
        if (!SoundPlayer.mediaPlayer.isPlaying() && SoundPlayer.mediaPlayer.getCurrentPosition() > 0) {
            SoundPlayer.mediaPlayer.start()
        }
        CookieSyncManager.getInstance().startSync()
    }

    fun saveState(outState: Bundle, pageUrl: String?) {
        Logger.debug(javaClass, "ON SAVE INSTANCE STATE BUNDLE - $outState")
        // Stores the page URL under the BROWSING_URL key, the same key WebViewModel.loadIntentUrl
        // reads from intent extras for a browsing action.
        outState.putString(AppCardConstants.ExtraKey.BROWSING_URL.toString(), pageUrl)
        for (key in outState.keySet()) {
            outState[key].toString()
        }
    }

    fun start() {
        // The registry reaches STARTED before the SDK is started.
        lifecycleRef.get()?.lifecycleRegistry?.setCurrentState(Lifecycle.State.STARTED)
        SdkInitializer.instance.start()
    }
}
