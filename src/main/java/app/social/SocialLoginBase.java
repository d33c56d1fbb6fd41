/*
 * Shared state and default hooks for the social login classes. Each subclass gets the screen,
 * which also serves as its context, and the listener for outcomes. A subclass overrides only the
 * hooks its provider supports.
 */
package app.social;

import android.app.Activity;
import android.content.Context;

import com.melvirio.mcare.new_framework.model.SocialConfig;
import com.melvirio.mcare.new_framework.model.social.OnSocialLoginResponseListener;
import com.melvirio.mcare.new_framework.model.social.SocialLoginType;

/**
 * Base of the social logins (Kakao, Naver, Google): holds the screen, its context and the listener
 * that hears each outcome. The login jobs that only Kakao has do nothing here.
 */
public abstract class SocialLoginBase {

    protected Activity activity;

    protected Context context;

    protected OnSocialLoginResponseListener listener;

    public SocialLoginBase(Activity activity, OnSocialLoginResponseListener listener) {
        this.activity = activity;
        // The screen is its own context, so context and activity always point to the same object.
        this.context = activity;
        this.listener = listener;
    }

    /**
     * The config registered for the provider with SocialLoginManager, or null.
     */
    public static SocialConfig getConfig(SocialLoginType type) {
        return SocialLoginManager.getConfig(type);
    }

    /**
     * The hooks below are empty, so calling one on a provider that does not override it does
     * nothing.
     */
    public void loginWithFunction(String fnName) {
    }

    public void sendSuccessResult(String name) {
    }

    public void reportSignup(String id) {
    }

    public void logout(String fnName) {
    }
}
