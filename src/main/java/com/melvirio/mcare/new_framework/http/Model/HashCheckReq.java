/*
 * Request body with three text fields, stored as given.
 */
package com.melvirio.mcare.new_framework.http.Model;

/** Asks for the signing certificate hash the server holds for this package. */
public class HashCheckReq {
    public String osType;
    public String packageName;
    public String certType;

    public HashCheckReq(String osType, String packageName, String certType) {
        this.osType = osType;
        this.packageName = packageName;
        this.certType = certType;
    }
}
