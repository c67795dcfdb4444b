/*
 * Stand-in for androidx's ExifInterface (androidx is not served here): hands each call on to the
 * framework's android.media.ExifInterface, which does the work. Only the members the code calls.
 */
package androidx.exifinterface.media;

import java.io.IOException;
import java.io.InputStream;

public class ExifInterface {
    private final android.media.ExifInterface exif;

    public ExifInterface(String filename) throws IOException {
        exif = new android.media.ExifInterface(filename);
    }

    public ExifInterface(InputStream inputStream) throws IOException {
        exif = new android.media.ExifInterface(inputStream);
    }

    public String getAttribute(String tag) {
        return exif.getAttribute(tag);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }

    public void setAttribute(String tag, String value) {
        exif.setAttribute(tag, value);
    }

    public void saveAttributes() throws IOException {
        exif.saveAttributes();
    }

    /**
     * {latitude, longitude}, or null when the image holds no GPS position. The framework tells
     * whether it holds one; its float answer would lose precision, so the same rationals are
     * read again in double.
     */
    public double[] getLatLong() {
        if (!exif.getLatLong(new float[2])) {
            return null;
        }
        return new double[] {
            degrees(exif.getAttribute(android.media.ExifInterface.TAG_GPS_LATITUDE), exif.getAttribute(android.media.ExifInterface.TAG_GPS_LATITUDE_REF)),
            degrees(exif.getAttribute(android.media.ExifInterface.TAG_GPS_LONGITUDE), exif.getAttribute(android.media.ExifInterface.TAG_GPS_LONGITUDE_REF))
        };
    }

    /** Degrees, minutes and seconds as "d/1,m/1,s/100"; south and west are negative. */
    private static double degrees(String rationals, String ref) {
        String[] parts = rationals.split(",");
        double value = 0;
        for (int i = 0; i < 3; i++) {
            String[] fraction = parts[i].split("/");
            value += Double.parseDouble(fraction[0].trim()) / Double.parseDouble(fraction[1].trim()) / Math.pow(60, i);
        }
        return ref.equals("S") || ref.equals("W") ? -value : value;
    }
}
