/*
 * Pairs each numeric error code with an Android string resource id, so a code can be turned into
 * user-facing text through getMessageCode and a Context. No lookup by code is provided, so callers
 * must match getCode against values() themselves.
 */
package com.melvirio.mcare.new_framework.model.social.fido;

import com.melvirio.mcare.uemc.R;

public enum FidoExceptionMessage {

    INVALID_PARAM_MANDATORY(101002, R.string.fido_error_invalid_param_mandatory),
    NOT_FOUND_REGISTERED_AUTHENTICATOR(151009, R.string.fido_error_not_found_authenticator),
    NEXSIGN_NETWORK_ERROR(151100, R.string.fido_error_network),
    FALIED_TO_VERIFY_WITH_AUTHENTICATOR(255002, R.string.fido_error_failed_to_verify),
    FINGER_DEVICE_USE(255308, R.string.fido_error_finger_device_use),
    CANCELED_BY_TIMEOUT(255772, R.string.fido_error_canceled_by_timeout),
    FINGERPRINT_ERROR_LOCKOUT_PERMANENT(255785, R.string.fido_error_lockout_permanent),
    FINGER_SWITCH_USE(888888, R.string.fido_error_finger_switch_use),
    RP_REGISTE_ERROR_MSG01(888889, R.string.fido_error_rp_register_msg01),
    RP_REGISTE_ERROR_MSG02(888810, R.string.fido_error_rp_register_msg02),
    RP_REGISTE_ERROR_MSG03(888811, R.string.fido_error_rp_register_msg02);

    private int code;
    /**
     * An R.string resource id, not the text itself; resolve it through a Context, for example with
     * getString.
     */
    private int messageCode;

    FidoExceptionMessage(int code, int messageCode) {
        this.code = code;
        this.messageCode = messageCode;
    }

    public int getCode() {
        return  code;
    }

    public int getMessageCode() {
        return messageCode;
    }
}
