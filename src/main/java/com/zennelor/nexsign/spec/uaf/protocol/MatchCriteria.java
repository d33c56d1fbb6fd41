/*
 * Holds policy criteria mapped from JSON. The SerializedName annotations translate the member
 * names aaid, vendorID, keyIDs, exts and the plural lists into the field names. Every field is a
 * boxed type or a list, so a getter returns null for any criterion the policy leaves out. Callers
 * must treat null as no constraint, not as zero or empty. AuthenticatorValidator reads the AAID
 * and vendor lists in this way.
 */
package com.zennelor.nexsign.spec.uaf.protocol;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * UAF MatchCriteria: which authenticators a policy accepts, by AAID, or by vendor and properties.
 * An absent member is null.
 */
public class MatchCriteria {
    @SerializedName("aaid")
    private List<String> aaidList;
    @SerializedName("vendorID")
    private List<String> vendorIdList;
    @SerializedName("keyIDs")
    private List<String> keyIdList;
    /**
     * Boxed numbers tell an absent criterion (null) apart from an explicit value of 0.
     */
    private Integer userVerification;
    private Short keyProtection;
    private Short matcherProtection;
    private Integer attachmentHint;
    private Short tcDisplay;
    @SerializedName("authenticationAlgorithms")
    private List<Short> authenticationAlgorithmList;
    @SerializedName("assertionSchemes")
    private List<String> assertionSchemeList;
    @SerializedName("attestationTypes")
    private List<Short> attestationTypeList;
    @SerializedName("exts")
    private List<Extension> extensionList;

    public List<String> getAaidList() {
        return aaidList;
    }

    public List<String> getVendorIdList() {
        return vendorIdList;
    }

    public List<String> getKeyIdList() {
        return keyIdList;
    }

    public Integer getUserVerification() {
        return userVerification;
    }

    public Short getKeyProtection() {
        return keyProtection;
    }

    public Short getMatcherProtection() {
        return matcherProtection;
    }

    public Integer getAttachmentHint() {
        return attachmentHint;
    }

    public Short getTcDisplay() {
        return tcDisplay;
    }

    public List<Short> getAuthenticationAlgorithmList() {
        return authenticationAlgorithmList;
    }

    public List<String> getAssertionSchemeList() {
        return assertionSchemeList;
    }

    public List<Short> getAttestationTypeList() {
        return attestationTypeList;
    }

    /**
     * Returns the stored list directly. It is null when exts is absent.
     */
    public List<Extension> getExtensionList() {
        return extensionList;
    }
}
