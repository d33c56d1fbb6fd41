// Stand-in for the vendor FIDO client's FidoManagerConnectorActivity, the biometric screen of the vendor's biometrics manager.
package com.zennelor.nexsign.client.uaf.authenticator.authenticatorcontrol;

import android.app.Activity;
import android.os.Bundle;

/**
 * The vendor's biometrics manager is not installed here, so the screen ends at once as cancelled.
 */
public class FidoManagerConnectorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
