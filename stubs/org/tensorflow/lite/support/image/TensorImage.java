/*
 * Stand-in for TensorFlow Lite Support's TensorImage (native inference has no JVM build here):
 * the image handed to the detector. Only the members the code calls.
 */
package org.tensorflow.lite.support.image;

import android.graphics.Bitmap;

public class TensorImage {
    private final Bitmap bitmap;

    private TensorImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static TensorImage fromBitmap(Bitmap bitmap) {
        return new TensorImage(bitmap);
    }
}
