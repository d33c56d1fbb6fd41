/*
 * Exposes the content type and the PNG characteristics of one transaction-confirmation entry that
 * is mapped from JSON.
 */
package com.zennelor.nexsign.spec.uaf.common;

import com.google.gson.annotations.SerializedName;
import com.zennelor.nexsign.spec.common.metadata.statement.DisplayPngCharacteristicsDescriptor;

/**
 * UAF Transaction: content for transaction confirmation, of one content type.
 */
public class Transaction {
    private String contentType;
    private String content;
    /**
     * Maps the JSON member tcDisplayPNGCharacteristics. It stays null when the entry carries none.
     */
    @SerializedName("tcDisplayPNGCharacteristics")
    private DisplayPngCharacteristicsDescriptor tcDisplayPngCharacteristics;

    public String getContentType() {
        return contentType;
    }

    public DisplayPngCharacteristicsDescriptor getTcDisplayPngCharacteristics() {
        return tcDisplayPngCharacteristics;
    }
}
