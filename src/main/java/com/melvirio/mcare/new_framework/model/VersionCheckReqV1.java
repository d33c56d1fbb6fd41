package com.melvirio.mcare.new_framework.model;

import d8.c_2;

public class VersionCheckReqV1 {
    @c_2("platformType")
    public String pType;
    @c_2("certType")
    public String cType;
    @c_2("appName")
    public String appName;
    @c_2("appHashValue")
    public String hashValue;
    @c_2("packageName")
    public String pName;
    @c_2("appType")
    public String appType;

    /**
     * The six String arguments are positional and share one type, so swapping two compiles
     * silently. The last argument, named type, is stored in appType.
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
