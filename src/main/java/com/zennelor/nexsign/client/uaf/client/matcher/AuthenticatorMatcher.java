/*
 * Decides whether one authenticator satisfies a UAF match criteria set, and which transactions an
 * authenticator can display. match stores the authenticator and criteria in fields, validates the
 * criteria, then follows one of two paths. With an AAID list it checks AAID, key IDs, attachment
 * hint and extensions; otherwise it checks vendor ID, key IDs and each descriptive property in
 * turn, stopping at the first mismatch. The private check helpers read those fields, so their
 * results only mean something after match has set them. matchTransaction separately fills
 * matchedTransactions, which getMatchedTransactions returns.
 */
package com.zennelor.nexsign.client.uaf.client.matcher;

import com.zennelor.nexsign.client.uaf.client.ClientContext;
import com.zennelor.nexsign.client.uaf.client.common.Log;
import com.zennelor.nexsign.client.uaf.client.registry.AuthenticatorRegistry;
import com.zennelor.nexsign.spec.common.metadata.statement.DisplayPngCharacteristicsDescriptor;
import com.zennelor.nexsign.spec.uaf.asm.AuthenticatorInfo;
import com.zennelor.nexsign.spec.uaf.common.Transaction;
import com.zennelor.nexsign.spec.uaf.protocol.Extension;
import com.zennelor.nexsign.spec.uaf.protocol.MatchCriteria;
import com.zennelor.nexsign.spec.uaf.util.AuthenticatorValidator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.google.common.base.Predicate;

import com.google.common.collect.Iterables;

public class AuthenticatorMatcher {
    static final String TAG = "c";
    private final ClientContext clientContext;
    private final String facetId;
    private AuthenticatorInfo authenticatorInfo;
    private MatchCriteria matchCriteria;
    private List<Transaction> matchedTransactions;

    /**
     * Kept at this initial value unless checkAttestationTypes finds an attestation type shared by
     * criteria and authenticator; it is not reset between match calls.
     */
    Short attestationType = (short) 15879;

    public AuthenticatorMatcher(String facetId, ClientContext clientContext) {
        this.facetId = facetId;
        this.clientContext = clientContext;
    }

    /**
     * Lets a missing and an empty criteria list be treated alike, as no restriction.
     */
    static boolean isNullOrEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Passes when the criteria list no key IDs; otherwise at least one listed key ID must be among
     * those the registry holds for this facet and the authenticator's AAID, and an authenticator
     * with no registered key IDs fails.
     */
    private boolean checkKeyIds() {
        List<String> list = this.matchCriteria.getKeyIdList();
        if (isNullOrEmpty(list)) {
            return true;
        }
        final List<String> authenticatorKeyIds = AuthenticatorRegistry.getInstance()
                .getKeyIdList(this.facetId, this.authenticatorInfo.getAaid(), this.clientContext);
        if (isNullOrEmpty(authenticatorKeyIds)) {
            Log.d(TAG, "authenticator KeyIdList is null or empty");
            return false;
        }
        return Iterables.any(list, new Predicate() {
            @Override
            public final boolean apply(Object o) {
                String keyId = (String) o;
                return authenticatorKeyIds.contains(keyId);
            }
        });
    }

    private boolean checkAttachmentHint() {
        Integer attachmentHint = this.matchCriteria.getAttachmentHint();
        if (attachmentHint == null) {
            return true;
        }
        // Bitwise overlap: a criteria hint of 0x1 against an authenticator hint of 0x3 gives 0x1
        // and matches, while 0x4 against 0x3 gives 0 and fails.
        return (this.authenticatorInfo.getAttachmentHint() & attachmentHint) != 0;
    }

    private boolean checkAttestationTypes() {
        List<Short> list = this.matchCriteria.getAttestationTypeList();
        if (isNullOrEmpty(list)) {
            return true;
        }
        List<Short> attestationTypeList = this.authenticatorInfo.getAttestationTypeList();
        if (isNullOrEmpty(attestationTypeList)) {
            Log.d(TAG, "authenticator attestationTypes is null or empty");
            return false;
        }
        // Criteria order decides which common type is recorded: criteria [a, b] against
        // authenticator [b, a] stores a.
        Iterator<Short> it = list.iterator();
        while (it.hasNext()) {
            Short next = it.next();
            if (attestationTypeList.contains(next)) {
                this.attestationType = next;
                return true;
            }
        }
        return false;
    }

