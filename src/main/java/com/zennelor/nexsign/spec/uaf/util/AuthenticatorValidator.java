/*
 * Static checks on MatchCriteria: every listed AAID and vendor id must fully match its pattern,
 * and absent lists pass.
 */
package com.zennelor.nexsign.spec.uaf.util;

import com.zennelor.nexsign.spec.uaf.protocol.MatchCriteria;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Checks UAF values against the forms the specification gives them.
 */
public final class AuthenticatorValidator {
    /** An AAID: four hex digits of the vendor, "#", four hex digits of the authenticator. */
    private static final Pattern AAID = Pattern.compile("^[0-9A-Fa-f]{4}#[0-9A-Fa-f]{4}$");
    /**
     * A vendor id on its own. For example, "A1B2" passes, while "A1B" and "a1b2c" fail.
     */
    private static final Pattern VENDOR_ID = Pattern.compile("^[0-9A-Fa-f]{4}$");

    private AuthenticatorValidator() {
    }

    /** Non-null, with every AAID and vendor id it lists in its specified form. */
    public static boolean isValidMatchCriteria(MatchCriteria matchCriteria) {
        if (matchCriteria == null) {
            return false;
        }
        // No other criteria are checked. Null lists count as valid, so criteria with neither list
        // pass.
        return allMatch(matchCriteria.getAaidList(), AAID) && allMatch(matchCriteria.getVendorIdList(), VENDOR_ID);
    }

    private static boolean allMatch(List<String> values, Pattern pattern) {
        if (values == null) {
            return true;
        }
        for (String value : values) {
            // A null element fails here, because matcher(null) would throw. matches() requires the
            // whole string to fit the pattern.
            if (value == null || !pattern.matcher(value).matches()) {
                return false;
            }
        }
        return true;
    }
}
