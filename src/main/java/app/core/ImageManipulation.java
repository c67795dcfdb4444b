package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ImageManipulation {

    /**
     * Scales the image to fit within maxWidth by maxHeight, keeping its aspect ratio, and writes
     * it as JPEG at quality 80. Any failure is logged and returns false, including a source that
     * cannot be read or decoded.
     */
    public static boolean resizeImage(String sourceImagePath, int maxWidth, int maxHeight, String outputImagePath){

        try (FileInputStream inputStream = new FileInputStream(sourceImagePath)) {

            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

            //create the new Bitmap object
            int originalWidth = bitmap.getWidth();
            int originalHeight = bitmap.getHeight();
            // This is width over height. For example, 4000x3000 gives 1.333, and in a 1000x1000
            // box the wider branch keeps the width at 1000 and sets the height to 750.
            float aspectRatio = (float) originalWidth / originalHeight;
            int width = maxWidth;
            int height = maxHeight;

            if (originalWidth <= maxWidth && originalHeight <= maxHeight) {
                // already fits, keep the original size
                width = originalWidth;
                height = originalHeight;
            } else if (aspectRatio > (float) maxWidth / maxHeight) {
                // wider than the box: the width is the limit
                height = (int) (1.0F / aspectRatio * maxWidth);
            } else {
                // as wide as the box or narrower: the height is the limit
                width = (int) (aspectRatio * maxHeight);
            }

            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);

            //save the resized image
            FileOutputStream outputStream=new FileOutputStream(outputImagePath);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            outputStream.flush();
            outputStream.close();

            bitmap.recycle();
            scaledBitmap.recycle();

            return true;

        } catch (Exception e) {
            Log.e("ImageManipulation", "ERROR", e);
        }

        return false;

    }

}
