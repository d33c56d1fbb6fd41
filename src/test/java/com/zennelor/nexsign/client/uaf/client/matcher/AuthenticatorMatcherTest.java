/*
 * Tests whether AuthenticatorMatcher judges one fixed authenticator, parsed from JSON into
 * AuthenticatorInfo, to fit a server's MatchCriteria for the facet FACET. Criteria are parsed with
 * Gson so each case spells out only the fields it tests, and the match helper builds a fresh
 * matcher for every call. Two kinds of criteria are covered. Descriptive ones cover vendor, bit
 * fields, algorithms, schemes and extensions. AAID lists also need key ids registered for the
 * facet in the "uaf_registry" preferences. A matcher also keeps the attestation type it chose and,
 * after matchTransaction, the transactions its display can show.
 */
package com.zennelor.nexsign.client.uaf.client.matcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennelor.nexsign.client.uaf.client.ClientContext;
import com.zennelor.nexsign.spec.uaf.asm.AuthenticatorInfo;
import com.zennelor.nexsign.spec.uaf.common.Transaction;
import com.zennelor.nexsign.spec.uaf.protocol.MatchCriteria;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AuthenticatorMatcherTest {

    private static final String FACET = "android:apk-key-hash:app";
    private final Context context = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();

    /**
     * The authenticator under test has userVerification 2, keyProtection 6 (bits 2 and 4),
     * algorithm 1, scheme UAFV1TLV, a text/plain display and the single extension "ext-a".
     */
    private final AuthenticatorInfo fingerprint = gson.fromJson("{\"aaid\":\"53D5#1530\",\"assertionScheme\":\"UAFV1TLV\","
            + "\"authenticationAlgorithm\":1,\"attestationTypes\":[15879,15880],\"userVerification\":2,"
            + "\"keyProtection\":6,\"matcherProtection\":2,\"attachmentHint\":1,\"tcDisplay\":1,"
            + "\"tcDisplayContentType\":\"text/plain\",\"supportedExtensionIDs\":[\"ext-a\"]}", AuthenticatorInfo.class);

    private boolean match(String criteria) {
        return new AuthenticatorMatcher(FACET, new ClientContext(context)).match(fingerprint, gson.fromJson(criteria, MatchCriteria.class));
    }

    @Test
    public void matchesByVendorAndPropertiesAndPicksThePreferredAttestation() {
        AuthenticatorMatcher matcher = new AuthenticatorMatcher(FACET, new ClientContext(context));
        // userVerification 6 (bits 2 and 4) includes the authenticator's 2, and keyProtection 2 is
        // one of the bits in 6, so both fields overlap. The attestation types list 15880 first.
        // Because 15880 is the one chosen, the matcher follows the criteria's order, not the
        // authenticator's list, which starts with 15879.
        MatchCriteria criteria = gson.fromJson("{\"vendorID\":[\"53D5\"],\"userVerification\":6,\"keyProtection\":2,"
                + "\"authenticationAlgorithms\":[1,2],\"assertionSchemes\":[\"UAFV1TLV\"],\"attestationTypes\":[15880,15879]}",
                MatchCriteria.class);

        assertTrue(matcher.match(fingerprint, criteria));
        assertEquals(Short.valueOf((short) 15880), matcher.attestationType);
    }

    @Test
    public void descriptiveRulesRefuseWhatTheAuthenticatorDoesNotHave() {
        // base supplies the algorithms and schemes that descriptive criteria need, so each case
        // fails only on the field it adds. For example, 1026 is 0x400 plus 2: bit 2 is shared with
        // the authenticator, but the all-of flag demands exactly 1026, which differs from 2.
        // keyProtection 8 shares no bit with 6.
        String base = "\"authenticationAlgorithms\":[1],\"assertionSchemes\":[\"UAFV1TLV\"]";
        // another vendor
        assertFalse(match("{\"vendorID\":[\"4746\"]," + base + "}"));
        // 0x400 (all of) only matches the same value
        assertFalse(match("{\"userVerification\":1026," + base + "}"));
        // no shared key protection bit
        assertFalse(match("{\"keyProtection\":8," + base + "}"));
        // an extension that must be known but is not
        assertFalse(match("{\"exts\":[{\"id\":\"ext-b\",\"fail_if_unknown\":true}]," + base + "}"));
        // This case differs from the one above only in fail_if_unknown. An unknown extension that
        // may be ignored does not block the match.
        assertTrue(match("{\"exts\":[{\"id\":\"ext-b\",\"fail_if_unknown\":false}]," + base + "}"));
        // without an AAID list, algorithms and schemes are required
        assertFalse(match("{\"vendorID\":[\"53D5\"]}"));
    }

    @Test
    public void anAaidListNeedsTheRegisteredKeyIdsAndNoDescriptiveCriteria() {
        String keyed = "{\"aaid\":[\"53D5#1530\"],\"keyIDs\":[\"key-1\"]}";
        // The criteria name the authenticator's AAID and key-1. With nothing registered yet for
        // the facet, the match fails.
        assertFalse(match(keyed));

        // Registered key ids are stored under FACET + "|" + AAID. commit writes synchronously, so
        // the next match already sees key-1.
        context.getSharedPreferences("uaf_registry", Context.MODE_PRIVATE).edit()
                .putStringSet(FACET + "|53D5#1530", new HashSet<>(Arrays.asList("key-0", "key-1"))).commit();
        assertTrue(match(keyed));
        // A different AAID fails. So does an AAID list mixed with a descriptive field, and so does
        // a malformed AAID string.
        assertFalse(match("{\"aaid\":[\"53D5#1531\"]}"));
        assertFalse(match("{\"aaid\":[\"53D5#1530\"],\"userVerification\":2}"));
        assertFalse(match("{\"aaid\":[\"not-an-aaid\"]}"));
    }

    @Test
    public void transactionsAreKeptByTheDisplaysContentType() {
        AuthenticatorMatcher matcher = new AuthenticatorMatcher(FACET, new ClientContext(context));
        List<Transaction> transactions = gson.fromJson("[{\"contentType\":\"image/png\",\"content\":\"aaa\"},"
                + "{\"contentType\":\"text/plain\",\"content\":\"Pay 10\"}]", new TypeToken<List<Transaction>>() { }.getType());

        // Only the text/plain transaction matches the display's content type, so the image/png one
        // is dropped from the kept list.
        assertTrue(matcher.matchTransaction(fingerprint, transactions));
        assertEquals(1, matcher.getMatchedTransactions().size());
        assertEquals("text/plain", matcher.getMatchedTransactions().get(0).getContentType());

        // With only the image/png transaction nothing fits. The kept list is reset to null rather
        // than left over from the previous call.
        assertFalse(matcher.matchTransaction(fingerprint, transactions.subList(0, 1)));
        assertNull(matcher.getMatchedTransactions());
    }
}
