/*
 * Implements ZXing's Reader for PDF417. FinderDetector first finds candidate symbols, each given
 * as eight ResultPoints. For each candidate, PDF417ScanningDecoder decodes the symbol inside a
 * minimum and maximum codeword width, both estimated from horizontal distances between point
 * pairs. Each decode becomes a Result tagged with its error-correction level and any PDF417
 * metadata. decode always asks the detector for a single symbol, returns the first Result and
 * throws NotFoundException when none is found.
 */
package barcode.pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.pdf417.PDF417ResultMetadata;
import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;
import detector.DetectionResult;
import detector.FinderDetector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Pdf417Reader implements Reader {

    /**
     * Locates and decodes a PDF417 code in an image.
     */
    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, FormatException, ChecksumException {
        return decode(image, null);
    }

    /**
     * There is no catch around the loop, so a FormatException or ChecksumException from any
     * candidate aborts the whole call, and no partial list is returned.
     */
    private static Result[] decodeMultiple(BinaryBitmap image, Map<DecodeHintType, ?> hints, boolean multiple)
            throws NotFoundException, FormatException, ChecksumException {
        List<Result> results = new ArrayList<>();
        DetectionResult detectorResult = FinderDetector.detect(image, hints, multiple);
        for (ResultPoint[] points : detectorResult.getResults()) {
            // Points 4 to 7 are passed as the decoder's top-left, bottom-left, top-right and
            // bottom-right image points.
            DecoderResult decoderResult = PDF417ScanningDecoder.decode(detectorResult.getBitMatrix(), points[4], points[5],
                    points[6], points[7], computeMinWidth(points), computeMaxWidth(points));
            Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.PDF_417);
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getECLevel());
            // getOther() is null or the PDF417ResultMetadata the scanning decoder sets.
            PDF417ResultMetadata pdf417ResultMetadata = (PDF417ResultMetadata) decoderResult.getOther();
            if (pdf417ResultMetadata != null) {
                result.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, pdf417ResultMetadata);
            }
            results.add(result);
        }
        return results.toArray(new Result[results.size()]);
    }

    /**
     * Takes the largest of the horizontal distances 0–4 and 1–5 and of the distances 6–2 and 7–3
     * scaled by 17/18. Integer math multiplies before dividing, so a 36-pixel right-hand distance
     * gives 36*17/18 = 34. A null endpoint contributes 0, so it cannot raise the maximum.
     */
    private static int computeMaxWidth(ResultPoint[] p) {
        return Math.max(Math.max(pointDistance(p[0], p[4]), pointDistance(p[6], p[2]) * 17 / 18),
                Math.max(pointDistance(p[1], p[5]), pointDistance(p[7], p[3]) * 17 / 18));
    }

    /**
     * Same four distances as computeMaxWidth, but taking the smallest. For example, left distances
     * of 34 and 35 with right distances scaling to 34 and 33 give 33.
     */
    private static int computeMinWidth(ResultPoint[] p) {
        return Math.min(Math.min(pointDistanceOrMax(p[0], p[4]), pointDistanceOrMax(p[6], p[2]) * 17 / 18),
                Math.min(pointDistanceOrMax(p[1], p[5]), pointDistanceOrMax(p[7], p[3]) * 17 / 18));
    }

    @Override
    public void reset() {
        // nothing needs to be reset
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
            throws NotFoundException, FormatException, ChecksumException {
        Result[] result = decodeMultiple(image, hints, false);
        // Rejects a null or empty array and a null first entry alike, and only the first result is
        // returned.
        if (result == null || result.length == 0 || result[0] == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        return result[0];
    }

    private static int pointDistance(ResultPoint a, ResultPoint b) {
        // Absolute x difference, truncated to int; with a null point it returns 0.
        return a != null && b != null ? (int) Math.abs(a.getX() - b.getX()) : 0;
    }

    private static int pointDistanceOrMax(ResultPoint a, ResultPoint b) {
        // A null point gives Integer.MAX_VALUE instead of 0, so a missing left-side pair does not
        // lower the minimum.
        return a != null && b != null ? (int) Math.abs(a.getX() - b.getX()) : Integer.MAX_VALUE;
    }
}
