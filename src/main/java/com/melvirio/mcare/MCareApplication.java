/*
 * On process start the app stores itself in a static field, so that code with no screen can still
 * reach a Context, and gives the same context to the permission library. It starts Firebase with
 * options built in code, but only when no Firebase app is registered yet. It then creates the
 * cookie, beacon, Bluetooth and social-login singletons. getAppContext works only once onCreate
 * has run, because the instance is null until then.
 */
package com.melvirio.mcare;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;
import android.webkit.CookieSyncManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.gun0912.tedpermission.provider.TedPermissionProvider;
import com.melrelix.beacon.BluetoothChangedReceiver;

import app.beacon.SocialConfigRegistry;

import app.arrival.BeaconArrivalService;
import app.beacon.BeaconHelper;

/**
 * The app: keeps its instance for the code that has no screen at hand and makes the app's
 * singletons at start.
 */
public class MCareApplication extends Application {

    public static MCareApplication instance;

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so any getAppContext call made by the setup below already finds the instance.
        instance = this;
        TedPermissionProvider.context = this;
        // Firebase (push token) without a google-services file: the app's own options, once per process.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                    .setApplicationId("1:000000000000:android:0000000000000000")
                    .setProjectId("mcare-uemc")
                    .setApiKey("mcare-uemc-local")
                    .build());
        }

        // The app's singletons that nothing else makes, one line each (beacon, social/FIDO logins, ...).
        CookieSyncManager.createInstance(this);
        // The beacon helper gets its service here, before any screen starts.
        BeaconHelper.INSTANCE.setBeaconService(new BeaconArrivalService());
        // Registered on the application itself, so it hears the Bluetooth adapter turning on or
        // off for as long as the process lives, whatever screen is showing.
        registerReceiver(new BluetoothChangedReceiver(), new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        SocialConfigRegistry.INSTANCE.initSocialLogins();
    }
}
