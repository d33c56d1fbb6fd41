package com.zennelor.nexsign.spec.uma.message;

/**
 * UMA message: the server's result of a registration.
 */
public class UmaRegistrationResponseResult {
}
