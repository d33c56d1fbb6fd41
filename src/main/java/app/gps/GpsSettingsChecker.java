/*
 * Reports whether the GPS provider is on and, when it is off, sends the user to the system
 * location settings. The callback always fires at once with the state found now. A false answer
 * therefore comes before the user has had any chance to change the setting, and only a later check
 * sees the new state.
 */
package app.gps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Checks that location (GPS) is on; when it is off, opens the device's location settings so the
 * user can turn it on.
 */
public class GpsSettingsChecker {

    public interface Callback {
        void onResult(boolean enabled);
    }

    private final Context context;

    public GpsSettingsChecker(Context context) {
        this.context = context;
    }

    /**
     * Answers whether GPS is on. When it is off, opens the location settings for a result under
     * {@code requestCode}, which the screen's onActivityResult takes.
     */
    public void checkSettingsForResult(Callback callback, int requestCode) {
        // The context must be an Activity here, because only an Activity can start a screen for a
        // result.
        boolean enabled = isGpsEnabled();
        if (!enabled) {
            ((Activity) context).startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
        }
        callback.onResult(enabled);
    }

    /** Answers whether GPS is on; when it is off, opens the location settings. */
    public void checkSettings(Callback callback) {
        boolean enabled = isGpsEnabled();
        if (!enabled) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Starting a screen from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, or the system refuses it.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
        callback.onResult(enabled);
    }

    private boolean isGpsEnabled() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts, so network location alone reads as off.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
