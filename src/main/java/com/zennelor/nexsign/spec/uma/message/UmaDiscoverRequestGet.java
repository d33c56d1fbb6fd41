package com.zennelor.nexsign.spec.uma.message;

/**
 * UMA message: the request for the authenticators a user has registered (AccountAPI.getAuthenticators).
 */
public class UmaDiscoverRequestGet {
}
