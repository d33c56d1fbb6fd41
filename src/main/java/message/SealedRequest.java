/*
 * A mutable holder filled through setters as the request is assembled. Every field is null until
 * set, and arrays are stored and returned by reference.
 */
package message;

import java.math.BigInteger;

/**
 * A client's sealed request: its public value, the request key masked with the server key
 * (cipher3), the client info sealed with the request key, and the client ids if any were given.
 */
public class SealedRequest {

    private byte[] cipherInfo;
    private byte[] publicKey;
    private BigInteger cipher3;
    /**
     * One byte array per client id; this stays null when none were given.
     */
    private byte[][] clientIds;

    public byte[] getCipherInfo() {
        return cipherInfo;
    }

    public void setCipherInfo(byte[] cipherInfo) {
        this.cipherInfo = cipherInfo;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
    }

    public BigInteger getCipher3() {
        return cipher3;
    }

    public void setCipher3(BigInteger cipher3) {
        this.cipher3 = cipher3;
    }

    public byte[][] getClientIds() {
        return clientIds;
    }

    public void setClientIds(byte[][] clientIds) {
        this.clientIds = clientIds;
    }
}
