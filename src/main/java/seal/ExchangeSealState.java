/*
 * Client-side state for exchange mode: SealState plus the client info, kept as bytes.
 */
package seal;

import codec.ByteCodec;

final class ExchangeSealState extends SealState {

	private byte[] clientInfo;

	protected String getClientInfo() {
		return ByteCodec.toText(this.clientInfo);
	}
	
	protected void setClientInfo(String clientInfo) {
		this.clientInfo = ByteCodec.toBytes(clientInfo);
	}
	
}
