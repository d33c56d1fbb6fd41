/*
 * Holds two more fixed integer resource IDs as public compile-time constants.
 */
package app.resources;

/**
 * Raw resource IDs.
 */
public final class ResIdsSecondary {

    public static final int firstResId = 0x7f0c003a;
    public static final int secondResId = 0x7f0c00a9;

}
