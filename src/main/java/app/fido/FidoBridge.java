/*
 * Turns requests from the web page into FIDO and biometric actions, and answers each one by
 * loading a JavaScript callback into the WebView. The shadow-user, login, reauthentication and
 * auth-check requests compare the page's external id with the id stored in DevicePreferences.
 * Register, list and authenticate requests put their parameters into a FidoResultItem map and pass
 * it to a FingerFidoAuthenticator, whose answer comes back through the inner FidoResultListener.
 * queryAvailableBioTypes and that listener share the per-id user-info JSON in DevicePreferences.
 * That JSON is keyed by biometric type name and holds registerYn and switchValue flags.
 * queryAvailableBioTypes rewrites it, and the listener updates it after a registration or
 * deregistration.
 */
package app.fido;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.melvirio.mcare.framework.processor.MCareMessageProcessor;
import com.melvirio.mcare.new_framework.model.social.fido.FidoLoginType;
import com.melvirio.mcare.new_framework.model.social.fido.FidoResponseListener;
import com.melvirio.mcare.new_framework.model.social.fido.FidoResultItem;
import com.melvirio.mcare.new_framework.model.social.fido.FidoResultType;
import com.melvirio.mcare.uemc.R;

import constants.AppCardConstants;

import quavaria.FingerFidoAuthenticator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import message.AuthBridgeRequest;
import message.BridgeMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import util.DeviceInfo;
import util.DevicePreferences;
import util.Logger;
import util.StringUtil;

public class FidoBridge{

    /**
     * Gives the context for preferences, the device id and string resources, and is passed to
     * every authenticator this class creates.
     */
    private Activity activity;
    /**
     * Receives every callback script through loadUrl; the asynchronous paths post to its queue
     * first.
     */
    private WebView webView;

    public FidoBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Dispatches on the TARGET extra, which must be exactly "get", "register" or "unregister". Any
     * other value, including a missing one, is answered with {"success":"notSupported"}. The saved
     * id is looked up once, before dispatch, so every handler compares against the same value.
     */
    public void processShadowUser(BridgeMessage bridgeMessage) {
        Logger.debug(getClass(), "삼성SDS FIDO processShadoiwUser");

        AuthBridgeRequest request = (AuthBridgeRequest)bridgeMessage;

        DevicePreferences deviceInfo = DevicePreferences.getInstance(activity.getApplicationContext());

        String target = bridgeMessage.getExtras().get(AppCardConstants.ExtraKey.TARGET.toString());
        String callBackFunction = bridgeMessage.getExtras().get(AppCardConstants.ExtraKey.CALLBACK_FN.toString());
        String paramId = bridgeMessage.getExtras().get(AppCardConstants.ExtraKey.EXTERNAL_ID.toString());
        String savedId = deviceInfo.getSavedId(paramId);
        // The constant is on the left of each equals, so a null target falls through to the
        // notSupported branch instead of throwing.
        if ("get".equals(target)) {
            processShadowUserGet(callBackFunction, paramId, savedId);
        } else if ("register".equals(target)) {
            processShadowUserRegister(callBackFunction, paramId, savedId);
        } else if ("unregister".equals(target)){
            processShadowUserUnregister(callBackFunction, paramId, savedId);
        } else {
            if(AppCardConstants.isDebugEnabled()){
                Logger.info(getClass(), "잘못된 메시지");
            }
            String script = StringUtil.buildScript(callBackFunction, StringUtil.toJson("success", "notSupported"));
            webView.loadUrl(script);
        }

    }

    /**
     * Answers "true" whenever any id is stored and "empty" when the stored id is null or empty.
     * paramId is not compared here, so an id saved for another user still counts as "true".
     */
    private void processShadowUserGet(String callBackFunction, String paramId, String savedId) {
        Logger.debug(getClass(), "삼성SDS FIDO processShdowUserGet");
        String script = StringUtil.buildScript(callBackFunction, StringUtil.toJson("success", "true"));
        if (StringUtil.isEmpty(savedId)) {
            // 앱에 등록되지 않음
            script = StringUtil.buildScript(callBackFunction, StringUtil.toJson("success", "empty"));
        }
        webView.loadUrl(script);
    }

    private void processShadowUserRegister(String callBackFunction, String paramId, String savedId) {

    }

