/*
 * Gives FIDO authenticator subclasses the launching activity, held as a plain Context, and the
 * listener that receives their outcome. Subclasses look up the configuration for a login type
 * through getConfig, which reads it from FidoLoginManager's static lookup each time rather than
 * keeping a copy.
 */
package auth;

import android.app.Activity;
import android.content.Context;

import app.fido.FidoLoginManager;

import com.melvirio.mcare.new_framework.model.social.fido.FidoConfig;
import com.melvirio.mcare.new_framework.model.social.fido.FidoLoginType;
import com.melvirio.mcare.new_framework.model.social.fido.FidoResponseListener;

/**
 * Base of the FIDO authenticators: holds the screen that runs the job and the listener that hears
 * its outcome.
 */
public abstract class BaseFidoAuthenticator {

    protected Context context;

    protected FidoResponseListener listener;

    public BaseFidoAuthenticator(Activity activity, FidoResponseListener listener) {
        this.context = activity;
        this.listener = listener;
    }

    /**
     * The config registered for the type with FidoLoginManager, or null.
     */
    protected FidoConfig getConfig(FidoLoginType type) {
        return FidoLoginManager.getConfig(type);
    }
}
