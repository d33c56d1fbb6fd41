/*
 * Parses Base64 DER group parameters once, in the constructor. It rejects anything that does not
 * yield an odd positive modulus and a generator strictly between 1 and modulus-1, and the values
 * are fixed after that. toGroupElement checks each hexadecimal server value against that modulus.
 * It throws ProtocolException for text that is not a number and HandshakeStateException for a
 * number outside the allowed range.
 */
package dh;

import exception.HandshakeStateException;
import exception.ProtocolException;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.pkcs.DHParameter;
import org.bouncycastle.util.encoders.Base64;

import java.math.BigInteger;

/**
 * Group parameters read from their usual text form: Base64 of the DER-encoded PKCS#3 DHParameter
 * (modulus, generator), as "openssl dhparam -outform DER" writes them.
 * A server id is the server's public value generator^s mod modulus, in hexadecimal.
 */
public class DhParamsImpl implements DhParams {

    private final BigInteger modulus;
    private final BigInteger generator;

    public DhParamsImpl(String dhParamsString) throws ProtocolException {
        if (dhParamsString == null) {
            throw new ProtocolException("dhParamsString is null.");
        }
        DHParameter parameter;
        try {
            // trim drops surrounding whitespace such as a trailing newline. Any decoding or
            // parsing failure, whatever its type, is reported as ProtocolException.
            parameter = DHParameter.getInstance(ASN1Primitive.fromByteArray(Base64.decode(dhParamsString.trim())));
        } catch (Exception e) {
            throw new ProtocolException("dhParamsString is not a DH parameter: " + e.getMessage());
        }
        BigInteger p = parameter.getP();
        BigInteger g = parameter.getG();
        // p must be positive and odd (testBit(0)), and g must satisfy 1 < g < p-1. For example, p
        // = 23 admits g from 2 to 21.
        if (p == null || g == null || p.signum() <= 0 || !p.testBit(0)
                || g.compareTo(BigInteger.ONE) <= 0 || g.compareTo(p.subtract(BigInteger.ONE)) >= 0) {
            throw new ProtocolException("dhParamsString holds no usable modulus and generator.");
        }
        this.modulus = p;
        this.generator = g;
    }

    @Override
    public BigInteger getModulus() {
        return modulus;
    }

    @Override
    public BigInteger getGenerator() {
        return generator;
    }

    /**
     * Reads the hexadecimal public value. 0, 1 and modulus-1 and anything outside the group would
     * give a value everyone can guess, so they end the handshake.
     */
    @Override
    public BigInteger toGroupElement(String serverId) throws ProtocolException, HandshakeStateException {
        BigInteger element;
        try {
            // Radix 16 accepts upper and lower case and a leading minus sign, and the range check
            // below rejects negative values. A null serverId throws NullPointerException, which
            // this method does not catch.
            element = new BigInteger(serverId, 16);
        } catch (NumberFormatException e) {
            throw new ProtocolException("serverId is not a hexadecimal group element.");
        }
        // Only values from 2 to modulus-2 pass. With modulus 23, "1" and "16" (22) fail, while "2"
        // and "15" (21) pass.
        if (element.compareTo(BigInteger.ONE) <= 0 || element.compareTo(modulus.subtract(BigInteger.ONE)) >= 0) {
            throw new HandshakeStateException("serverId is outside the group.");
        }
        return element;
    }
}
