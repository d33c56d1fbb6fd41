/*
 * Answer holding a response code and the two SMS sequence values in data.
 */
package com.melvirio.mcare.new_framework.http.Model;

public class IDVerificationRes {
    public String responseCode;
    public Data data;

    public static class Data {
        public String smsRequestSeq;
        public String smsResponseSeq;
    }
}
