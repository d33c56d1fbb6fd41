/*
 * Static registry of social login configs keyed by provider. initialize clears the map, so it must
 * run before the configs are added.
 */
package app.social;

import android.app.Application;

import com.melvirio.mcare.new_framework.model.SocialConfig;
import com.melvirio.mcare.new_framework.model.social.SocialLoginType;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the social login configs of the app, one per provider. SocialConfigRegistry fills it when
 * the application starts; the logins read it through SocialLoginBase.getConfig.
 */
public final class SocialLoginManager {

    private static Application application;

    private static final Map<SocialLoginType, SocialConfig> configs = new HashMap<>();

    private SocialLoginManager() {
    }

    /**
     * Starts a fresh set of configs for the application.
     */
    public static void initialize(Application app) {
        application = app;
        // A second initialize records the new application and drops every config added before it.
        configs.clear();
    }

    /**
     * A later config for the same provider replaces the earlier one.
     */
    public static void addConfig(SocialLoginType type, SocialConfig config) {
        configs.put(type, config);
    }

    /**
     * Null when no config was added for the provider.
     */
    static SocialConfig getConfig(SocialLoginType type) {
        // Package-private, so code outside app.social reaches the configs only through
        // SocialLoginBase.getConfig.
        return configs.get(type);
    }
}
