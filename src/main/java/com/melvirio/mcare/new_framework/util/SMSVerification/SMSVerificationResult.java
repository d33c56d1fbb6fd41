/*
 * Holds one verification result: name, birth date, an under-14 flag, mobile number, ci, di and
 * rrn. The constructor sets all seven fields in that order, and each field has a plain getter and
 * setter. The fields are also public, so they can be changed directly. Nothing is validated, so
 * null strings pass through unchanged.
 */
package com.melvirio.mcare.new_framework.util.SMSVerification;

public class SMSVerificationResult {

    public String name;
    public String birthDate;
    public boolean under14Yn;
    public String mobileNo;
    public String ci;
    public String di;
    public String rrn;

    /**
     * The arguments are positional and six of them are strings, so swapping ci and di, for
     * example, still compiles.
     */
    public SMSVerificationResult(String name, String birthDate, boolean under14Yn, String mobileNo, String ci, String di,String rrn) {
        this.name = name;
        this.birthDate = birthDate;
        this.under14Yn = under14Yn;
        this.mobileNo = mobileNo;
        this.ci = ci;
        this.di = di;
        this.rrn = rrn;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getCi() {
        return ci;
    }

    public String getDi() {
        return di;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getName() {
        return name;
    }

    public String getRrn() {
        return rrn;
    }

    public boolean isUnder14Yn() {
        return under14Yn;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setCi(String ci) {
        this.ci = ci;
    }

    public void setDi(String di) {
        this.di = di;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public void setUnder14Yn(boolean under14Yn) {
        this.under14Yn = under14Yn;
    }
}
