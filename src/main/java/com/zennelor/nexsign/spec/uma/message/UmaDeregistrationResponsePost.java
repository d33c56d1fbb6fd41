package com.zennelor.nexsign.spec.uma.message;

/**
 * UMA message: the client's UAF response to a deregistration request (sent to the server).
 */
public class UmaDeregistrationResponsePost {
}
