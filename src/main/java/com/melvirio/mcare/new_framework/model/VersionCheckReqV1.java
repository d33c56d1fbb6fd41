/*
 * Carries a six-field version-check request whose Gson annotations map the short field names to
 * JSON keys, so pType is written as platformType and hashValue as appHashValue.
 */
package com.melvirio.mcare.new_framework.model;

import com.google.gson.annotations.SerializedName;

public class VersionCheckReqV1 {
    @SerializedName("platformType")
    public String pType;
    @SerializedName("certType")
    public String cType;
    @SerializedName("appName")
    public String appName;
    @SerializedName("appHashValue")
    public String hashValue;
    @SerializedName("packageName")
    public String pName;
    @SerializedName("appType")
    public String appType;

    /**
     * All six arguments are strings, so only their position keeps them apart: the fifth becomes
     * packageName and the sixth appType.
     */
    public VersionCheckReqV1(String pType, String cType, String appName, String hashValue, String pName, String type){
        this.pType =pType;
        this.cType = cType;
        this.appName = appName;
        this.hashValue = hashValue;
        this.pName = pName;
        this.appType= type;
    }
}