    /**
     * Clears the stored id only when it matches paramId ignoring case. For example, saved "User01"
     * with param "user01" clears it and answers "true", while saved "a" with param "b" keeps it
     * and answers "false". When nothing is stored the answer is also "true", so repeated
     * unregister calls all report success.
     */
    private void processShadowUserUnregister(String callBackFunction, String paramId, String savedId) {
        Logger.debug(getClass(), "삼성SDS FIDO processShadowUserUnRegister");

        String script = "";

        if (StringUtil.isEmpty(savedId)) {
            script = StringUtil.buildScript(callBackFunction, StringUtil.toJson("success", "true"));
            if(AppCardConstants.isDebugEnabled()){
                Logger.debug(getClass(), "등록안된 애를 삭제할려고 하는데 일단 성공 처리 해줌 : " + paramId);
            }

        } else {
            if (savedId.equalsIgnoreCase(paramId)) {
                DevicePreferences deviceInfo = DevicePreferences.getInstance(activity.getApplicationContext());
                deviceInfo.setSavedId(null);
                script = StringUtil.buildScript(callBackFunction, StringUtil.toJson("success", "true"));

                if(AppCardConstants.isDebugEnabled()){
                    Logger.debug(getClass(), "식제 : " + paramId);
                }
            } else {
                script = StringUtil.buildScript(callBackFunction, StringUtil.toJson("success", "false"));
                if(AppCardConstants.isDebugEnabled()){
                    Logger.debug(getClass(), "식제안함 : " + "paramId=" + paramId + ", " + "savedId=" + savedId);
                }
            }
        }
        webView.loadUrl(script);
    }

    /**
     * Sends a callback only for the negative cases: "notRegistered" when no id is stored and
     * "inconsistency" when the stored id and paramId differ. Unlike unregister, this comparison is
     * case-sensitive. When the ids match, no script is loaded at all. paramId must be non-null
     * whenever an id is stored, because equals is called on it.
     */
    public void processReauthentication(BridgeMessage bridgeMessage){
        Logger.debug(getClass(), "재인증 시작");

        AuthBridgeRequest request = (AuthBridgeRequest)bridgeMessage;

        DevicePreferences deviceInfo = DevicePreferences.getInstance(activity.getApplicationContext());

        String target = request.getExtras().get(AppCardConstants.ExtraKey.TARGET.toString());
        String callBackFunction = request.getExtras().get(AppCardConstants.ExtraKey.CALLBACK_FN.toString());
        String paramId = request.getExtras().get(AppCardConstants.ExtraKey.EXTERNAL_ID.toString());
        String savedId = deviceInfo.getSavedId(paramId);

        // 등록되어있는가?
        if (savedId != null && !savedId.isEmpty()) {
            // 등록 되어있음
            if (paramId.equals(savedId)) {
                // 아무것도 안함
            } else {
                // 회원정보 불일치
                String script = StringUtil.buildScript(callBackFunction, StringUtil.toJson("success", "inconsistency"));
                if(AppCardConstants.isDebugEnabled()){
                    Logger.debug(getClass(), script);
                }

                webView.loadUrl(script);
            }

        } else {
            // 등록 안되어있음
            String script = StringUtil.buildScript(callBackFunction, StringUtil.toJson("success", "notRegistered"));
            if(AppCardConstants.isDebugEnabled()){
                Logger.debug(getClass(), script);
            }

            webView.loadUrl(script);
        }

    }

    public void processLogin(BridgeMessage bridgeMessage){
        Logger.debug(getClass(), "삼성SDS FIDO processLogin");

        AuthBridgeRequest request = (AuthBridgeRequest)bridgeMessage;

        DevicePreferences deviceInfo = DevicePreferences.getInstance(activity.getApplicationContext());

        String target = bridgeMessage.getExtras().get(AppCardConstants.ExtraKey.TARGET.toString());
        String callBackFunction = bridgeMessage.getExtras().get(AppCardConstants.ExtraKey.CALLBACK_FN.toString());
        String paramId = bridgeMessage.getExtras().get(AppCardConstants.ExtraKey.EXTERNAL_ID.toString());

        // Only a target of "fido", in any letter case, leads anywhere; other targets get no
        // callback.
        if ("fido".equalsIgnoreCase(target)) {
            startFidoLogin(callBackFunction);
        }
    }

