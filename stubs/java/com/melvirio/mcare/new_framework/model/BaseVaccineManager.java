// Stand-in for the vaccine (anti-malware) SDK's per-screen manager (not served by a registry).
package com.melvirio.mcare.new_framework.model;

import android.app.Activity;
import android.content.Intent;

/**
 * The screen's link to the vaccine SDK: takes the result of its scan screen (request 777) and is
 * closed with the screen.
 */
public class BaseVaccineManager {

    private Activity activity;
    private int lastResultCode;

    public BaseVaccineManager(Activity activity) {
        this.activity = activity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastResultCode = resultCode;
    }

    public void onDestroy() {
        activity = null;
    }
}
