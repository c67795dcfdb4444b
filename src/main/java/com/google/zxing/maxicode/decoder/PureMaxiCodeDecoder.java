package com.google.zxing.maxicode.decoder;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import java.util.Map;

public final class PureMaxiCodeDecoder {

  private final ReedSolomonDecoder rsDecoder;

  public PureMaxiCodeDecoder() {
    rsDecoder = new ReedSolomonDecoder(GenericGF.MAXICODE_FIELD_64);
  }

  /**
   * Error-corrects codewordBytes[start, start+dataCodewords+ecCodewords) in place. Mode 0 corrects
   * one block. Modes 1 and 2 correct the even or odd offsets as separate half-size blocks. Failure
   * becomes ChecksumException.
   */
  private void correctErrors(byte[] codewordBytes,
                 int start,
                 int dataCodewords,
                 int ecCodewords,
                 int mode) throws ChecksumException {
    int codewords = dataCodewords + ecCodewords;
    int divisor = mode == 0 ? 1 : 2; // modes 1 and 2 each take every other codeword

    // First read into an array of ints
    int[] codewordsInts = new int[codewords / divisor];
    for (int i = 0; i < codewords; i++) {
      // Mode 1 keeps even offsets and mode 2 keeps odd ones, since i % 2 must equal mode - 1.
      if (mode == 0 || i % 2 == (mode - 1)) {
        codewordsInts[i / divisor] = codewordBytes[i + start] & 0xFF;
      }
    }
    try {
      rsDecoder.decode(codewordsInts, ecCodewords / divisor);
    } catch (ReedSolomonException ignored) {
      throw ChecksumException.getChecksumInstance();
    }
    // Copy back into array of bytes -- only need to worry about the bytes that were data
    // We don't care about errors in the error-correction codewords
    for (int i = 0; i < dataCodewords; i++) {
      if (mode == 0 || i % 2 == (mode - 1)) {
        codewordBytes[i + start] = (byte) codewordsInts[i / divisor];
      }
    }

  }

  public DecoderResult decode(BitMatrix bits, Map<DecodeHintType,?> hints) 
      throws ChecksumException, FormatException {
    // Read the raw codewords from the bit matrix
    BitMatrixParser parser = new BitMatrixParser(bits);
    byte[] codewordBytes = parser.readCodewords();

    // The primary block of 10 data and 10 error correction codewords must be corrected first,
    // because the mode is read from codeword 0.
    correctErrors(codewordBytes, 0, 10, 10, 0);
    // the low nibble of the first codeword selects the layout of the remaining codewords
    int mode = codewordBytes[0] & 0x0F;
    byte[] datawords;
    switch (mode) {
      case 2:
      case 3:
      case 4:
        // 84 data and 40 error correction codewords from offset 20, corrected as two halves of
        // 42+20 each. Output is 10 + 84 = 94 bytes.
        correctErrors(codewordBytes, 20, 84, 40, 1);
        correctErrors(codewordBytes, 20, 84, 40, 2);
        datawords = new byte[94];
        break;
      case 5:
        // 68+56 split into halves of 34+28. Output is 10 + 68 = 78 bytes.
        correctErrors(codewordBytes, 20, 68, 56, 1);
        correctErrors(codewordBytes, 20, 68, 56, 2);
        datawords = new byte[78];
        break;
      default:
        throw FormatException.getFormatInstance();
    }

    System.arraycopy(codewordBytes, 0, datawords, 0, 10);
    // Skips the primary error correction codewords at 10..19, so the output is primary data
    // followed directly by secondary data.
    System.arraycopy(codewordBytes, 20, datawords, 10, datawords.length - 10);

    return DecodedBitStreamParser.decode(datawords, mode);
  }

}
