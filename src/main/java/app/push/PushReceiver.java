/*
 * Turns a push broadcast into a start of the web screen.
 */
package app.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes a push (broadcast MCARE_ACTION_PUSH, its URL in MCARE_PARAM_START_URL) while the web screen
 * is shown and hands it to the screen, which loads the push's URL.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Copying the incoming intent keeps its extras, including the start URL; the new action
        // and explicit class then aim it at the web screen. NEW_TASK is needed to start a screen
        // from a receiver. CLEAR_TOP with SINGLE_TOP brings a running web screen to the front to
        // take the intent instead of stacking a new one.
        Intent open = new Intent(intent)
                .setAction("MCARE_ACTION_URL_PUSH")
                .setClassName(context, "com.melvirio.mcare.view.web.MCareWebActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(open);
    }
}
