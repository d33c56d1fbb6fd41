/*
 * Tests Pdf417Reader on symbols encoded by zxing's PDF417Writer. pdf417 encodes text with no
 * margin at error correction level 2, and image draws the matrix into a binarized bitmap, either
 * upright or turned 180 degrees. The tests check the decoded text, the format and the metadata,
 * and that a blank image throws NotFoundException.
 */
package barcode.pdf417;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417ResultMetadata;
import com.google.zxing.pdf417.PDF417Writer;

import java.util.EnumMap;
import java.util.Map;

import org.junit.Test;

public class Pdf417ReaderTest {

    /** Renders the matrix black on white, each module 3 px, with a white border, turned 180 degrees on request. */
    private static BinaryBitmap image(BitMatrix m, boolean upsideDown) {
        // Each module becomes a 3 by 3 block inside a 30 px white border; for example, a 10 by 4
        // matrix gives a 90 by 72 pixel image.
        int scale = 3, border = 30;
        int w = m.getWidth() * scale + 2 * border, h = m.getHeight() * scale + 2 * border;
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Inside the left or top border these values come out zero or negative; the x >=
                // border and y >= border checks, not mx and my, keep those pixels white.
                int mx = (x - border) / scale, my = (y - border) / scale;
                boolean inside = x >= border && y >= border && mx < m.getWidth() && my < m.getHeight();
                if (inside && upsideDown) {
                    // Mirroring both coordinates turns the symbol 180 degrees, so the top-left
                    // pixel of the symbol is drawn from module (width-1, height-1).
                    mx = m.getWidth() - 1 - mx;
                    my = m.getHeight() - 1 - my;
                }
                // Opaque black for set modules and opaque white for everything else, including the
                // border.
                px[y * w + x] = inside && m.get(mx, my) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)));
    }

    private static BitMatrix pdf417(String text) throws Exception {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // A margin of 0 because image adds its own border; level 2 is the value the first test
        // expects back in the metadata.
        hints.put(EncodeHintType.MARGIN, 0);
        hints.put(EncodeHintType.ERROR_CORRECTION, 2);
        return new PDF417Writer().encode(text, BarcodeFormat.PDF_417, 0, 0, hints);
    }

    @Test
    public void decodesAPdf417SymbolMadeByZxing() throws Exception {
        Result result = new Pdf417Reader().decode(image(pdf417("RX 31101411 dept=IM count=2"), false));

        assertEquals("RX 31101411 dept=IM count=2", result.getText());
        assertEquals(BarcodeFormat.PDF_417, result.getBarcodeFormat());
        assertEquals("2", result.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
        // The scanning decoder always hands back zxing's own metadata type.
        assertTrue(result.getResultMetadata().get(ResultMetadataType.PDF417_EXTRA_METADATA) instanceof PDF417ResultMetadata);
    }

    @Test
    public void decodesAnUpsideDownSymbolAfterTurningTheMatrix() throws Exception {
        Result result = new Pdf417Reader().decode(image(pdf417("upside down"), true));

        assertEquals("upside down", result.getText());
    }

    @Test(expected = NotFoundException.class)
    public void blankImageIsNotFound() throws Exception {
        // A new BitMatrix has no set modules, so the image is all white.
        new Pdf417Reader().decode(image(new BitMatrix(60, 20), false));
    }
}
