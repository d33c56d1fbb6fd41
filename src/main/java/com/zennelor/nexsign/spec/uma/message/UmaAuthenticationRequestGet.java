package com.zennelor.nexsign.spec.uma.message;

/**
 * UMA message: the request that starts a authentication (sent to the server).
 */
public class UmaAuthenticationRequestGet {
}
