// Stand-in for the SIM Alliance Open Mobile API's Reader: one secure element slot of the device.
package org.simalliance.openmobileapi;

import java.io.IOException;

public class Reader {
    private final SEService service;
    private final String name;

    Reader(SEService service, String name) {
        this.service = service;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public SEService getSEService() {
        return service;
    }

    /** The embedded element is soldered in, so it is always present. */
    public boolean isSecureElementPresent() {
        // This is a fixed value here; the public Reader asks the service whether an element is
        // present.
        return true;
    }

    public Session openSession() throws IOException {
        if (!service.isConnected()) {
            throw new IllegalStateException("service not connected to system");
        }
        return new Session(this);
    }

    @Override
    public String toString() {
        return "Reader[" + name + "]";
    }
}
