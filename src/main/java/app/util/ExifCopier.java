/*
 * Copies a fixed list of EXIF tags from an image read as a stream onto an image file on disk.
 * copyExif reads each listed tag from the source and sets on the destination only those the source
 * has. It then rewrites the destination file once, with saveAttributes. copyExifFromFile opens the
 * source path, hands the stream to copyExif and closes it afterwards. I/O failures are printed and
 * swallowed in both methods, so callers get no signal that the copy failed.
 */
package app.util;

import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ExifCopier {

    /**
     * The caller keeps ownership of input: this method does not close it.
     */
    public static void copyExif(InputStream input, String destinationPath) {

        try {
            // Tag names are written as raw strings, so each must match the library's tag name
            // exactly; otherwise getAttribute returns null and that tag is silently skipped.
            final ExifInterface oldexif = new ExifInterface(input);

                    // EXIF tags copied from the source to the destination image.
                    final String[] attributes = new String[]{
                            "Artist",
                            "ApertureValue",
                            "BitsPerSample",
                            "BrightnessValue",
                            "Compression",
                            "Copyright",
                            "ColorSpace",
                            "DateTime",
                            "DateTimeDigitized",
                            "DateTimeOriginal",
                            "ExposureTime",
                            "ExifVersion",
                            "Flash",
                            "FocalLength",

                            // Tags related to GPS
                            "GPSAltitude",
                            "GPSAltitudeRef",
                            "GPSAreaInformation",
                            "GPSDateStamp",
                            "GPSDestBearing",
                            "GPSDestBearingRef",
                            "GPSDestDistance",
                            "GPSDestDistanceRef",
                            "GPSImgDirection",
                            "GPSImgDirectionRef",
                            "GPSMapDatum",
                            "GPSMeasureMode",
                            "GPSDOP",
                            "GPSLatitude",
                            "GPSLatitudeRef",
                            "GPSLongitude",
                            "GPSLongitudeRef",
                            "GPSProcessingMethod",
                            "GPSTimeStamp",
                            "GPSSatellites",
                            "GPSSpeed",
                            "GPSSpeedRef",
                            "GPSStatus",

                            "ImageDescription",
                            "Make",
                            "Model",
                            "Orientation",
                            "PhotometricInterpretation",
                            "PlanarConfiguration",
                            "ReferenceBlackWhite",
                            "FocalPlaneResolutionUnit",
                            "Software",
                            "XResolution",
                            "YResolution",
                            "ISO",
                            "SubSecTime",
                            "SubjectArea",
                            "SubjectDistance",
                            "SubjectDistanceRange",
                            "SubjectLocation",
                            "WhiteBalance",
    };

            // Opening the destination loads its current EXIF, so tags the source lacks keep
            // whatever values the destination already had instead of being cleared.
            final ExifInterface newexif = new ExifInterface(destinationPath);

                for (int i = 0; i < attributes.length; i++) {
                    // Unsupported or absent tags come back as null and are skipped, so the loop
                    // copies only values the source actually carries.
                    final String value = oldexif.getAttribute(attributes[i]);
                    if (value != null) {
                        newexif.setAttribute(attributes[i], value);
                        Log.v("ExifReader", "copying exif " + attributes[i] + " = " + value);
                    }

                }

            // All the set values reach the file only through this single write; if it throws, the
            // IOException is only printed.
            newexif.saveAttributes();


        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Try-with-resources closes the stream even when copyExif throws an unchecked exception; a
     * missing source file ends in the catch as a FileNotFoundException.
     */
    public static void copyExifFromFile(String sourcePath, String destinationPath) {
        try (InputStream input = new FileInputStream(sourcePath)) {
            copyExif(input, destinationPath);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
