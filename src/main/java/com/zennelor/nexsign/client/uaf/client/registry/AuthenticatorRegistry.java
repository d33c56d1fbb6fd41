/*
 * Reads the key ids kept on the device for one facet and AAID, through one shared instance, and
 * returns them as a new list that the caller may change.
 */
package com.zennelor.nexsign.client.uaf.client.registry;

import android.content.SharedPreferences;

import com.zennelor.nexsign.client.uaf.client.ClientContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The key ids registered on this device, per facet and authenticator (AAID). They are kept in the
 * app's preferences "uaf_registry" as a string set under "facetId|aaid".
 */
public final class AuthenticatorRegistry {
    private static final AuthenticatorRegistry INSTANCE = new AuthenticatorRegistry();
    /**
     * Package-private, so other classes in this package can open the same preferences file.
     */
    static final String PREFERENCES = "uaf_registry";

    private AuthenticatorRegistry() {
    }

    public static AuthenticatorRegistry getInstance() {
        return INSTANCE;
    }

    /** The key ids of the facet and AAID; empty when none is registered. */
    public List<String> getKeyIdList(String facetId, String aaid, ClientContext clientContext) {
        SharedPreferences preferences = clientContext.getContext()
                .getSharedPreferences(PREFERENCES, android.content.Context.MODE_PRIVATE);
        // The key joins both values with "|". For example, facet "app" and AAID "ABCD#0001" give
        // "app|ABCD#0001". A key that is absent yields null, not an empty set.
        Set<String> keyIds = preferences.getStringSet(facetId + "|" + aaid, null);
        // Copying into an ArrayList keeps callers away from the set that SharedPreferences
        // returns, which must not be modified and has no fixed order.
        return keyIds == null ? new ArrayList<String>() : new ArrayList<>(keyIds);
    }
}
