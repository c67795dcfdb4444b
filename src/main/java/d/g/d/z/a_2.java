package d.g.d.z;

import d.g.d.d_2;
import d.g.d.e_2;
import d.g.d.h_2;
import d.g.d.m;
import d.g.d.o;
import d.g.d.q;
import d.g.d.r;
import d.g.d.s;
import d.g.d.x.b_2;
import d.g.d.z.b.c_2;

import java.util.Map;

/**
 * Reads a 30x33 module code from pure images only. It never searches for, rotates or de-skews the
 * symbol.
 */
public final class a_2 implements o {

  /**
   * Shared empty array, because a pure image is sampled without locating any points to report.
   */
  private static final s[] a = new s[0];

  private final c_2 b = new c_2();

  /**
   * Decodes a code from a pure image. The pure barcode hint is required.
   *
   * @return the decoded result, with the error correction level as metadata when present
   * @throws d_2 if error correction fails
   * @throws m if the pure barcode hint is missing or no code is found in the image
   */
  @Override
  public q a(d.g.d.c_2 image, Map<e_2,?> hints)
      throws d_2, h_2, m {
    // A null map or a map without the pure barcode hint fails with m before any sampling is tried.
    if (hints == null || !hints.containsKey(e_2.PURE_BARCODE)) {
      throw m.a();
    }
    b_2 bits = b(image.a());
    d.g.d.x.e_2 decoderResult = b.b(bits, hints);
    q result = new q(
        decoderResult.h(),
        decoderResult.e(),
        a,
        d.g.d.a_2.MAXICODE);
    String ecLevel = decoderResult.b();
    if (ecLevel != null) {
      result.h(r.ERROR_CORRECTION_LEVEL, ecLevel);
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
  private static b_2 b(b_2 image) throws m {
    int[] enclosingRectangle = image.i();
    // A null rectangle means no symbol bounds were found, which is reported as not found.
    if (enclosingRectangle == null) {
      throw m.a();
    }

    final int left = enclosingRectangle[0];
    final int top = enclosingRectangle[1];
    final int width = enclosingRectangle[2];
    final int height = enclosingRectangle[3];

    b_2 bits = new b_2(30, 33);
    for (int y = 0; y < 33; y++) {
      // Takes the centre of each row. With height 330, row 0 maps to top+5 and row 32 to top+325.
      // Multiplying before dividing keeps rounding per row.
      int iy = top + (y * height + height / 2) / 33;
      for (int x = 0; x < 30; x++) {
        // Odd rows add half a module before dividing, which matches the stagger. With width 300,
        // column 0 maps to left+5 on even rows and left+10 on odd rows.
        int ix = left + (x * width + width / 2 + (y & 0x01) * width / 2) / 30;
        if (image.g(ix, iy)) {
          bits.q(x, y);
        }
      }
    }
    return bits;
  }

}
