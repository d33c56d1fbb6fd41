/*
 * Implements the ZXing Reader for Aztec codes by running the library's detector and decoder on the
 * image's black matrix, first normally and then mirrored. The first successful decode supplies the
 * text, raw bytes, bit count and corner points to a Result. Byte-segment and error-correction
 * metadata are attached when present, and a point callback from the hints is told about each
 * corner. The reader keeps no state between calls.
 */
package app.decode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.aztec.AztecDetectorResult;
import com.google.zxing.aztec.decoder.Decoder;
import com.google.zxing.aztec.detector.Detector;
import com.google.zxing.common.DecoderResult;

import java.util.List;
import java.util.Map;

public final class AztecReader implements Reader {

    /**
     * Locates and decodes an Aztec code in an image.
     */
    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, FormatException {
        // Delegates with no hints, so no result-point callback is notified.
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
            throws NotFoundException, FormatException {
        // Failures from the first attempt are kept so they can be rethrown in preference to the
        // mirrored attempt's failure.
        NotFoundException nfe = null;
        FormatException fe = null;
        DecoderResult decoderResult = null;
        ResultPoint[] points = null;
        // One detector, built from the binarized image, serves both attempts.
        Detector detector = new Detector(image.getBlackMatrix());
        try {
            AztecDetectorResult detectorResult = detector.detect(false);
            points = detectorResult.getPoints();
            Decoder decoder = new Decoder();
            decoderResult = decoder.decode(detectorResult);
        } catch (NotFoundException e) {
            nfe = e;
        } catch (FormatException e) {
            fe = e;
        }
        // Retry with the mirrored symbol; report the first failure if that fails too
        if (decoderResult == null) {
            try {
                AztecDetectorResult detectorResult = detector.detect(true);
                // Points from the mirrored detection replace any from the first attempt, so the
                // Result carries the corners of the symbol that decoded.
                points = detectorResult.getPoints();
                Decoder decoder = new Decoder();
                decoderResult = decoder.decode(detectorResult);
            } catch (NotFoundException | FormatException e) {
                if (nfe != null) {
                    throw nfe;
                }
                if (fe != null) {
                    throw fe;
                }
                throw e;
            }
        }
        if (hints != null) {
            // Points is non-null here because reaching this line requires a successful detection.
            ResultPointCallback rpcb = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            if (rpcb != null) {
                for (ResultPoint point : points) {
                    rpcb.foundPossibleResultPoint(point);
                }
            }
        }
        Result result = new Result(decoderResult.getText(),
                decoderResult.getRawBytes(),
                decoderResult.getNumBits(),
                points,
                BarcodeFormat.AZTEC,
                System.currentTimeMillis());

        // Metadata is added only when the decoder produced it, so a missing value leaves no key.
        List<byte[]> byteSegments = decoderResult.getByteSegments();
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }

        return result;
    }

    /**
     * There is nothing to clear, because each decode builds its own detector and decoder.
     */
    @Override
    public void reset() {
        // do nothing
    }
}
