/*
 * A value object built with all three parts at once; it has no setters and does no checks.
 */
package message;

import java.math.BigInteger;

/**
 * The server's answer to a sealed request: the message version, the server's one-time public value
 * (cipher3) and the server id followed by the result, sealed with the key both sides derive
 * (cipherInfo).
 */
public class ExchangeResponseMessage {

    private final byte version;
    private final BigInteger cipher3;
    /**
     * The array is stored and returned as given, so a change made through either reference is seen
     * by both.
     */
    private final byte[] cipherInfo;

    public ExchangeResponseMessage(byte version, BigInteger cipher3, byte[] cipherInfo) {
        this.version = version;
        this.cipher3 = cipher3;
        this.cipherInfo = cipherInfo;
    }

    public byte getVersion() {
        return version;
    }

    public BigInteger getCipher3() {
        return cipher3;
    }

    public byte[] getCipherInfo() {
        return cipherInfo;
    }
}
