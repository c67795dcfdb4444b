/*
 * Decodes a MaxiCode test image with PureMaxiCodeReader through the zxing pipeline. The image's
 * ARGB pixels become an RGB luminance source, then a hybrid binarizer, then a binary bitmap. The
 * test shows that a pure-barcode reader needs the PURE_BARCODE hint: with it the text and format
 * come back, without it nothing is found, and an all-white image gives NotFoundException.
 */
package com.google.zxing.maxicode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;

public class PureMaxiCodeReaderTest {
    // maxicode.png: zint -b 57 --quietzones --scale=0.5 -d "MaxiCode copy test 123"
    @Test
    public void readsPureImageOnlyWithPureHintAndFindsNoSymbolInBlankImage() throws Exception {
        BufferedImage img = ImageIO.read(getClass().getResource("/maxicode.png"));
        int w = img.getWidth(), h = img.getHeight();
        // getRGB with scansize w gives the row-major ARGB array that RGBLuminanceSource takes.
        BinaryBitmap image = bitmap(w, h, img.getRGB(0, 0, w, h, null, 0, w));
        Map<DecodeHintType, ?> pure = Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE);

        PureMaxiCodeReader reader = new PureMaxiCodeReader();
        Result result = reader.decode(image, pure);
        assertEquals("MaxiCode copy test 123", result.getText());
        assertEquals(BarcodeFormat.MAXICODE, result.getBarcodeFormat());

        // The same image decoded without hints throws, rather than returning a result.
        assertThrows(NotFoundException.class, () -> reader.decode(image));
        int[] white = new int[w * h];
        // Every pixel is opaque white, so the binarized bitmap contains no dark modules.
        Arrays.fill(white, 0xFFFFFFFF);
        assertThrows(NotFoundException.class, () -> reader.decode(bitmap(w, h, white), pure));
    }

    private static BinaryBitmap bitmap(int w, int h, int[] argb) {
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, argb)));
    }
}