    /**
     * Extensions with failIfUnknown false never fail inside the loop, and those with it true must
     * appear among the authenticator's supported IDs; if the authenticator lists no supported IDs
     * at all, any non-empty criteria extension list fails whatever its flags.
     */
    private boolean checkExtensions() {
        String message;
        List<Extension> list = this.matchCriteria.getExtensionList();
        if (isNullOrEmpty(list)) {
            return true;
        }
        List<String> supportedExtensionIdList = this.authenticatorInfo.getSupportedExtensionIdList();
        if (isNullOrEmpty(supportedExtensionIdList)) {
            message = "authenticator extensionIdList is null or empty";
        } else {
            for (Extension extension : list) {
                if (!extension.getFailIfUnknown()) {
                    Log.d(TAG, "getFailIfUnknown is false");
                } else if (supportedExtensionIdList.contains(extension.getId())) {
                    continue;
                } else {
                    message = "authenticator does not contain " + extension.getId();
                    Log.d(TAG, message);
                    return false;
                }
            }
            return true;
        }
        Log.d(TAG, message);
        return false;
    }

    /**
     * Returns null rather than an empty list when matchTransaction has not run or kept nothing.
     */
    public final List<Transaction> getMatchedTransactions() {
        List<Transaction> list = this.matchedTransactions;
        if (list == null || list.isEmpty()) {
            return null;
        }
        return this.matchedTransactions;
    }

