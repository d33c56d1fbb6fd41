package com.zennelor.nexsign.spec.uma.message;

/**
 * UMA message: the client's UAF response to a registration request (sent to the server).
 */
public class UmaRegistrationResponsePost {
}
