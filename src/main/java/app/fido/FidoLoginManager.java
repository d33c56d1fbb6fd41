/*
 * Static registry of FIDO login configs keyed by login type. initialize clears the map, so it must
 * run before the configs are added.
 */
package app.fido;

import android.app.Application;

import com.melvirio.mcare.new_framework.model.social.fido.FidoConfig;
import com.melvirio.mcare.new_framework.model.social.fido.FidoLoginType;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the FIDO login configs of the app, one per login type. SocialConfigRegistry fills it when
 * the application starts; the authenticators read it through BaseFidoAuthenticator.getConfig.
 */
public final class FidoLoginManager {

    private static Application application;

    private static final Map<FidoLoginType, FidoConfig> configs = new HashMap<>();

    private FidoLoginManager() {
    }

    /**
     * Starts a fresh set of configs for the application.
     */
    public static void initialize(Application app) {
        application = app;
        // Because of this clear, a second initialize drops every config added before it.
        configs.clear();
    }

    /**
     * A later config for the same type replaces the earlier one.
     */
    public static void addConfig(FidoLoginType type, FidoConfig config) {
        configs.put(type, config);
    }

    /**
     * Null when no config was added for the type.
     */
    public static FidoConfig getConfig(FidoLoginType type) {
        return configs.get(type);
    }
}
