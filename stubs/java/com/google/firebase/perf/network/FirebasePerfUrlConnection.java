// Stand-in for Firebase Performance's URL instrumentation (com.google.firebase:firebase-perf, not served here): no tracing, the connection is used as is.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    /** Returns the connection (an URLConnection) unchanged. */
    public static Object instrument(Object connection) throws IOException {
        // Not wrapped here; Firebase Performance wraps it to record network metrics.
        return connection;
    }

    /** Opens the URL's stream. */
    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }
}
