package com.zennelor.nexsign.spec.uma.message;

/**
 * UMA message: the server's UAF request for a registration.
 */
public class UmaRegistrationRequestReturn {
}
