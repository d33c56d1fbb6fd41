package com.melvirio.mcare.new_framework.model.social.fido;

import ia.b_2;

/**
 * Pairs a numeric result code with a message code. Codes are unique, but MSG02 and MSG03 share the
 * same message code.
 */
public enum FidoExceptionMessage {

    INVALID_PARAM_MANDATORY(101002, b_2.h),
    NOT_FOUND_REGISTERED_AUTHENTICATOR(151009, b_2.k),
    NEXSIGN_NETWORK_ERROR(151100, b_2.j),
    FALIED_TO_VERIFY_WITH_AUTHENTICATOR(255002, b_2.g),
    FINGER_DEVICE_USE(255308, b_2.e),
    CANCELED_BY_TIMEOUT(255772, b_2.n),
    FINGERPRINT_ERROR_LOCKOUT_PERMANENT(255785, b_2.i),
    FINGER_SWITCH_USE(888888, b_2.b),
    RP_REGISTE_ERROR_MSG01(888889, b_2.l),
    RP_REGISTE_ERROR_MSG02(888810, b_2.m),
    RP_REGISTE_ERROR_MSG03(888811, b_2.m);

    private int code;
    private int messageCode;

    /**
     * Both values are fixed per constant and no setters exist, so they never change after class
     * load.
     */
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
