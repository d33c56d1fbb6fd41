/*
 * Models a version-check response envelope read through Gson's annotated keys, with the version
 * and store address nested in Body.
 */
package com.melvirio.mcare.new_framework.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VersionCheckResV1 {
    @SerializedName("status")
    public String status;
    @SerializedName("bodyType")
    public String bodyType;
    @SerializedName("message")
    public String message;
    @SerializedName("timestamp")
    public String timestamp;
    @SerializedName("elapsedTime")
    public int elapsedTime;
    @SerializedName("body")
    public Body body = new Body();
    @SerializedName("errors")
    public List<String> errors;


    public class Body {
        @SerializedName("version")
        public String version;
        @SerializedName("storeUrl")
        public String storeUrl;

    }
}
