/*
 * Request body with four text fields, stored as given with no checks.
 */
package com.melvirio.mcare.new_framework.http.Model;

/** Asks for a one-time password; the install key and package are RSA-encrypted. */
public class OneTimePasswordReq {
    public String osType;
    public String fvKey;
    public String requestCert;
    public String certType;

    public OneTimePasswordReq(String osType, String fvKey, String requestCert, String certType) {
        this.osType = osType;
        this.fvKey = fvKey;
        this.requestCert = requestCert;
        this.certType = certType;
    }
}
