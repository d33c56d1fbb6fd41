/*
 * Request body with four text fields, stored as given. The two sequence fields have the same names
 * as those in IDVerificationRes.Data.
 */
package com.melvirio.mcare.new_framework.http.Model;

/** Confirms the SMS code; every field but the hospital code is RSA-encrypted. */
public class SMSVerificationReq {
    public String smsRequestSeq;
    public String smsResponseSeq;
    public String reqMobileNo;
    public String hospitalCd;

    public SMSVerificationReq(String smsRequestSeq, String smsResponseSeq, String reqMobileNo, String hospitalCd) {
        this.smsRequestSeq = smsRequestSeq;
        this.smsResponseSeq = smsResponseSeq;
        this.reqMobileNo = reqMobileNo;
        this.hospitalCd = hospitalCd;
    }
}
