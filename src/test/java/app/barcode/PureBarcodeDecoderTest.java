/*
 * Checks that the pure barcode decoder refuses a plain image passed without the pure-barcode hint,
 * expecting NotFoundException.
 */
package app.barcode;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;

/**
 * zxing has no MaxiCode writer, so no symbol can be made here to decode; only the reader's rule
 * that it reads pure images alone is tested.
 */
public class PureBarcodeDecoderTest {

    @Test(expected = NotFoundException.class)
    public void imageNotFlaggedAsPureBarcodeIsRejected() throws Exception {
        int[] px = new int[60 * 60];
        java.util.Arrays.fill(px, 0xFFFFFFFF);
        // The loop blackens indices 0 to 1799, the top 30 of 60 rows, so the image is not blank
        // yet holds no symbol.
        for (int i = 0; i < 60 * 30; i++) {
            px[i] = 0xFF000000;
        }
        new PureBarcodeDecoder().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(60, 60, px))));
    }
}
