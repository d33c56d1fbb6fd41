/*
 * Runs the client side of a Diffie-Hellman style exchange with one server id. The constructor
 * parses the group parameters, draws a secret, and derives the public key and a server key from
 * them. All of these are held in a SealState chosen by mode. In exchange mode, setClientInfo must
 * come before makeSealedRequest, which masks a fresh random key with the server key and encrypts
 * the client info. decodeExchangeResponse then uses that mask to check and open the reply, and
 * drops the state.
 */
package seal;

import exception.ProtocolException;
import exception.IncompleteResponseException;
import exception.CryptoException;
import exception.HandshakeStateException;
import exception.MessageVersionException;
import exception.MissingFieldsException;

import runtime.InvalidInputException;
import runtime.SealStateException;

import dh.DhParamsImpl;
import message.ExchangeResponseMessage;
import message.SealedRequest;
import codec.ByteCodec;
import core.DefaultGroupParams;
import core.GroupParams;
import core.SealBase;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.logging.Logger;

public class SealForClient extends SealBase {

	// ///////////////////////////////////////////////////////////////////////////////////////////
	private static final Logger logger = Logger.getLogger(SealForClient.class.getName());
	// ///////////////////////////////////////////////////////////////////////////////////////////
	
	public enum SealMode {
		/**
		 * The mode picks the state subclass; only EXCHANGE_MODE allows the client-info, request
		 * and response calls.
		 */
		HANDSHAKE_MODE, EXCHANGE_MODE,
	}
	
	/**
	 * Holds every per-session value. clearState sets it to null after a response is decoded, and
	 * from then on makeSealedRequest and decodeExchangeResponse throw SealStateException.
	 */
	private SealState state;

	// ///////////////////////////////////////////////////////////////////////////////////////////
	
	public SealForClient (String dhParamsString, String serverId, SealMode sealMode) throws ProtocolException, HandshakeStateException, CryptoException {
		// Uses DefaultGroupParams for the base class.
		this(dhParamsString, serverId, new DefaultGroupParams(), sealMode);
	}
	
	/**
	 * Order matters here: the secret must be set before the public key and server key, since both
	 * read it, and both also need the parsed DhParams.
	 */
	public SealForClient (String dhParamsString, String serverId, GroupParams groupParams, SealMode sealMode) throws ProtocolException, HandshakeStateException, CryptoException {
		super(groupParams);
		this.state = sealMode == SealMode.HANDSHAKE_MODE ? new HandshakeSealState() : new ExchangeSealState();
		this.state.setDhParams(new DhParamsImpl(dhParamsString));
		if (serverId == null) {
			// serverId is null.
			throw new InvalidInputException("serverId is null.");
		}
		this.state.setServerId(serverId);
		// The secret exponent comes from the base class's generateRandom, called with 160.
		this.state.setSecret(super.generateRandom(160));
		// Public key = generator^secret mod modulus, as bytes; it is sent in each SealedRequest
		// and also feeds key derivation.
		this.state.setPublicKey(this.computePublicKeyBytes());
		// Server key = digest of (serverId mapped into the group)^secret mod modulus, read as a
		// number; it masks the request key and feeds key derivation.
		this.state.setServerKey(this.computeServerValue(serverId));
	}
	
	
	
	// ///////////////////////////////////////////////////////////////////////////////////////////
	
	private BigInteger xorWithServerKey(BigInteger value) {
		// XORing the result with the same server key again gives back the original value.
		return this.state.getServerKey().xor(value);
	}

	/**
	 * Maps serverId into the group, raises it to the secret and hashes the big-endian bytes;
	 * signum 1 keeps the result non-negative whatever the digest bytes are.
	 */
	private BigInteger computeServerValue(String serverId) throws ProtocolException, HandshakeStateException, CryptoException {
		BigInteger pow = this.state.getDhParams().toGroupElement(serverId);
		return new BigInteger(1, ByteCodec.digest(pow.modPow(this.state.getSecret(), this.state.getDhParams().getModulus()).toByteArray()));
	}
	
	/**
	 * Raises a value received from the server to the client secret modulo the group modulus,
	 * giving the shared value.
	 */
	private BigInteger powWithSecret(BigInteger value) {
		return value.modPow(this.state.getSecret(), this.state.getDhParams().getModulus());
	}
	
