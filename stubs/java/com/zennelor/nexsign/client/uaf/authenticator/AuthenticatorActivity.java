// Stand-in for the vendor FIDO client's AuthenticatorActivity: the screen that runs the steps of an authenticator operation.
package com.zennelor.nexsign.client.uaf.authenticator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class AuthenticatorActivity extends Activity {
    /** The application context the authenticator module reads its assets and services through. */
    public static Context sApplicationContext;

    /**
     * Hands the step's key ids back to the caller as the result (extra "idList") and closes the
     * screen. False once the screen is already finishing, so the step could not be delivered.
     */
    public boolean executeNextStep(ArrayList<String> idList) {
        if (isFinishing()) {
            return false;
        }
        Intent result = new Intent();
        result.putStringArrayListExtra("idList", idList);
        setResult(RESULT_OK, result);
        finish();
        return true;
    }

    /** Ends the operation with the error code (extra "errorCode") and an optional message. */
    public void sendErrorCode(short errorCode, String message) {
        Intent result = new Intent();
        result.putExtra("errorCode", errorCode);
        result.putExtra("message", message);
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
