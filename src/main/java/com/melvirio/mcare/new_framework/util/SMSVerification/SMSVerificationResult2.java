/*
 * Same shape as SMSVerificationResult without the rrn field: name, birth date, under-14 flag,
 * mobile number, ci and di. The constructor sets them, and they are exposed through public fields
 * plus getters and setters that do no checking.
 */
package com.melvirio.mcare.new_framework.util.SMSVerification;

public class SMSVerificationResult2 {

    public String name;
    public String birthDate;
    public boolean under14Yn;
    public String mobileNo;
    public String ci;
    public String di;

    /**
     * Five of the six arguments are strings, so only their position keeps them apart; under14Yn is
     * the third.
     */
    public SMSVerificationResult2(String name, String birthDate, boolean under14Yn, String mobileNo, String ci, String di) {
        this.name = name;
        this.birthDate = birthDate;
        this.under14Yn = under14Yn;
        this.mobileNo = mobileNo;
        this.ci = ci;
        this.di = di;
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

    public void setUnder14Yn(boolean under14Yn) {
        this.under14Yn = under14Yn;
    }
}
