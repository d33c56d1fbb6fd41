/*
 * Base activity on HostActivity: onCreate defers to the parent, and configure takes a
 * BridgeMessage with an empty body.
 */
package app.permission3;

import android.annotation.SuppressLint;
import android.os.Bundle;

import activity.HostActivity;
import message.BridgeMessage;

@SuppressLint("Registered")
public class BaseActivity extends HostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void configure(BridgeMessage message) {
    }
}
