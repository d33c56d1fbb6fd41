/*
 * One extension entry mapped from JSON, exposing its id and its fail_if_unknown flag.
 */
package com.zennelor.nexsign.spec.uaf.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * UAF Extension: an id, its data, and whether a party that does not know it must fail.
 */
public class Extension {
    private String id;
    private String data;
    /**
     * Snake-case JSON name. If the member is missing, the primitive stays false.
     */
    @SerializedName("fail_if_unknown")
    private boolean failIfUnknown;

    public String getId() {
        return id;
    }

    public boolean getFailIfUnknown() {
        return failIfUnknown;
    }
}
