package com.google.zxing.maxicode;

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
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.maxicode.decoder.PureMaxiCodeDecoder;

import java.util.Map;

/**
 * Reads a 30x33 module code from pure images only. It never searches for, rotates or de-skews the
 * symbol.
 */
public final class PureMaxiCodeReader implements Reader {

  /**
   * Shared empty array, because a pure image is sampled without locating any points to report.
   */
  private static final ResultPoint[] NO_POINTS = new ResultPoint[0];

  private final PureMaxiCodeDecoder decoder = new PureMaxiCodeDecoder();

  @Override
  public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
    return decode(image, null);
  }

  /**
   * Decodes a code from a pure image. The pure barcode hint is required.
   *
   * @return the decoded result, with the error correction level as metadata when present
   * @throws ChecksumException if error correction fails
   * @throws NotFoundException if the pure barcode hint is missing or no code is found in the image
   */
  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
      throws ChecksumException, FormatException, NotFoundException {
    // A null map or a map without the pure barcode hint fails with NotFoundException before any sampling is tried.
    if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
      throw NotFoundException.getNotFoundInstance();
    }
    BitMatrix bits = extractPureBits(image.getBlackMatrix());
    DecoderResult decoderResult = decoder.decode(bits, hints);
    Result result = new Result(
        decoderResult.getText(),
        decoderResult.getRawBytes(),
        NO_POINTS,
        BarcodeFormat.MAXICODE);
    String ecLevel = decoderResult.getECLevel();
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }

  @Override
  public void reset() {
    // do nothing
  }

  /**
   * Samples a 30x33 grid of modules from a "pure" image -- that is, a monochrome image
   * which contains only an unrotated, unskewed image of a code, with some white border
   * around it. Odd rows are shifted by half a module.
   */
  private static BitMatrix extractPureBits(BitMatrix image) throws NotFoundException {
    int[] enclosingRectangle = image.getEnclosingRectangle();
    // A null rectangle means no symbol bounds were found, which is reported as not found.
    if (enclosingRectangle == null) {
      throw NotFoundException.getNotFoundInstance();
    }

    final int left = enclosingRectangle[0];
    final int top = enclosingRectangle[1];
    final int width = enclosingRectangle[2];
    final int height = enclosingRectangle[3];

    BitMatrix bits = new BitMatrix(30, 33);
    for (int y = 0; y < 33; y++) {
      // Takes the centre of each row. With height 330, row 0 maps to top+5 and row 32 to top+325.
      // Multiplying before dividing keeps rounding per row.
      int iy = top + (y * height + height / 2) / 33;
      for (int x = 0; x < 30; x++) {
        // Odd rows add half a module before dividing, which matches the stagger. With width 300,
        // column 0 maps to left+5 on even rows and left+10 on odd rows.
        int ix = left + (x * width + width / 2 + (y & 0x01) * width / 2) / 30;
        if (image.get(ix, iy)) {
          bits.set(x, y);
        }
      }
    }
    return bits;
  }

}
