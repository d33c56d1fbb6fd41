/*
 * Holds two fixed integer resource IDs as public compile-time constants.
 */
package app.resources;

/**
 * Raw resource IDs.
 */
public final class ResIdsPrimary {

    public static final int firstResId = 0x7f0700de;
    public static final int secondResId = 0x7f070167;

}
