/*
 * Each constant carries the text sent to the page.
 */
package com.melvirio.mcare.new_framework.model.social;

/**
 * SUCCESS and FAILURE map to the strings "true" and "false" sent to the page.
 */
public enum SocialResultType {

    SUCCESS("true"), FAILURE("false");

    /**
     * Set once by the constructor and read through getVlaue.
     */
    private String vlaue;

    SocialResultType(String value) {
        this.vlaue = value;
    }

    public String getVlaue() {
        return vlaue;
    }
}
