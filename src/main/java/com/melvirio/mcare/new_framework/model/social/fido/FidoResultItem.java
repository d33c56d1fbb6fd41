/*
 * Names the entries of the result map passed to FidoResponseListener.onResult, each carrying its
 * JSON key string.
 */
package com.melvirio.mcare.new_framework.model.social.fido;

public enum FidoResultItem {

    FIDO_ID("fidoId"),
    DEVICE_ID("deviceId"),
    FINGER("finger"),
    FINGER_FIDO_YN("fingerFidoYn"),
    FINGER_SWITCH_YN("fingerSwitchYn"),
    FACE("face"),
    FACE_FIDO_YN("faceFidoYn"),
    FACE_SWITCH_YN("faceSwitchYn"),
    FUNCTION_NAME("functionName"),
    RESULT("result"),
    MESSAGE("message"),
    NEXSIGN_AUTHENTICATORS("nexsignAuthenticators"),
    USE_AUTHENTICATOR("useAuthenticator"),
    REGISTER_AUTHENTICATOR("registerAuthenticator"),
    TARGET_AUTHENTICATOR("targetAuthenticator");

    private String jsonKey;

    FidoResultItem(String jsonKey) {
        this.jsonKey = jsonKey;
    }

    /**
     * Returns the camel-case key, so FINGER_FIDO_YN gives "fingerFidoYn". Map values are typed
     * Object, so readers must cast them.
     */
    public String getKey() { return jsonKey; }
}
