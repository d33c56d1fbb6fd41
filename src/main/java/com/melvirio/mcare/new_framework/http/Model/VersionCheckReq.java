/*
 * Request body with five text fields. The first four match OneTimePasswordReq field for field, so
 * the same values can be passed to both.
 */
package com.melvirio.mcare.new_framework.http.Model;

/** The version check: the one-time password request's fields plus the encrypted one-time password. */
public class VersionCheckReq {
    public String osType;
    public String fvKey;
    public String requestCert;
    public String certType;
    public String oneTimePass;

    public VersionCheckReq(String osType, String fvKey, String requestCert, String certType, String oneTimePass) {
        this.osType = osType;
        this.fvKey = fvKey;
        this.requestCert = requestCert;
        this.certType = certType;
        this.oneTimePass = oneTimePass;
    }
}
