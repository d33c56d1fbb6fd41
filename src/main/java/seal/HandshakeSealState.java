/*
 * Handshake-mode state that adds nothing to SealState.
 */
package seal;

final class HandshakeSealState extends SealState {

}
