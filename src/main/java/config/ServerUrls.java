/*
 * Central place for the server address. It has constants for the host and the site root, and a
 * helper that moves an absolute address onto that host while keeping its path, query and fragment.
 */
package config;

import java.net.URI;

/**
 * THE server setting: every address the app calls takes its host from {@link #HOST}, which points
 * at this machine (the stub server, stubs/server/stubserver/StubServer).
 */
public final class ServerUrls {

    /** Scheme, host and port of every server the app talks to. */
    public static final String HOST = "http://127.0.0.1:18080";

    /** The hospital web site: its pages (e.g. the notice 31101411.html), terms API and session cookies. */
    public static final String baseUrl = HOST + "/";

    private ServerUrls() {
    }

    /** A fixed address the code names, with its scheme, host and port replaced by {@link #HOST}. */
    public static String onThisMachine(String url) {
        // URI.create throws IllegalArgumentException for a malformed url. For example, a url with
        // path /a/b, query c=1 and fragment d becomes HOST + "/a/b?c=1#d".
        URI uri = URI.create(url);
        // The raw getters keep percent escapes as they were written. An opaque url has a null
        // path, which becomes an empty string.
        String rest = uri.getRawPath() == null ? "" : uri.getRawPath();
        if (uri.getRawQuery() != null) rest += "?" + uri.getRawQuery();
        if (uri.getRawFragment() != null) rest += "#" + uri.getRawFragment();
        return HOST + rest;
    }
}
