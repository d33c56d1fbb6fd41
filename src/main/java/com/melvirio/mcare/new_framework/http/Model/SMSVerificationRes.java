/*
 * Answer with a response code and, in data, the ci and di values.
 */
package com.melvirio.mcare.new_framework.http.Model;

public class SMSVerificationRes {
    public String responseCode;
    public Data data;

    public static class Data {
        public String ci;
        public String di;
    }
}
