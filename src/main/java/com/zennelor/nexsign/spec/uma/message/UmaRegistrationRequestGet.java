package com.zennelor.nexsign.spec.uma.message;

/**
 * UMA message: the request that starts a registration (sent to the server).
 */
public class UmaRegistrationRequestGet {
}
