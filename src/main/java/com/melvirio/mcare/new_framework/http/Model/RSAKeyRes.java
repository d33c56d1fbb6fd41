/*
 * Holds the key text from the answer. getPublicKey returns it unchanged, or null if the answer had
 * no key.
 */
package com.melvirio.mcare.new_framework.http.Model;

/** The server's RSA public key (Base64 X.509), used to encrypt what the app sends. */
public class RSAKeyRes {
    public String publicKey;

    public String getPublicKey() {
        return publicKey;
    }
}
