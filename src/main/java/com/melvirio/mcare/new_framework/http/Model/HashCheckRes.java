/*
 * Answer with the hash inside a body object. body is null when the answer has none.
 */
package com.melvirio.mcare.new_framework.http.Model;

public class HashCheckRes {
    public Body body;

    public static class Body {
        public String hash;
    }
}
