/*
 * Describes the PNG a transaction display can show, and writes itself to JSON with the Java field
 * names as the member names.
 */
package com.zennelor.nexsign.spec.common.metadata.statement;

import com.google.gson.Gson;

import java.util.List;

/**
 * FIDO metadata DisplayPNGCharacteristicsDescriptor: the PNG a transaction display can show.
 */
public class DisplayPngCharacteristicsDescriptor {
    private long width;
    private long height;
    private int bitDepth;
    private int colorType;
    private int compression;
    private int filter;
    private int interlace;
    private List<RgbPaletteEntry> plte;

    /** One colour of the PNG palette. */
    public static class RgbPaletteEntry {
        private int r;
        private int g;
        private int b;
    }

    /**
     * A default Gson leaves out null fields, so an absent plte does not appear in the output.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
