/*
 * Holds one client session's values for SealForClient: group parameters, server and client ids as
 * bytes, the secret exponent, public key, mask and server key. SealForClient fills them in its
 * constructor and in makeSealedRequest, and reads them back for encryption and key derivation.
 */
package seal;

import codec.ByteCodec;
import dh.DhParams;

import java.math.BigInteger;

abstract class SealState {

	private DhParams dhParams;
	
	
	// client.serverId = server_id
	private byte[] serverId;
	// client.clientIds = client_ids
	private byte[][] clientIds;
	
	// client's secret key
	private BigInteger secret;
	// client's public key = generator^secret
	private byte[] publicKey;

	
	// cipher3
	private BigInteger mask;
	
	/**
	 * Digest-derived value that masks the request key; set in the SealForClient constructor.
	 */
	private BigInteger serverKey;
	
	
	// ///////////////////////////////////////////////////////////////////////////////////////////
	
	
	protected void setDhParams(DhParams dhParams) {
		this.dhParams = dhParams;
	}
	
	protected void setSecret(BigInteger secret) {
		this.secret = secret;
	}
	
	protected void setPublicKey(byte[] publicKey) {
		this.publicKey = publicKey;
	}

	protected void setClientIds(String[] clientIds) {
		// Each id is converted on its own. An empty array gives no ids, and a null array throws
		// NullPointerException, which SealForClient avoids by returning early.
		this.clientIds = new byte[clientIds.length][];
		for (int i=0; i<clientIds.length; ++i) {
			this.clientIds[i] = ByteCodec.toBytes(clientIds[i]);
		}
	}
	
	protected DhParams getDhParams() {
		return this.dhParams;
	}
	
	protected void setServerId(String serverId) {
		this.serverId = ByteCodec.toBytes(serverId);
	}
	
	protected void setMask(BigInteger mask) {
		this.mask = mask;
	}

	protected void setServerKey(BigInteger serverKey) {
		this.serverKey = serverKey;
	}
	

	
	/**
	 * Returns the stored array itself, not a copy.
	 */
	protected byte[] getServerId() {
		return this.serverId;
	}
	
	protected byte[][] getClientIds() {
		return this.clientIds;
	}

	protected BigInteger getSecret() {
		return this.secret;
	}

	protected byte[] getPublicKey() {
		return this.publicKey;
	}

	protected BigInteger getMask() {
		return this.mask;
	}

	protected BigInteger getServerKey() {
		return this.serverKey;
	}

	
}
