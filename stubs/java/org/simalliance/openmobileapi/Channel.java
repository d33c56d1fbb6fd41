// Stand-in for the SIM Alliance Open Mobile API's Channel: a logical channel to a selected applet.
package org.simalliance.openmobileapi;

import java.io.IOException;

public class Channel {
    private final Session session;
    private final byte[] selectResponse;
    private boolean closed;

    Channel(Session session, byte[] selectResponse) {
        this.session = session;
        this.selectResponse = selectResponse;
    }

    public byte[] getSelectResponse() {
        return selectResponse.clone();
    }

    public Session getSession() {
        return session;
    }

    /** No applet is selected on this element, so every command answers 6A82. */
    public byte[] transmit(byte[] command) throws IOException {
        if (closed) {
            throw new IllegalStateException("channel is closed");
        }
        if (command == null || command.length < 4) {
            throw new IllegalArgumentException("command must be at least 4 bytes");
        }
        return Session.SW_NOT_FOUND.clone();
    }

    public void close() {
        // Only sets a flag here; the public Channel also closes the logical channel on the
        // element.
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
