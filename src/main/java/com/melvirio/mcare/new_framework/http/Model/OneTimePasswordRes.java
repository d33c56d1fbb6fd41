/*
 * Answer holding just the one-time password.
 */
package com.melvirio.mcare.new_framework.http.Model;

public class OneTimePasswordRes {
    public String oneTimePass;
}
