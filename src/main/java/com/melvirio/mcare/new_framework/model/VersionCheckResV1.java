package com.melvirio.mcare.new_framework.model;

import d8.c_2;

import java.util.List;

/**
 * The status, message, timestamp and errors fields stay null unless a value is assigned.
 * elapsedTime defaults to 0.
 */
public class VersionCheckResV1 {
    @c_2("status")
    public String status;
    @c_2("bodyType")
    public String bodyType;
    @c_2("message")
    public String message;
    @c_2("timestamp")
    public String timestamp;
    @c_2("elapsedTime")
    public int elapsedTime;
    /**
     * Starts as an empty Body, so reading body.version gives null rather than throwing, unless
     * body itself is later replaced with null.
     */
    @c_2("body")
    public Body body = new Body();
    @c_2("errors")
    public List<String> errors;


    /**
     * An inner, non-static class, so a Body can only be created through an enclosing
     * VersionCheckResV1 instance.
     */
    public class Body {
        @c_2("version")
        public String version;
        @c_2("storeUrl")
        public String storeUrl;

    }
}
