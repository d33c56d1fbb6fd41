/*
 * Outcome of a call: getVlaue yields "true" for SUCCESS, "false" for FAILURE and "cancel" for
 * CANCEL.
 */
package com.melvirio.mcare.new_framework.model.social.fido;

public enum  FidoResultType {

    SUCCESS("true"), FAILURE("false"), CANCEL("cancel");

    private String vlaue;

    FidoResultType(String value) {
        this.vlaue = value;
    }

    public String getVlaue() {
        return vlaue;
    }
}
