/*
 * Answer of the version check, with four text fields.
 */
package com.melvirio.mcare.new_framework.http.Model;

public class VersionCheckRes {
    public String result;
    public String version;
    public String storeUrl;
    public String hash;
}
