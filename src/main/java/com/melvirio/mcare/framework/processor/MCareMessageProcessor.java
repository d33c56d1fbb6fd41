/*
 * Routes named messages from a WebView page to hooks that subclasses can override. The constructor
 * fills a map from name to hook once. process parses the JSON parameters into a map of strings,
 * looks up the name, wraps the map in a message object and runs the hook. Parse failures and
 * runtime exceptions go to onException. Every default hook here does nothing, so a known message
 * whose hook is not overridden is dropped without an answer, while an unknown name is answered
 * through the page's callback.
 */
package com.melvirio.mcare.framework.processor;

import android.util.Log;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import activity.HostActivity;
import constants.AppCardConstants;
import message.AuthBridgeRequest;
import message.BridgeMessage;
import message.PaymentMessage;

/**
 * Takes the page's bridge messages and hands each to its hook by name. A message's name is its
 * hook's name without "on" (or "process"/"get"), starting in lower case: onQueryBioTypes takes
 * "queryBioTypes", processCloseAndCallback "closeAndCallback", getClientInfo "clientInfo".
 * Parameters come as a JSON object; its values reach the hooks as text. A message without a known
 * name gets {"success":"false","error":...} at its CALLBACK_FN; an exception in a hook goes to
 * {@link #onException}. App card messages come as {@link PaymentMessage}, the others as
 * {@link AuthBridgeRequest}.
 */
public abstract class MCareMessageProcessor {

    private static final String TAG = "MCareMessageProcessor";

    /**
     * Kept for subclasses. webView is also the channel that reply uses to call back into the page.
     */
    protected final HostActivity activity;
    protected final WebView webView;
    protected final String startUrl;

    /**
     * One method, so that method references and lambdas that adapt hooks with other signatures can
     * share the same map.
     */
    private interface Hook {
        void run(BridgeMessage message);
    }

    /**
     * Lookup is by exact, case-sensitive name, so "LoadHome" does not find "loadHome". If a name
     * were put twice, the later hook would replace the earlier one.
     */
    private final Map<String, Hook> hooks = new LinkedHashMap<>();

