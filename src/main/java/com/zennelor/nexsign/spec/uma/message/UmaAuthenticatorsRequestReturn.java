package com.zennelor.nexsign.spec.uma.message;

/**
 * UMA message: the server's list of a user's registered authenticators.
 */
public class UmaAuthenticatorsRequestReturn {
}
