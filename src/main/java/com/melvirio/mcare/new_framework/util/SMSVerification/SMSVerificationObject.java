/*
 * A mutable bean with no logic and one getter and setter per field. Gson fills and reads fields
 * directly, so the field names, not the accessor names, are the keys in the JSON extra.
 */
package com.melvirio.mcare.new_framework.util.SMSVerification;

/**
 * The person being verified, carried between the verification screens as Gson JSON in the
 * "SMS_VERIFICATION" extra. currentTime is the "yyyy-MM-dd HH:mm:ss" time the code was sent.
 */
public class SMSVerificationObject {

    /**
     * userName, jumin1 and jumin2 are private and reach Gson only by field, so renaming one
     * changes the JSON key that the receiving screen parses.
     */
    private String userName;
    private String jumin1;
    private String jumin2;
    /**
     * telecomInfomation, smsRequestSeq, smsResponseSeq and publicKey are public and also have
     * setters; both routes write the same field.
     */
    public TelecomInfomation telecomInfomation;
    private String phoneNumber;
    public String smsRequestSeq;
    public String smsResponseSeq;
    public String publicKey;
    /**
     * Stored as text in the pattern given above, so comparing it with the clock needs parsing with
     * that same pattern.
     */
    private String currentTime;
    private String ciValue;
    private String diValue;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getJumin1() {
        return jumin1;
    }

    public void setJumin1(String jumin1) {
        this.jumin1 = jumin1;
    }

    public String getJumin2() {
        return jumin2;
    }

    public void setJumin2(String jumin2) {
        this.jumin2 = jumin2;
    }

    public TelecomInfomation getTelecomInfomation() {
        return telecomInfomation;
    }

    public void setTelecomInfomation(TelecomInfomation telecomInfomation) {
        this.telecomInfomation = telecomInfomation;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSmsRequestSeq() {
        return smsRequestSeq;
    }

    public void setSmsRequestSeq(String smsRequestSeq) {
        this.smsRequestSeq = smsRequestSeq;
    }

    public String getSmsResponseSeq() {
        return smsResponseSeq;
    }

    public void setSmsResponseSeq(String smsResponseSeq) {
        this.smsResponseSeq = smsResponseSeq;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getCiValue() {
        return ciValue;
    }

    public void setCiValue(String ciValue) {
        this.ciValue = ciValue;
    }

    public String getDiValue() {
        return diValue;
    }

    public void setDiValue(String diValue) {
        this.diValue = diValue;
    }
}
