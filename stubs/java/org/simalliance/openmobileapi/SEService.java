// Stand-in for the SIM Alliance Open Mobile API's SEService, as on a device whose embedded secure element holds no applet.
package org.simalliance.openmobileapi;

import android.content.Context;

public class SEService {
    /** Told once the service is connected. */
    public interface CallBack {
        void serviceConnected(SEService service);
    }

    private final Reader[] readers;
    private boolean connected;

    /** Connects at once: the device's one reader is its embedded secure element, "eSE1". */
    public SEService(Context context, CallBack callBack) {
        if (context == null) {
            throw new NullPointerException("context must not be null");
        }
        readers = new Reader[] {new Reader(this, "eSE1")};
        connected = true;
        if (callBack != null) {
            // Called before the constructor returns; the public SEService calls back later, once
            // bound to the system service.
            callBack.serviceConnected(this);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public Reader[] getReaders() {
        if (!connected) {
            throw new IllegalStateException("service not connected to system");
        }
        return readers.clone();
    }

    public void shutdown() {
        connected = false;
    }
}
