// Stand-in for the vendor FIDO client's PincodeAuthenticatorActivity, the vendor's PIN entry screen.
package com.zennelor.nexsign.client.uaf.authenticator.authenticatorcontrol.pincode;

import android.app.Activity;
import android.os.Bundle;

/**
 * The vendor's PIN pad is not available here, so the screen ends at once as cancelled.
 */
public class PincodeAuthenticatorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
