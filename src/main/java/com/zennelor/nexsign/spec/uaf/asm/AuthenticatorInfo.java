/*
 * Read-only holder of one authenticator's description as the ASM reports it in JSON. There are no
 * setters or constructors with arguments, so the fields get values only through reflective mapping
 * such as Gson's. The SerializedName annotations steer that mapping for the two list fields whose
 * JSON names differ from the field names. The getters return the stored objects directly.
 */
package com.zennelor.nexsign.spec.uaf.asm;

import com.google.gson.annotations.SerializedName;
import com.zennelor.nexsign.spec.common.metadata.statement.DisplayPngCharacteristicsDescriptor;

import java.util.List;

/**
 * UAF ASM AuthenticatorInfo: what an authenticator of this device is and can do.
 */
public class AuthenticatorInfo {
    private String aaid;
    private String assertionScheme;
    private short authenticationAlgorithm;
    private List<Short> attestationTypes;
    /**
     * Boxed, unlike the other numbers, so an absent userVerification stays null instead of reading
     * as 0.
     */
    private Integer userVerification;
    private short keyProtection;
    private short matcherProtection;
    private int attachmentHint;
    private short tcDisplay;
    private String tcDisplayContentType;
    /**
     * The JSON name keeps the upper-case PNG. The list is null when the member is absent.
     */
    @SerializedName("tcDisplayPNGCharacteristics")
    private List<DisplayPngCharacteristicsDescriptor> tcDisplayPngCharacteristicList;
    @SerializedName("supportedExtensionIDs")
    private List<String> supportedExtensionIdList;

    public String getAaid() {
        return aaid;
    }

    public String getAssertionScheme() {
        return assertionScheme;
    }

    public short getAuthenticationAlgorithm() {
        return authenticationAlgorithm;
    }

    /**
     * Returns the stored list itself, so changes by the caller show in this object. The list is
     * null when the member is absent.
     */
    public List<Short> getAttestationTypeList() {
        return attestationTypes;
    }

    public Integer getUserVerification() {
        return userVerification;
    }

    public short getKeyProtection() {
        return keyProtection;
    }

    public short getMatcherProtection() {
        return matcherProtection;
    }

    public int getAttachmentHint() {
        return attachmentHint;
    }

    public short getTcDisplay() {
        return tcDisplay;
    }

    public String getTcDisplayContentType() {
        return tcDisplayContentType;
    }

    public List<DisplayPngCharacteristicsDescriptor> getTcDisplayPngCharacteristicList() {
        return tcDisplayPngCharacteristicList;
    }

    public List<String> getSupportedExtensionIdList() {
        return supportedExtensionIdList;
    }
}
