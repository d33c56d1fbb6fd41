// Stand-in for the SIM Alliance Open Mobile API's Session with a secure element that holds no applet.
package org.simalliance.openmobileapi;

import java.io.IOException;
import java.util.Arrays;

public class Session {
    /** The answer of an element to SELECT of an AID it does not hold: "file or application not found". */
    static final byte[] SW_NOT_FOUND = {0x6A, (byte) 0x82};

    private final Reader reader;
    private boolean closed;

    Session(Reader reader) {
        this.reader = reader;
    }

    public Reader getReader() {
        return reader;
    }

    /**
     * Selects the applet on a new logical channel. The element holds no
     * applet, so every SELECT answers 6A82 and no channel is opened (null).
     */
    public Channel openLogicalChannel(byte[] aid) throws IOException {
        if (closed) {
            throw new IllegalStateException("session is closed");
        }
        if (aid == null || aid.length < 5 || aid.length > 16) {
            throw new IllegalArgumentException("AID must be 5 to 16 bytes");
        }
        byte[] selectResponse = select(aid);
        if (Arrays.equals(selectResponse, SW_NOT_FOUND)) {
            // The public Session throws NoSuchElementException instead when the AID cannot be
            // selected.
            return null;
        }
        return new Channel(this, selectResponse);
    }

    /** The element's answer to SELECT by name: it has no applet of any AID. */
    private byte[] select(byte[] aid) {
        return SW_NOT_FOUND.clone();
    }

    public void close() {
        // Flag only; the public Session also closes its open channels.
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