    /**
     * Looks up the saved id with a null argument and answers "notRegistered" when nothing comes
     * back. When an id exists, no script is sent from this method.
     */
    private void startFidoLogin(String callBackFunction) {
        Logger.debug(getClass(), "삼성SDS FIDO processFidoLogin");

        DevicePreferences deviceInfo = DevicePreferences.getInstance(activity.getApplicationContext());
        String loginId = deviceInfo.getSavedId(null);
        if (loginId == null || loginId.isEmpty()) {
            // 등록되어있지 않음
            String script = StringUtil.buildScript(callBackFunction, StringUtil.toJson("success", "notRegistered"));
            if(AppCardConstants.isDebugEnabled()){
                Logger.debug(getClass(), script);
            }
            webView.loadUrl(script);
        } else {
            // 등록되어 있음
            // 콜백 스크립트 호출 할 필요 없음
        }
    }

    /**
     * FIDO_TARGET chooses between registration and deregistration. It is also stored under
     * TARGET_AUTHENTICATOR, which is the entry that makes the listener update the stored user-info
     * record. A null target throws NullPointerException from the switch on a String. Any value
     * other than the two cases creates the authenticator but starts nothing, so no callback
     * follows.
     */
    public void processRegisterRequest(BridgeMessage bridgeMessage) {
        String authenticatorType = bridgeMessage.getExtras().get(AppCardConstants.ExtraKey.FIDO_TYPE.toString());
        String key = bridgeMessage.getExtras().get(AppCardConstants.ExtraKey.FIDO_ID.toString());
        String target = bridgeMessage.getExtras().get(AppCardConstants.ExtraKey.FIDO_TARGET.toString());
        String callbackFunction = bridgeMessage.getExtras().get(AppCardConstants.ExtraKey.CALLBACK_FN.toString());

        // onResult reads FUNCTION_NAME, USE_AUTHENTICATOR and FIDO_ID from the map it receives. It
        // takes the callback name and the keys for the user-info update from entries like these.
        Map<FidoResultItem, Object> map = new HashMap<>();
        map.put(FidoResultItem.FIDO_ID, key);
        map.put(FidoResultItem.DEVICE_ID, DeviceInfo.getDeviceId(activity));
        map.put(FidoResultItem.FUNCTION_NAME, callbackFunction);
        map.put(FidoResultItem.USE_AUTHENTICATOR, authenticatorType);
        map.put(FidoResultItem.TARGET_AUTHENTICATOR, target);

        FingerFidoAuthenticator fidoAuth = new FingerFidoAuthenticator(activity, new FidoResultListener(), map);

        switch (target) {
            case "register":
                fidoAuth.startRegistration();
                break;

            case "deregister":
                fidoAuth.deregister();
                break;
        }
    }

    /**
     * Asks the authenticator to list its authenticators for the given id. The listener stores the
     * list entry of the answer in DevicePreferences and returns the rest to the page.
     */
    public void processFidoRequest(BridgeMessage bridgeMessage) {
        String key = bridgeMessage.getExtras().get(AppCardConstants.ExtraKey.FIDO_ID.toString());
        String callbackFunction = bridgeMessage.getExtras().get(AppCardConstants.ExtraKey.CALLBACK_FN.toString());

        Map<FidoResultItem, Object> map = new HashMap<>();
        map.put(FidoResultItem.FIDO_ID, key);
        map.put(FidoResultItem.DEVICE_ID, DeviceInfo.getDeviceId(activity));
        map.put(FidoResultItem.FUNCTION_NAME, callbackFunction);

        FingerFidoAuthenticator fidoAuth = new FingerFidoAuthenticator(activity, new FidoResultListener(), map);
        fidoAuth.listAuthenticators();
    }