	/**
	 * Returns false when mac is shorter than prefix or when any of the first prefix.length bytes
	 * differ; an empty prefix always matches.
	 */
	private boolean startsWith(byte[] mac, byte[] prefix) {
		if (mac.length < prefix.length) {
			return false;
		}
		for (int i = 0; i < prefix.length; ++i) {
			if (prefix[i] != mac[i]) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * toByteArray gives the two's-complement form, so a leading zero byte appears when the top bit
	 * of the number is set.
	 */
	private byte[] computePublicKeyBytes() {
		return this.state.getDhParams().getGenerator().modPow(this.state.getSecret(), this.state.getDhParams().getModulus()).toByteArray();
	}
	
	/**
	 * Called after a successful decode, so this instance cannot reuse the secret, mask or keys.
	 */
	private void clearState() {
		this.state = null;
	}
	
	// ///////////////////////////////////////////////////////////////////////////////////////////
	
	public SealedRequest makeSealedRequest() {
		// Requires EXCHANGE_MODE and a prior setClientInfo. Each call draws a new random key and
		// overwrites the stored mask, so decodeExchangeResponse always uses the latest request's
		// mask.
		if (!(this.state instanceof ExchangeSealState)) {
			// make SealForClient with SealMode.EXCHANGE_MODE .
			throw new SealStateException("make SealForClient with SealMode.EXCHANGE_MODE");
		}
		ExchangeSealState exchangeState = (ExchangeSealState)this.state;
		if (exchangeState.getClientInfo() == null) {
			// clientInfo is null.  call setClientInfo(clientInfo) .
			throw new SealStateException("clientInfo is null.");
		}
		

		// A fresh request key from generateRandom(256); it encrypts the client info and goes out
		// only masked by the server key.
		BigInteger cipher2plain = super.generateRandom(256);
		
		// cipher3 <- cipher2plain XOR serverKey
		exchangeState.setMask(xorWithServerKey(cipher2plain));

		// cipher2 <- clientInfo encrypted with cipher2plain
		byte[] cipher2 = super.encrypt(
				cipher2plain.toByteArray(), 
				exchangeState.getClientInfo());
		
		// The request carries the encrypted client info, the public key, the mask as cipher3, and
		// the client ids, which stay null unless setClientIds got a non-null array.
		SealedRequest sealedRequest = new SealedRequest();
		sealedRequest.setCipherInfo(cipher2);
		sealedRequest.setPublicKey(exchangeState.getPublicKey());
		sealedRequest.setCipher3(exchangeState.getMask());
		sealedRequest.setClientIds(exchangeState.getClientIds());
		
		return sealedRequest;
	}

	public String decodeExchangeResponse(ExchangeResponseMessage exchangeResponseMessage) 
			throws MessageVersionException, MissingFieldsException, IncompleteResponseException {
		if (!(this.state instanceof ExchangeSealState)) {
			// make SealForClient with SealMode.EXCHANGE_MODE .
			throw new SealStateException("make SealForClient with SealMode.EXCHANGE_MODE");
		}
		ExchangeSealState exchangeState = (ExchangeSealState)this.state;
		if (exchangeResponseMessage == null) {
			// exchangeResponseMessage is null.
			throw new InvalidInputException("exchangeResponseMessage is null.");
		}
		// Only version 2 is accepted.
		if (exchangeResponseMessage.getVersion() != 2) {
			// message version = %version% ( expect = 2 )
			throw new MessageVersionException("message version=" + (int) exchangeResponseMessage.getVersion() + " (expected=2)");
		}
		BigInteger cipher1 = exchangeResponseMessage.getCipher3();
		byte[] macEncrypted = exchangeResponseMessage.getCipherInfo();
		// Both fields missing gives MissingFieldsException; exactly one missing gives
		// IncompleteResponseException.
		if (cipher1 == null && macEncrypted == null) {
			// not contain cipher1 and macEncrypted
			throw new MissingFieldsException("exchangeResponseMessage does not contain cipher3 and cipherInfo.");
		} else if (cipher1 == null || macEncrypted == null) {
			// not contain cipher1 or macEncrypted.
			throw new IncompleteResponseException("exchangeResponseMessage does not contain cipher3 or ciperInfo.");
		}
		// The mask from makeSealedRequest is needed for key derivation, so no response can be
		// decoded before a request has been made.
		if (exchangeState.getMask() == null) {
			// makeSealedRequest() was not called
			throw new MessageVersionException("makeExchangeRequest() must be called.");
		}
		// plain1 = cipher3^secret mod modulus, the value shared with the server's response.
		BigInteger plain1 = powWithSecret(cipher1);

		// The key is derived from six byte arrays in this fixed order: serverId, public key, mask,
		// cipher3, server key, plain1. The decrypted bytes must begin with serverId, and the rest
		// is returned as text; for example, a 3-byte serverId and 10 decrypted bytes return bytes
		// 3 to 9. The state is cleared before the slice, but the local exchangeState still holds
		// the serverId used for it.
		byte[] decryptedMac = SealBase.decrypt(
				super.deriveKey(
				// key derived from the values of both sides
				new byte[][] { 
						exchangeState.getServerId(), exchangeState.getPublicKey(), exchangeState.getMask().toByteArray(), 
						cipher1.toByteArray(), exchangeState.getServerKey().toByteArray(), plain1.toByteArray() }), 
				macEncrypted);
		// decrypted data must start with serverId
		if (!startsWith(decryptedMac, exchangeState.getServerId())) {
			// serverId is different.
			throw new MessageVersionException("serverId is different.");
		}
		
		// clear state
		this.clearState();

		// the rest after serverId is the result
		return ByteCodec.toText(Arrays.copyOfRange(decryptedMac, exchangeState.getServerId().length, decryptedMac.length));
	}
	
	// ///////////////////////////////////////////////////////////////////////////////////////////
	
	public void setClientInfo(String clientInfo) {
		// Null and empty are rejected before the mode check, so these inputs give
		// InvalidInputException in either mode.
		if (clientInfo == null) {
			// clientInfo is null
			throw new InvalidInputException("clientInfo is null.");
		}
		if (clientInfo.length() == 0) {
			// clientInfo.length() is 0
			throw new InvalidInputException("clientInfo.length() is 0.");
		}
		
		if (!(this.state instanceof ExchangeSealState)) {
			// make SealForClient with SealMode.EXCHANGE_MODE .
			throw new SealStateException("make SealForClient with SealMode.EXCHANGE_MODE");
		}
		ExchangeSealState exchangeState = (ExchangeSealState)this.state;
		
		// Stored as bytes; getClientInfo converts them back when the request is built.
		exchangeState.setClientInfo(clientInfo);
	}

	/**
	 * Unlike setClientInfo, this has no mode check; a null array is ignored, which keeps any
	 * earlier ids.
	 */
	public void setClientIds(String[] clientIds) {
		if (clientIds == null) {
			return;
		}
		// The ids can't change once the base class reports the handshake finished.
		if (super.isHandshakeFinished()) {
			throw new SealStateException("handshake was already finished");
		}
		this.state.setClientIds(clientIds);
	}
	

}
