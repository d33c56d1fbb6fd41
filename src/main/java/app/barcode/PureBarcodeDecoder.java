package app.barcode;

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

import java.util.Map;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

import com.google.zxing.maxicode.decoder.Decoder;

/**
 * This implementation decodes a MaxiCode from a pure image; other images are rejected.
 *
 */
public final class PureBarcodeDecoder implements Reader {

  /**
   * No result points are reported, so one empty array is shared by every result.
   */
  private static final ResultPoint[] NO_POINTS = new ResultPoint[0];

  private final Decoder decoder = new Decoder();

  /**
   * Locates and decodes a MaxiCode in an image.
   */
  @Override
  public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
    return decode(image, null);
  }

  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException, ChecksumException, FormatException {
    // Only images flagged as pure barcodes are supported.
    if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
      throw NotFoundException.getNotFoundInstance();
    }

    BitMatrix bits = sampleBitMatrix(image.getBlackMatrix());

    DecoderResult decoderResult = decoder.decode(bits, hints);
    Result result = new Result(
      decoderResult.getText(),
      decoderResult.getRawBytes(),
      NO_POINTS,
      BarcodeFormat.MAXICODE);
    String ecLevel = decoderResult.getECLevel();
    // The level is optional and is put in the metadata only when the decoder supplies one.
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }

  /**
   * This method reads a code from a "pure" image -- that is, pure monochrome image
   * which contains only an unrotated, unskewed, image of a code, with some white border
   * around it.
   */
  private static BitMatrix sampleBitMatrix(BitMatrix image) throws NotFoundException {
    // This is the bounding box of all set bits: left, top, width, height. It is null when no bit
    // is set.
    int[] enclosingRectangle = image.getEnclosingRectangle();
    if (enclosingRectangle == null) {
      throw NotFoundException.getNotFoundInstance();
    }
    int left = enclosingRectangle[0];
    int top = enclosingRectangle[1];
    int width = enclosingRectangle[2];
    int height = enclosingRectangle[3];

    // Now just read off the bits
    BitMatrix bits = new BitMatrix(30, 33);
    // The output grid is 30 columns by 33 rows, and each module is sampled at its centre.
    for (int y = 0; y < 33; y++) {
      // Example with height 330: row 0 samples top+5 and row 1 samples top+15.
      int iOffset = top + (y * height + height / 2) / 33;
      // Example with width 300: column 0 samples left+5 on even rows and left+10 on odd rows.
      for (int x = 0; x < 30; x++) {
        // Odd rows are shifted by half a module.
        int jOffset = left + (x * width + width / 2 + (y & 0x01) * width / 2) / 30;
        if (image.get(jOffset, iOffset)) {
          bits.set(x, y);
        }
      }
    }
    return bits;
  }

  @Override
  public void reset() {
    // do nothing
  }

}
