/*
 * Plays the server side of the sealed exchange in tests, using SealBase's random, digest,
 * key-derivation and cipher helpers. open must run before answer. open stores the client's public
 * key, the cipher3 mask and the digest-derived server key in fields. answer reuses all three,
 * together with a fresh one-time exponent, to build the reply key.
 */
package seal;

import codec.ByteCodec;
import core.DefaultGroupParams;
import core.SealBase;
import dh.DhParams;
import message.ExchangeResponseMessage;
import message.SealedRequest;

import java.math.BigInteger;

/**
 * The server side of the sealed exchange, played with the library's own classes: a static secret whose
 * public value is the server id; opens a sealed request and seals an answer to it.
 */
final class SealPeer extends SealBase {

    private final DhParams dhParams;
    private final BigInteger secret;
    private final String serverId;

    private byte[] clientPublicKey;
    private BigInteger mask;
    private BigInteger serverKey;

    SealPeer(DhParams dhParams) throws Exception {
        super(new DefaultGroupParams());
        this.dhParams = dhParams;
        this.secret = generateRandom(160);
        // The server id is g raised to the secret mod p, written as lowercase hex without leading
        // zeros, which is what BigInteger.toString(16) gives.
        this.serverId = dhParams.getGenerator().modPow(secret, dhParams.getModulus()).toString(16);
    }

    String getServerId() {
        return serverId;
    }

    /** Recovers the request key from cipher3 and opens the client info with it. */
    String open(SealedRequest request) throws Exception {
        clientPublicKey = request.getPublicKey();
        // The shared value is the client's public value raised to the server secret. Its digest,
        // read as a non-negative number, becomes the server key that is kept for answer.
        BigInteger shared = new BigInteger(clientPublicKey).modPow(secret, dhParams.getModulus());
        serverKey = new BigInteger(1, ByteCodec.digest(shared.toByteArray()));
        mask = request.getCipher3();
        // cipher3 holds the request key XORed with the server key, so XOR with the same server key
        // recovers the request key.
        BigInteger requestKey = mask.xor(serverKey);
        return ByteCodec.toText(decrypt(requestKey.toByteArray(), request.getCipherInfo()));
    }

    /** Answers the last opened request with result, sealed under the key both sides derive. */
    ExchangeResponseMessage answer(String result) {
        BigInteger oneTime = generateRandom(160);
        BigInteger cipher1 = dhParams.getGenerator().modPow(oneTime, dhParams.getModulus());
        // The client can reach the same plain1 as cipher1 raised to its own secret, since both
        // equal g raised to the product of the two exponents.
        BigInteger plain1 = new BigInteger(clientPublicKey).modPow(oneTime, dhParams.getModulus());
        // The reply key covers the server id, client key, mask, cipher1, server key and plain1, in
        // that order. A different value or order in any part gives a different key.
        byte[] key = deriveKey(new byte[][] {
                ByteCodec.toBytes(serverId), clientPublicKey, mask.toByteArray(),
                cipher1.toByteArray(), serverKey.toByteArray(), plain1.toByteArray() });
        // The reply carries version byte 2, cipher1 in the clear, and the encryption of the server
        // id followed by the result.
        return new ExchangeResponseMessage((byte) 2, cipher1, encrypt(key, serverId + result));
    }
}
