package com.melvirio.mcare;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.melrelix.beacon.BluetoothChangedReceiver;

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
        instance = this;
        // Firebase (push token) without a google-services file: the app's own options, once per process.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                    .setApplicationId("1:000000000000:android:0000000000000000")
                    .setProjectId("mcare-uemc")
                    .setApiKey("mcare-uemc-local")
                    .build());
        }

        // The app's singletons that nothing else makes, one line each (beacon, social/FIDO logins, ...).
        registerReceiver(new BluetoothChangedReceiver(), new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }
}
