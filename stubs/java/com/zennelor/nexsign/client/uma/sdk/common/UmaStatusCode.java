// Stand-in for the status codes of the vendor FIDO (UMA) SDK; only the success code is used.
package com.zennelor.nexsign.client.uma.sdk.common;

public enum UmaStatusCode {

    SUCCESS(1200);

    private final int code;

    UmaStatusCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
