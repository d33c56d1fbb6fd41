package com.zennelor.nexsign.spec.uma.message;

/**
 * UMA message: the request that starts a deregistration (sent to the server).
 */
public class UmaDeregistrationRequestGet {
}
