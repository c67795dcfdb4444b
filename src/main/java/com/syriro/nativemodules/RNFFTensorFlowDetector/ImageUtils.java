/*
 * Builds the Matrix that maps a source image onto a destination of given size, rotating it about
 * its centre and scaling it to fit.
 */
package com.syriro.nativemodules.RNFFTensorFlowDetector;

import android.graphics.Matrix;
import android.util.Log;

public class ImageUtils {

    public static Matrix createTransformationMatrix(
            final int srcWidth,
            final int srcHeight,
            final int dstWidth,
            final int dstHeight,
            final int applyRotation,
            final boolean maintainAspectRatio) {
        final Matrix matrix = new Matrix();

        if (applyRotation != 0) {
            if (applyRotation % 90 != 0) {
                Log.w("ImageUtils", "Rotation of " + applyRotation + " % 90 != 0");
            }

            // Rotation happens around the source centre: it is moved to the origin here, rotated,
            // scaled, and finally moved to the destination centre.
            matrix.postTranslate(-srcWidth / 2.0f, -srcHeight / 2.0f);

            matrix.postRotate(applyRotation);
        }

        // True for 90 and 270 and their negatives, where width and height swap; 180 gives
        // (180+90)%180 = 90, so no swap.
        final boolean transpose = (Math.abs(applyRotation) + 90) % 180 == 0;

        final int inWidth = transpose ? srcHeight : srcWidth;
        final int inHeight = transpose ? srcWidth : srcHeight;

        if (inWidth != dstWidth || inHeight != dstHeight) {
            final float scaleFactorX = dstWidth / (float) inWidth;
            final float scaleFactorY = dstHeight / (float) inHeight;

            // Example: a 4000x3000 photo rotated 90 into 320x320 gives factors 320/3000 ≈ 0.107
            // and 320/4000 = 0.08; keeping the aspect uses 0.107 on both axes and the overflow
            // falls outside the destination, otherwise each axis is stretched separately.
            if (maintainAspectRatio) {
                final float scaleFactor = Math.max(scaleFactorX, scaleFactorY);
                matrix.postScale(scaleFactor, scaleFactor);
            } else {
                matrix.postScale(scaleFactorX, scaleFactorY);
            }
        }

        if (applyRotation != 0) {
            matrix.postTranslate(dstWidth / 2.0f, dstHeight / 2.0f);
        }

        return matrix;
    }
}