    /**
     * Returns true only when the criteria pass validation and every check on the chosen path
     * passes; invalid criteria just yield false with a warning.
     */
    public final boolean match(AuthenticatorInfo authenticatorInfo, MatchCriteria matchCriteria) {
        String tag = TAG;
        Log.v(tag, "Enter match(" + authenticatorInfo + ", " + matchCriteria + ")");
        // These fields must be set before any check helper runs, since the helpers read them
        // instead of taking parameters.
        this.authenticatorInfo = authenticatorInfo;
        this.matchCriteria = matchCriteria;
        List<String> aaidList = matchCriteria.getAaidList();
        boolean matched = false;
        boolean hasAaidList = aaidList != null && !aaidList.isEmpty();
        boolean criteriaValid;
        if (!AuthenticatorValidator.isValidMatchCriteria(this.matchCriteria)) {
            Log.w(tag, "mMatchCriteria(" + this.matchCriteria + ") is invalid.");
            criteriaValid = false;
        } else if (hasAaidList) {
            // With an AAID list, none of the descriptive criteria may be set
            criteriaValid = this.matchCriteria.getVendorIdList() == null
                    && this.matchCriteria.getUserVerification() == null
                    && this.matchCriteria.getKeyProtection() == null
                    && this.matchCriteria.getMatcherProtection() == null
                    && this.matchCriteria.getTcDisplay() == null
                    && this.matchCriteria.getAttestationTypeList() == null
                    && this.matchCriteria.getAuthenticationAlgorithmList() == null
                    && this.matchCriteria.getAssertionSchemeList() == null;
        } else {
            // Without an AAID list, key IDs are not allowed and algorithms and assertion schemes are required
            criteriaValid = this.matchCriteria.getKeyIdList() == null
                    && this.matchCriteria.getAuthenticationAlgorithmList() != null
                    && this.matchCriteria.getAssertionSchemeList() != null;
        }
        if (!criteriaValid) {
            Log.w(tag, "matchCriteria is invalid");
        } else if (hasAaidList) {
            List<String> criteriaAaidList = this.matchCriteria.getAaidList();
            // The && chain stops at the first failing check, so the later helpers do not run once
            // one fails.
            if ((isNullOrEmpty(criteriaAaidList) || criteriaAaidList.contains(this.authenticatorInfo.getAaid()))
                    && checkKeyIds() && checkAttachmentHint() && checkExtensions()) {
                matched = true;
            }
        } else {
            List<String> vendorIdList = this.matchCriteria.getVendorIdList();
            // The vendor ID is taken as the first four characters of the AAID, so an AAID of
            // ABCD#0001 is compared as ABCD.
            if ((isNullOrEmpty(vendorIdList)
                    || vendorIdList.contains(this.authenticatorInfo.getAaid().substring(0, 4)))
                    && checkKeyIds()) {
                Integer userVerification = this.matchCriteria.getUserVerification();
                boolean userVerificationMatches;
                if (userVerification == null) {
                    userVerificationMatches = true;
                } else {
                    Integer authenticatorUserVerification = this.authenticatorInfo.getUserVerification();
                    // Example: criteria 0x2 against authenticator 0x6 are unequal, neither carries
                    // 0x400, and 0x2 & 0x6 = 0x2, so they match; authenticator 0x402 against
                    // criteria 0x2 fails.
                    if (authenticatorUserVerification.equals(userVerification)) {
                        userVerificationMatches = true;
                    } else {
                        // Values carrying the 0x400 flag only match when equal
                        userVerificationMatches = (authenticatorUserVerification.intValue() & 0x400) == 0
                                && (userVerification.intValue() & 0x400) == 0
                                && (userVerification.intValue() & authenticatorUserVerification.intValue()) != 0;
                    }
                }
                if (userVerificationMatches) {
                    Short keyProtection = this.matchCriteria.getKeyProtection();
                    // Same bitwise-overlap rule as the attachment hint, applied here and below to
                    // matcher protection and TC display.
                    boolean keyProtectionMatches = keyProtection == null
                            || (keyProtection.shortValue() & this.authenticatorInfo.getKeyProtection()) != 0;
                    if (keyProtectionMatches) {
                        Short matcherProtection = this.matchCriteria.getMatcherProtection();
                        boolean matcherProtectionMatches = matcherProtection == null
                                || (matcherProtection.shortValue() & this.authenticatorInfo.getMatcherProtection()) != 0;
                        if (matcherProtectionMatches && checkAttachmentHint()) {
                            Short tcDisplay = this.matchCriteria.getTcDisplay();
                            boolean tcDisplayMatches = tcDisplay == null
                                    || (tcDisplay.shortValue() & this.authenticatorInfo.getTcDisplay()) != 0;
                            if (tcDisplayMatches) {
                                List<Short> authenticationAlgorithmList =
                                        this.matchCriteria.getAuthenticationAlgorithmList();
                                // An empty algorithm list accepts any algorithm; otherwise the
                                // authenticator's single algorithm value must be listed.
                                if (isNullOrEmpty(authenticationAlgorithmList)
                                        || authenticationAlgorithmList.contains(
                                        Short.valueOf(this.authenticatorInfo.getAuthenticationAlgorithm()))) {
                                    List<String> assertionSchemeList = this.matchCriteria.getAssertionSchemeList();
                                    // checkAttestationTypes runs only after the assertion scheme
                                    // matches, and it may overwrite attestationType even when
                                    // checkExtensions then fails.
                                    if ((isNullOrEmpty(assertionSchemeList)
                                            || assertionSchemeList.contains(this.authenticatorInfo.getAssertionScheme()))
                                            && checkAttestationTypes() && checkExtensions()) {
                                        matched = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        Log.v(tag, "Exit match() return " + (matched ? "true" : "false"));
        return matched;
    }

    /**
     * Keeps the transactions whose content type equals the authenticator's TC display content type
     * and returns whether any were kept; an empty content type returns false before
     * matchedTransactions is touched, leaving the previous result in place.
     */
    public final boolean matchTransaction(AuthenticatorInfo info,
                                          List<Transaction> list) {
        String tag = TAG;
        Log.v(tag, "Enter matchTransaction(" + info + ", " + list + ")");
        final String tcDisplayContentType = info.getTcDisplayContentType();
        if (tcDisplayContentType.isEmpty()) {
            Log.v(tag, "tcDisplayContentType is EMPTIED");
            return false;
        }
        final List<DisplayPngCharacteristicsDescriptor> tcDisplayPngCharacteristicList =
                info.getTcDisplayPngCharacteristicList();
        // Reset on each call that gets past the content type check, so results never accumulate
        // across calls.
        this.matchedTransactions = new ArrayList<>();
        for (final Transaction transaction : list) {
            if (tcDisplayContentType.equals(transaction.getContentType())) {
                // For PNG content a transaction is kept only if some authenticator descriptor has
                // the same JSON form as the transaction's PNG characteristics; a transaction
                // without characteristics is accepted by any descriptor, but an empty descriptor
                // list still rejects it because Iterables.any finds nothing.
                if (tcDisplayContentType.equals("image/png")) {
                    if (!Iterables.any(tcDisplayPngCharacteristicList,
                            new Predicate() {
                                @Override
                                public final boolean apply(Object o) {
                                    DisplayPngCharacteristicsDescriptor descriptor =
                                            (DisplayPngCharacteristicsDescriptor) o;
                                    if (transaction.getTcDisplayPngCharacteristics() != null) {
                                        return descriptor.toJson()
                                                .equals(transaction.getTcDisplayPngCharacteristics().toJson());
                                    }
                                    Log.v(AuthenticatorMatcher.TAG, "transaction.getTcDisplayPngCharacteristics() " +
                                            "need to check the value.");
                                    return true;
                                }
                            })) {
                        continue;
                    }
                }
                this.matchedTransactions.add(transaction);
            }
        }
        boolean matched = !this.matchedTransactions.isEmpty();
        Log.v(TAG, "Exit matchTransaction() return " + (matched ? "true" : "false"));
        return matched;
    }
}
