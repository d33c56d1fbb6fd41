/*
 * Drives the client side of the sealed exchange against SealPeer over the 2048-bit RFC 3526
 * Diffie-Hellman group. The client seals its info, the peer opens it, and the peer's sealed answer
 * is decoded back to the token it carries. The other tests check two refusals: an answer with one
 * flipped bit fails to decode, and a client built in handshake mode is not allowed to seal.
 */
package seal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import codec.ByteCodec;
import dh.DhParamsImpl;
import exception.MessageVersionException;
import message.ExchangeResponseMessage;
import message.SealedRequest;
import runtime.SealStateException;

import org.bouncycastle.asn1.pkcs.DHParameter;
import org.bouncycastle.crypto.agreement.DHStandardGroups;
import org.bouncycastle.crypto.params.DHParameters;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Before;
import org.junit.Test;

public class SealForClientTest {

    private String dhParamsString;
    private SealPeer server;

    @Before
    public void setUp() throws Exception {
        DHParameters group = DHStandardGroups.rfc3526_2048;
        // The group's prime and generator are DER-encoded as a PKCS#3 DHParameter with
        // private-value length 0, then Base64-encoded, which is the text form that both
        // SealForClient and DhParamsImpl take.
        dhParamsString = Base64.toBase64String(new DHParameter(group.getP(), group.getG(), 0).getEncoded());
        server = new SealPeer(new DhParamsImpl(dhParamsString));
    }

    @Test
    public void handshakeThenSealedRequestAndOpenedAnswer() throws Exception {
        // The client is given the id that the peer computed from its static secret. Exchange mode
        // is the mode in which sealing is allowed.
        SealForClient client = new SealForClient(dhParamsString, server.getServerId(), SealForClient.SealMode.EXCHANGE_MODE);
        client.setClientIds(new String[] {"device-7", "user-42"});
        client.setClientInfo("patient=42&ward=3");

        SealedRequest request = client.makeSealedRequest();
        assertEquals("patient=42&ward=3", server.open(request));
        // Client ids travel as bytes in the order they were set, so index 1 holds the second id.
        assertArrayEquals(ByteCodec.toBytes("user-42"), request.getClientIds()[1]);

        // The peer encrypts its server id followed by the result, yet the client returns only the
        // result, so the client removes that prefix.
        assertEquals("token-8f2c", client.decodeExchangeResponse(server.answer("token-8f2c")));
    }

    @Test(expected = MessageVersionException.class)
    public void changedAnswerIsRefused() throws Exception {
        SealForClient client = new SealForClient(dhParamsString, server.getServerId(), SealForClient.SealMode.EXCHANGE_MODE);
        client.setClientInfo("patient=42");
        // The request must be opened first, because answer seals toward the client key and mask
        // that open records.
        server.open(client.makeSealedRequest());
        ExchangeResponseMessage answer = server.answer("token-8f2c");
        byte[] changed = answer.getCipherInfo().clone();
        // Flipping one bit 20 bytes before the end alters the sealed info. Decoding must then
        // throw MessageVersionException instead of returning altered text.
        changed[changed.length - 20] ^= 0x01;

        client.decodeExchangeResponse(new ExchangeResponseMessage(answer.getVersion(), answer.getCipher3(), changed));
    }

    @Test(expected = SealStateException.class)
    public void handshakeModeClientCannotSeal() throws Exception {
        // In handshake mode makeSealedRequest throws SealStateException, so no request is
        // produced.
        SealForClient client = new SealForClient(dhParamsString, server.getServerId(), SealForClient.SealMode.HANDSHAKE_MODE);

        client.makeSealedRequest();
    }
}
