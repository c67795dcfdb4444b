/*
 * Deletes a file given either as a plain path or as a URI string, trying the plain path first.
 */
package app.util;

import android.net.Uri;
import android.util.Log;

import java.io.File;

public final class FileDeleter {

  public static boolean deleteFile(final String filePath) {

    File file = new File(filePath);
    if (file.exists()) {
      Log.i("ImagePicker", "Deleting file: " + filePath);
      return file.delete();
    }
    file = new File(Uri.parse(filePath).getPath());
    if (file.exists()) {
      Log.i("ImagePicker", "Deleting file with Uri: " + filePath);
      return file.delete();
    }
    Log.i("ImagePicker", "Asked for file deletion but does not exists: " + filePath);
    // A file that is already gone counts as success.
    return true;
  }
}
