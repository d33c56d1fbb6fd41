/*
 * Extends the ZXing detector result with three facts about a located Aztec symbol: whether it is
 * the compact form, how many data blocks it holds and how many layers it has. All three are fixed
 * at construction and read back through getters.
 */
package app.decode;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;

public final class AztecDetectorResult extends DetectorResult {

    private final boolean compact;
    private final int nbDatablocks;
    private final int nbLayers;

    public AztecDetectorResult(BitMatrix bits,
                               ResultPoint[] points,
                               boolean compact,
                               int nbDatablocks,
                               int nbLayers) {
        super(bits, points);
        this.compact = compact;
        this.nbDatablocks = nbDatablocks;
        this.nbLayers = nbLayers;
    }

    public int getNbDatablocks() {
        return nbDatablocks;
    }

    public int getNbLayers() {
        return nbLayers;
    }

    public boolean isCompact() {
        return compact;
    }
}
