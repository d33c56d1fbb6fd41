/*
 * Nested holders mirror the JSON of a trusted facet list: a list of entries, each pairing a
 * version with its facet ids. toJson writes the whole tree with the field names as the members.
 */
package com.zennelor.nexsign.spec.uaf.protocol;

import com.google.gson.Gson;

import java.util.List;

/**
 * UAF TrustedFacetList: the facet ids an AppID trusts, per protocol version.
 */
public class TrustedFacetsList {
    private List<TrustedFacets> trustedFacets;

    /** The facets trusted for one protocol version. */
    public static class TrustedFacets {
        private Version version;
        private List<String> ids;
    }

    /** A UAF protocol version. */
    public static class Version {
        private int major;
        private int minor;
    }

    /**
     * A default Gson leaves out null fields, such as an entry without ids.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
