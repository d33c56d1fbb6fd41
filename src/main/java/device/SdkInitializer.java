/*
 * Static entry points. initialize hands the activity and callback to a new AppAuthChecker. The
 * shared Sdk instance adds to VaccineSdk a test of whether a position lies within a hospital's
 * radius.
 */
package device;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import app.auth.AppAuthChecker;
import app.permission.model.HospitalInfo;
import callback.ResultCallback;
import helper.VaccineSdk;

/**
 * The outside SDKs the app starts: the integrity check at launch, and the vaccine/button-layer SDK
 * of the web screen with the app's hospital-area check.
 */
public final class SdkInitializer {

    /**
     * One shared Sdk, created when the class loads.
     */
    public static final Sdk instance = new Sdk();

    private SdkInitializer() {
    }

    /** Runs the app-integrity check; the callback hears the server's verdict on the main thread. */
    public static void initialize(Activity activity, ResultCallback callback) {
        new AppAuthChecker().startAuthCheck(activity, callback);
    }

    public static final class Sdk extends VaccineSdk {

        /** True when the position is within the hospital's radius (metres) of its location. */
        public boolean isInArea(Context context, HospitalInfo hospital, double latitude, double longitude,
                                double currentLatitude, double currentLongitude) {
            float[] distance = new float[1];
            // distanceBetween writes the distance in metres into distance[0]; for example, two
            // points about 100 m apart give roughly 100.
            Location.distanceBetween(latitude, longitude, currentLatitude, currentLongitude, distance);
            // The test is inclusive, so a point exactly on the radius counts as inside. hospital
            // must not be null.
            return distance[0] <= hospital.radius;
        }
    }
}