    public MCareMessageProcessor(HostActivity activity, WebView webView, String startUrl) {
        this.activity = activity;
        this.webView = webView;
        this.startUrl = startUrl;

        hooks.put("vitalsRequest", this::onVitalsRequest);
        hooks.put("auxiliaryMessage", this::onAuxiliaryMessage);
        hooks.put("supplementaryMessage", this::onSupplementaryMessage);
        hooks.put("reservedMessage", this::onReservedMessage);
        hooks.put("deviceAction", this::onDeviceAction);
        hooks.put("socialLogin", this::onSocialLogin);
        hooks.put("login", this::onLogin);
        hooks.put("clearCookies", this::onClearCookies);
        hooks.put("registerRequest", this::onRegisterRequest);
        hooks.put("launchAppCard", this::onLaunchAppCard);
        hooks.put("openApp", this::onOpenApp);
        hooks.put("showMap", this::onShowMap);
        hooks.put("extensionMessage", this::onExtensionMessage);
        hooks.put("checkAppCard", this::onCheckAppCard);
        hooks.put("customMessage", this::onCustomMessage);
        hooks.put("prescriptionData", this::onPrescriptionData);
        hooks.put("getSchedule", this::onGetSchedule);
        hooks.put("reauthentication", this::onReauthentication);
        // Hooks that do not take a message are wrapped in lambdas that ignore the message or
        // unpack one value from it.
        hooks.put("loadHome", message -> onLoadHome());
        hooks.put("deviceState", this::onDeviceState);
        hooks.put("socialLogout", this::onSocialLogout);
        hooks.put("socialProfile", this::onSocialProfile);
        hooks.put("socialDisconnect", this::onSocialDisconnect);
        hooks.put("deviceEvent", this::onDeviceEvent);
        hooks.put("optionalMessage", this::onOptionalMessage);
        hooks.put("shadowUser", this::onShadowUser);
        hooks.put("hospitalChange", this::onHospitalChange);
        hooks.put("parameters", message -> onParameters(message.getExtras()));
        hooks.put("dispatchMessage", this::onDispatchMessage);
        // "openable" arrives as text. "true" in any letter case gives TRUE, any other text gives
        // FALSE, and a missing or JSON-null key passes null.
        hooks.put("openableChanged", message -> {
            String openable = message.getExtras().get("openable");
            onOpenableChanged(openable == null ? null : Boolean.valueOf(openable));
        });
        hooks.put("checkHospitalStatus", message -> onCheckHospitalStatus());
        // onSelection receives only the "select" value, which is null when the key is absent.
        hooks.put("selection", message -> onSelection(message.getExtras().get("select")));
        hooks.put("isAppInstalled", this::onIsAppInstalled);
        hooks.put("exitApp", this::onExitApp);
        hooks.put("openExternalApp", this::onOpenExternalApp);
        hooks.put("openPopup", this::onOpenPopup);
        hooks.put("fidoRequest", this::onFidoRequest);
        hooks.put("queryBioTypes", this::onQueryBioTypes);
        hooks.put("popupRequest", this::onPopupRequest);
        hooks.put("browsingUrlResult", this::onBrowsingUrlResult);
        hooks.put("startUrl", this::onStartUrl);
        hooks.put("deviceRequest", this::onDeviceRequest);
        hooks.put("getUserInfo", this::onGetUserInfo);
        hooks.put("deviceQuery", this::onDeviceQuery);
        hooks.put("closeAndCallback", this::processCloseAndCallback);
        hooks.put("appCardRequest", this::onAppCardRequest);
        hooks.put("appCardResult", this::onAppCardResult);
        hooks.put("checkAuthNotRegistered", this::onCheckAuthNotRegistered);
        hooks.put("fidoAuthenticate", this::onFidoAuthenticate);
        hooks.put("deviceSetting", this::onDeviceSetting);
        // Answered here with no overridable hook. If getClientInfo returns X, the page's callback
        // receives {"success":"true","clientInfo":"X"}. quote escapes the text so that quotes or
        // backslashes in it cannot break the JSON.
        hooks.put("clientInfo", message -> reply(message.getExtras().get(AppCardConstants.ExtraKey.CALLBACK_FN.toString()),
                "{\"success\":\"true\",\"clientInfo\":" + JSONObject.quote(getClientInfo()) + "}"));
    }

    /** Hands the message named {@code name}, with the JSON object {@code params}, to its hook. */
    public void process(String name, String params) {
        // Keeps the page's key order. Null or empty params leave the map empty, and the hook still
        // runs.
        Map<String, String> extras = new LinkedHashMap<>();
        try {
            if (params != null && !params.isEmpty()) {
                JSONObject json = new JSONObject(params);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Every value becomes text: 5 becomes "5", true becomes "true", and a nested
                    // object becomes its JSON text. A JSON null becomes a Java null rather than
                    // the string "null", so hooks can tell the two apart.
                    extras.put(key, json.isNull(key) ? null : String.valueOf(json.get(key)));
                }
            }
        } catch (JSONException e) {
            // Malformed params stop processing here. The hook is not run, and unlike an unknown
            // name no callback is answered, because the callback's name was inside the params.
            onException(e);
            return;
        }

