/*
 * Exposes the modulus and generator of a Diffie-Hellman group. It turns a server's text id into a
 * group element, and throws ProtocolException or HandshakeStateException instead of returning a
 * value it cannot use.
 */
package dh;

import exception.HandshakeStateException;
import exception.ProtocolException;

import java.math.BigInteger;

/**
 * The Diffie-Hellman group both sides of a sealed exchange compute in.
 */
public interface DhParams {

    BigInteger getModulus();

    BigInteger getGenerator();

    /**
     * Maps a server id into the group. A server id names the server's public value.
     */
    BigInteger toGroupElement(String serverId) throws ProtocolException, HandshakeStateException;
}
