/*
 * Encodes text with zxing's AztecWriter, renders the matrix to pixels and decodes it with
 * AztecReader. The cases are: straight, mirrored, with a result point callback in the hints, and
 * blank, which must throw NotFoundException.
 */
package app.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.aztec.AztecWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class AztecReaderTest {

    /** Renders the matrix black on white, each module 3 px, with a white border, mirrored on request. */
    private static BinaryBitmap image(BitMatrix m, boolean mirror) {
        int scale = 3, border = 12;
        // A 15 by 15 matrix, for example, becomes 15 × 3 + 2 × 12 = 69 pixels on each side.
        int w = m.getWidth() * scale + 2 * border, h = m.getHeight() * scale + 2 * border;
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int mx = (x - border) / scale, my = (y - border) / scale;
                // Integer division truncates toward zero, so x = 11 gives (11 - 12) / 3 = 0. The x
                // >= border and y >= border tests keep such border pixels from reading module 0.
                boolean inside = x >= border && y >= border && mx < m.getWidth() && my < m.getHeight();
                if (inside && mirror) {
                    // Only columns are flipped, which gives the left-right mirror image.
                    mx = m.getWidth() - 1 - mx;
                }
                px[y * w + x] = inside && m.get(mx, my) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)));
    }

    private static BitMatrix aztec(String text) {
        // Zero width and height let the writer use the symbol's own size.
        return new AztecWriter().encode(text, BarcodeFormat.AZTEC, 0, 0);
    }

    @Test
    public void decodesAnAztecSymbolMadeByZxing() throws Exception {
        Result result = new AztecReader().decode(image(aztec("Patient 31101411 ward 7"), false));

        assertEquals("Patient 31101411 ward 7", result.getText());
        assertEquals(BarcodeFormat.AZTEC, result.getBarcodeFormat());
        assertNotNull(result.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
        assertEquals(4, result.getResultPoints().length);
    }

    @Test
    public void decodesTheMirroredSymbolOnTheSecondTry() throws Exception {
        Result result = new AztecReader().decode(image(aztec("mirrored code"), true));

        assertEquals("mirrored code", result.getText());
    }

    @Test
    public void passesTheCornerPointsToTheResultPointCallback() throws Exception {
        final List<ResultPoint> seen = new ArrayList<>();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // The cast gives the method reference a target type, since the hint map's values are
        // Object.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, (ResultPointCallback) seen::add);

        Result result = new AztecReader().decode(image(aztec("callback"), false), hints);

        // Each result point is reported to the callback, so the counts match and are not zero.
        assertEquals(result.getResultPoints().length, seen.size());
        assertFalse(seen.isEmpty());
    }

    @Test(expected = NotFoundException.class)
    public void blankImageIsNotFound() throws Exception {
        // A new 30 by 30 matrix has no set modules, so the image is plain white, 114 pixels on
        // each side.
        new AztecReader().decode(image(new BitMatrix(30, 30), false));
    }
}