        // A null name skips the lookup and is treated as unknown.
        Hook hook = name == null ? null : hooks.get(name);
        if (hook == null) {
            Log.w(TAG, "unknown bridge message: " + name);
            // The callback name comes from the parsed params. If there is none, reply does nothing
            // and the page gets no answer.
            reply(extras.get(AppCardConstants.ExtraKey.CALLBACK_FN.toString()),
                    "{\"success\":\"false\",\"error\":" + JSONObject.quote("unknown message: " + name) + "}");
            return;
        }
        // The type is chosen by name alone, ignoring case. launchAppCard, checkAppCard,
        // appCardRequest and appCardResult contain "appcard" and become PaymentMessage; every
        // other name becomes AuthBridgeRequest. Locale.ROOT keeps the lower-casing the same
        // whatever the device's language.
        BridgeMessage message = name.toLowerCase(Locale.ROOT).contains("appcard")
                ? new PaymentMessage(name, extras)
                : new AuthBridgeRequest(name, extras);
        try {
            hook.run(message);
        } catch (RuntimeException e) {
            onException(e);
        }
    }

    /**
     * Calls a page function by loading a javascript: URL. With callbackFn "done" and json {"a":1},
     * it loads javascript:done({"a":1}). WebView methods, loadUrl among them, must be called on
     * the thread the WebView was created on.
     */
    private void reply(String callbackFn, String json) {
        if (callbackFn == null || callbackFn.isEmpty()) {
            return;
        }
        webView.loadUrl("javascript:" + callbackFn + "(" + json + ")");
    }

    public void onVitalsRequest(BridgeMessage message) {
    }

    protected void onAuxiliaryMessage(BridgeMessage message) {
    }

    protected void onSupplementaryMessage(BridgeMessage message) {
    }

    protected void onReservedMessage(BridgeMessage message) {
    }

    protected void onDeviceAction(BridgeMessage message) {
    }

    public void onSocialLogin(BridgeMessage message) {
    }

    protected void onLogin(BridgeMessage message) {
    }

    protected void onClearCookies(BridgeMessage message) {
    }

    public void onRegisterRequest(BridgeMessage message) {
    }

    protected void onLaunchAppCard(BridgeMessage message) {
    }

    protected void onOpenApp(BridgeMessage message) {
    }

    protected void onShowMap(BridgeMessage message) {
    }

    protected void onExtensionMessage(BridgeMessage message) {
    }

    protected void onCheckAppCard(BridgeMessage message) {
    }

    protected void onCustomMessage(BridgeMessage message) {
    }

    protected void onPrescriptionData(BridgeMessage message) {
    }

    protected void onGetSchedule(BridgeMessage message) {
    }

    protected void onReauthentication(BridgeMessage message) {
    }

    /**
     * Takes no message, because its registration drops it.
     */
    protected void onLoadHome() {
    }

    protected void onDeviceState(BridgeMessage message) {
    }

    public void onSocialLogout(BridgeMessage message) {
    }

    public void onSocialProfile(BridgeMessage message) {
    }

    public void onSocialDisconnect(BridgeMessage message) {
    }

    protected void onDeviceEvent(BridgeMessage message) {
    }

    protected void onOptionalMessage(BridgeMessage message) {
    }

    protected void onShadowUser(BridgeMessage message) {
    }

    protected void onHospitalChange(BridgeMessage message) {
    }

    protected void onParameters(Map<String, String> map) {
    }

    protected void onDispatchMessage(BridgeMessage message) {
    }

    protected void onOpenableChanged(Boolean isOpenable) {
    }

    protected void onCheckHospitalStatus() {
    }

    protected void onSelection(String select) {
    }

    protected void onIsAppInstalled(BridgeMessage message) {
    }

    protected void onExitApp(BridgeMessage message) {
    }

    protected void onOpenExternalApp(BridgeMessage message) {
    }

    protected void onOpenPopup(BridgeMessage message) {
    }

    public void onFidoRequest(BridgeMessage message) {
    }

    public void onQueryBioTypes(BridgeMessage message) {
    }

    protected void onPopupRequest(BridgeMessage message) {
    }

    protected void onBrowsingUrlResult(BridgeMessage message) {
    }

    protected void onStartUrl(BridgeMessage message) {
    }

    protected void onDeviceRequest(BridgeMessage message) {
    }

    protected void onGetUserInfo(BridgeMessage message) {
    }

    protected void onDeviceQuery(BridgeMessage message) {
    }

    protected void processCloseAndCallback(BridgeMessage message) {
    }

    /** An exception of a message or its hook. */
    public void onException(Exception e) {
        Log.e(TAG, "bridge message failed", e);
    }

    protected void onAppCardRequest(BridgeMessage message) {
    }

    protected void onAppCardResult(BridgeMessage message) {
    }

    protected void onCheckAuthNotRegistered(BridgeMessage message) {
    }

    public void onFidoAuthenticate(BridgeMessage message) {
    }

    protected void onDeviceSetting(BridgeMessage message) {
    }

    /** The client's information the page asks for (the site code). */
    protected String getClientInfo() {
        return null;
    }
}
