/*
 * Request body for the identity check. The constructor stores the five fields. It also collects
 * the four personal fields into data so they can be walked through in a fixed order.
 */
package com.melvirio.mcare.new_framework.http.Model;

/** Identity check before the SMS code is sent; every field but the hospital code is RSA-encrypted. */
public class IDVerificationReq {
    public String reqBirthDate;
    public String reqName;
    public String corpCode;
    public String reqMobileNo;
    public String hospitalCd;
    /** The encrypted fields; null for the empty request built before the RSA key arrived. Not sent. */
    public transient java.util.List<String> data;

    public IDVerificationReq(String reqBirthDate, String reqName, String corpCode, String reqMobileNo, String hospitalCd) {
        this.reqBirthDate = reqBirthDate;
        this.reqName = reqName;
        this.corpCode = corpCode;
        this.reqMobileNo = reqMobileNo;
        this.hospitalCd = hospitalCd;
        // data is built only if at least one of the four fields is non-null. When only the
        // hospital code is given, data stays null. Its order is birth date, name, corp code,
        // mobile number.
        if (reqBirthDate != null || reqName != null || corpCode != null || reqMobileNo != null) {
            this.data = java.util.Arrays.asList(reqBirthDate, reqName, corpCode, reqMobileNo);
        }
    }
}