    /**
     * Starts authentication for the stored FIDO id, choosing the biometric type from that id's
     * user-info record. When the stored id is the literal "isEmpty", it instead answers success
     * "false" with the registration prompt string.
     */
    public void processFidoAuthenticate(BridgeMessage bridgeMessage){

        Map<FidoResultItem, Object> map = new HashMap<>();
        String callbackFunction = bridgeMessage.getExtras().get(AppCardConstants.ExtraKey.CALLBACK_FN.toString());

        DevicePreferences deviceInfo = DevicePreferences.getInstance(activity);
        String fidoId = deviceInfo.getFidoId();
        try {
            JSONObject fidoResponse = new JSONObject();
            if (!"isEmpty".equals(fidoId)) {
                String userInfoStr = deviceInfo.getUserInfo(fidoId);
                JSONObject userInfo;
                // An empty record becomes an empty object, which leaves both authenticator entries
                // unset in the map.
                if (!"".equals(userInfoStr)) {
                    userInfo = new JSONObject(userInfoStr);
                } else {
                    userInfo = new JSONObject();
                }

                // Every type whose registerYn is "true" overwrites REGISTER_AUTHENTICATOR. The
                // first type whose switchValue is "true" becomes USE_AUTHENTICATOR and ends the
                // loop. For example, {"finger":{"registerYn":"true","switchValue":"true"}} sets
                // both entries to "finger". String.valueOf treats a Boolean true and the text
                // "true" alike. A type that lacks either flag makes get throw, so the request ends
                // in the catch with no callback.
                Iterator iter = userInfo.keys();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    JSONObject type = userInfo.getJSONObject(key);

                    if ("true".equals(String.valueOf(type.get("registerYn")))) {
                        map.put(FidoResultItem.REGISTER_AUTHENTICATOR, key);
                    }
                    if ("true".equals(String.valueOf(type.get("switchValue")))) {
                        map.put(FidoResultItem.USE_AUTHENTICATOR, key);
                        break;
                    }
                }
                map.put(FidoResultItem.FIDO_ID, fidoId);
                map.put(FidoResultItem.DEVICE_ID, DeviceInfo.getDeviceId(activity));
                map.put(FidoResultItem.FUNCTION_NAME, callbackFunction);

                FingerFidoAuthenticator fidoAuth = new FingerFidoAuthenticator(activity, new FidoResultListener(), map);
                fidoAuth.authenticate();
            } else {
                fidoResponse.put("success", "false");
                fidoResponse.put("message", activity.getString(R.string.biometric_register));

                final String callBack = StringUtil.buildScript(callbackFunction, fidoResponse);
                Logger.debug(this.getClass(), callBack);
                // Posting loads the callback from the WebView's message queue on its UI thread,
                // whichever thread handles this request.
                webView.post(()->{
                    loadScript(callBack);
                });
            }

        } catch (Exception e) {
            Logger.error(getClass(), "FIDO AUTHENTICATION ERROR - " + e.getMessage(), e);
        }
    }

    private void loadScript(String script) {
        webView.loadUrl(script);
    }

    /**
     * Reports each FidoLoginType whose lower-case name appears in the comma-separated getBioTypes
     * list, with its stored flags and OS activation. The stored user info for the key is then
     * replaced with exactly these entries. The callback is always sent, even after an exception;
     * in that case result may hold only success "true".
     */
    public void queryAvailableBioTypes(BridgeMessage bridgeMessage) {
        String key = bridgeMessage.getExtras().get(AppCardConstants.ExtraKey.FIDO_ID.toString());
        String callbackFunction = bridgeMessage.getExtras().get(AppCardConstants.ExtraKey.CALLBACK_FN.toString());

        JSONObject result = new JSONObject();

        try {
            result.put("success", "true");

            // Fingerprint support begins at API 23. Below it, or without fingerprint hardware,
            // "result" is the string "[]" rather than the JSONArray used in the other branch.
            if (Build.VERSION.SDK_INT < 23) {
                result.put("result", "[]");
            } else {
                FingerprintManagerCompat fingerManager = FingerprintManagerCompat.from(activity);

                if (fingerManager == null || !fingerManager.isHardwareDetected()) {
                    result.put("result", "[]");
                } else {
                    DevicePreferences deviceInfo = DevicePreferences.getInstance(activity.getApplicationContext());
                    // Each entry is trimmed only when compared, so " face" matches "face". An
                    // empty preference gives a single empty entry, which matches no type.
                    List<String> useBioTypeList = Arrays.asList(deviceInfo.getBioTypes().split(","));

                    String userInfoStr = deviceInfo.getUserInfo(key);
                    JSONObject userInfo;
                    if (TextUtils.isEmpty(userInfoStr)) {
                        userInfo = new JSONObject();
                    } else {
                        userInfo = new JSONObject(userInfoStr);
                    }
                    Logger.verbose(getClass(), "USER JSON INFO - " + userInfo.toString());

                    JSONObject altUserInfo = new JSONObject();
                    JSONArray responseArray = new JSONArray();

                    // The outer loop follows enum order, so the response array follows the enum
                    // declaration order and not the preference order. The inner break means a list
                    // such as "finger,finger" still yields one finger entry.
                    for (FidoLoginType bioType : FidoLoginType.values()) {
                        String bioTypeStr = bioType.name().toLowerCase();

                        for (String usingBioType : useBioTypeList) {
                            if (bioTypeStr.equals(usingBioType.trim())) {

                                // A missing or null type falls back to an empty object, so both
                                // flags default to "false".
                                JSONObject userBioType = userInfo.isNull(bioTypeStr) ? new JSONObject() : userInfo.optJSONObject(bioTypeStr);

                                JSONObject altUserBioType = new JSONObject();
                                altUserBioType.put("typeName", bioTypeStr);
                                altUserBioType.put("registerYn", userBioType.optString("registerYn", "false"));
                                altUserBioType.put("switchValue", userBioType.optString("switchValue", "false"));

                                // Only finger asks the OS whether fingerprints are enrolled; face,
                                // voice and iris are always reported as "false". Any other enum
                                // name leaves osActivation unset.
                                switch (bioTypeStr) {
                                    case "finger":
                                        altUserBioType.put("osActivation", String.valueOf(fingerManager.hasEnrolledFingerprints()));
                                        break;
                                    case "face":
                                    case "voice":
                                    case "iris":
                                        altUserBioType.put("osActivation", "false");
                                        break;
                                }

                                altUserInfo.put(bioTypeStr, altUserBioType);
                                responseArray.put(altUserBioType);
                                break;
                            }

                        }
                    }

                    Logger.verbose(this.getClass(), "MASTER JSON - " + altUserInfo.toString());
                    // Overwriting the record drops types that are no longer in the bio-type list
                    // and stores the flags as strings. processFidoAuthenticate and the listener
                    // later read this record.
                    deviceInfo.setUserInfo(key, altUserInfo.toString());
                    result.put("result", responseArray);
                }
            }

        } catch (Exception e) {
            Logger.error(getClass(), e.getMessage(), e);
        }

        // This is built outside the try so the page always gets an answer. Unlike the listener's
        // callback, it is loaded directly on the calling thread.
        final String callback = StringUtil.buildScript(callbackFunction, result.toString());
        Logger.debug(this.getClass(), "processAvailableBioTypes script - " + callback);

        webView.loadUrl(callback);
    }

    /**
     * Acts only when the target is "auth". It answers "notRegistered" when no id is stored for the
     * external id and stays silent otherwise.
     */
    public void checkAuthNotRegistered(BridgeMessage bridgeMessage) {
        Logger.debug(getClass(), "삼성SDS FIDO로 교체될 자리임");

        AuthBridgeRequest request = (AuthBridgeRequest)bridgeMessage;

        DevicePreferences deviceInfo = DevicePreferences.getInstance(activity.getApplicationContext());

        String target = bridgeMessage.getExtras().get(AppCardConstants.ExtraKey.TARGET.toString());
        String callBackFunction = bridgeMessage.getExtras().get(AppCardConstants.ExtraKey.CALLBACK_FN.toString());
        String loginId = deviceInfo.getSavedId(bridgeMessage.getExtras().get(AppCardConstants.ExtraKey.EXTERNAL_ID.toString()));
        if ("auth".equals(target)) {
            if (loginId == null || loginId.isEmpty()) {
                // 등록되어있지 않음
                String script = StringUtil.buildScript(callBackFunction, StringUtil.toJson("success", "notRegistered"));
                if(AppCardConstants.isDebugEnabled()){
                    Logger.debug(getClass(), script);
                }
                webView.loadUrl(script);
            } else {
                // 등록되어 있음
                // 콜백 스크립트 호출 할 필요 없음
            }

        }
    }

    /**
     * Turns an authenticator outcome into {"success", "result", "message", "fidoId"} and calls the
     * page function named by the functionName entry. Register and deregister outcomes also update
     * the stored user-info record for the FIDO id.
     */
    @SuppressWarnings("NullableProblems")
    private class FidoResultListener implements FidoResponseListener{
        @Override
        public void onResult(FidoLoginType type, FidoResultType resultType, Map<FidoResultItem, Object> map) {
            String fidoId;
            String useAuth;
            String bioType;

            DevicePreferences deviceInfo = DevicePreferences.getInstance(activity.getApplicationContext());

            JSONObject result = new JSONObject();
            String functionName = "";

            try {
                result.put("success", resultType.getVlaue());

                Set<Map.Entry<FidoResultItem, Object>> entrySet = map.entrySet();
                JSONObject userInfo;

                // The loop switches on each item's key string and ignores keys it does not list.
                // Because the callback is built only after the loop, the order of the entries does
                // not matter for functionName.
                for (Map.Entry<FidoResultItem, Object> entry : entrySet) {
                    switch (entry.getKey().getKey()) {
                        case "result":
                            result.put(entry.getKey().getKey(), String.valueOf(entry.getValue()));
                            break;
                        case "functionName": //함수명
                            functionName = String.valueOf(entry.getValue());
                            break;
                        case "message": // 결과 메시지
                        case "fidoId":
                            result.put(entry.getKey().getKey(), String.valueOf(entry.getValue()));
                            break;
                        case "nexsignAuthenticators":
                            deviceInfo.setNexsignAuthenticators(String.valueOf(entry.getValue()));
                            break;

                        case "targetAuthenticator": // register / deregister
                            bioType = String.valueOf(entry.getValue());
                            // String.valueOf turns a missing entry into the text "null", so a
                            // missing USE_AUTHENTICATOR matches no type key.
                            useAuth = String.valueOf(map.get(FidoResultItem.USE_AUTHENTICATOR)); // finger/face/voice/iris
                            fidoId = String.valueOf(map.get(FidoResultItem.FIDO_ID));

                            // An empty or malformed record makes the JSONObject constructor throw.
                            // The catch below then skips the remaining entries, but the callback
                            // is still sent with whatever result already holds.
                            userInfo = new JSONObject(deviceInfo.getUserInfo(fidoId)); //값 받아오기.

                            Logger.info(MCareMessageProcessor.class, "등록 or 삭제 중 사용자 정보 - " + userInfo.toString());

                            // Only a successful outcome changes flags; a failed one writes the
                            // record back unchanged.
                            if ("true".equals(resultType.getVlaue())) {
                                // Registration switches on only the chosen type and switches every
                                // other type off, so at most one type stays on. For example, with
                                // finger on and face off, registering face sets face registerYn
                                // and switchValue to "true" and finger switchValue to "false". The
                                // id is also saved as the FIDO id that processFidoAuthenticate
                                // reads.
                                if ("register".equals(bioType)) {
                                    deviceInfo.setFidoId(fidoId);
                                    Iterator<String> iterator = userInfo.keys();
                                    while(iterator.hasNext()) {
                                        String key = iterator.next();
                                        JSONObject updateType = userInfo.getJSONObject(key);
                                        if (useAuth.equals(key)) {
                                            updateType.put("registerYn", "true");
                                            updateType.put("switchValue", "true");
                                        } else {
                                            updateType.put("switchValue", "false");
                                        }
                                        userInfo.put(key, updateType);
                                    }
                                } else if ("deregister".equals(bioType)) {
                                    Iterator<String> iter = userInfo.keys();
                                    while(iter.hasNext()) {
                                        String key = iter.next();
                                        JSONObject updateType = userInfo.getJSONObject(key);
                                        if (useAuth.equals(key)) {
                                            updateType.put("registerYn", "false");
                                            updateType.put("switchValue", "false");
                                        }
                                        userInfo.put(key, updateType);
                                    }
                                }
                            }

                            // The record is written, then read back only so it can be logged.
                            deviceInfo.setUserInfo(fidoId, userInfo.toString());
                            String savedUserInfo = deviceInfo.getUserInfo(fidoId);
                            Logger.info(MCareMessageProcessor.class, "등록 or 삭제 후 사용자 정보 - " + savedUserInfo);
                            break;
                    }
                }
            } catch (Exception e) {
                Logger.error(getClass(), " ERROR : " + e.getMessage(), e);
            }

            final String callBack = StringUtil.buildScript(functionName, result);
            Logger.debug(this.getClass(), callBack);
            // Posted so the callback loads on the WebView's UI thread; the authenticator may call
            // onResult from any thread.
            webView.post(()->{
                runScriptOnWebView(callBack);
            });
        }

        private void runScriptOnWebView(String callBack) {
            webView.loadUrl(callBack);
        }
    }
}
