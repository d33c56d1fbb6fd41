package detector;

import i8.o_2;

import java.util.List;

/**
 * Pairs the scanned matrix with the point arrays found in it, stored as given.
 */
public final class DetectionResult {

    private final m8.b_2 bitMatrix;
    private final List<o_2[]> results;

    public DetectionResult(m8.b_2 bitMatrix, List<o_2[]> results) {
        this.bitMatrix = bitMatrix;
        this.results = results;
    }

    public m8.b_2 getBitMatrix() {
        return bitMatrix;
    }

    public List<o_2[]> getResults() {
        return results;
    }

}
