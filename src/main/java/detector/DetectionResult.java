package detector;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.util.List;

/**
 * Pairs the scanned matrix with the point arrays found in it, stored as given.
 */
public final class DetectionResult {

    private final BitMatrix bitMatrix;
    private final List<ResultPoint[]> results;

    public DetectionResult(BitMatrix bitMatrix, List<ResultPoint[]> results) {
        this.bitMatrix = bitMatrix;
        this.results = results;
    }

    public BitMatrix getBitMatrix() {
        return bitMatrix;
    }

    public List<ResultPoint[]> getResults() {
        return results;
    }

}
