/*
 * Exposes device helpers to React Native as RNFFUtilsService: a paged gallery query, blurhash
 * decoding, timezone lookup, store and map intents, in-app review, and persistence of the last
 * selected tab names. getAllImages queries MediaStore for JPEG and PNG rows and passes the cursor
 * to putEdges, which builds one node per row from putImageInfo, putBasicNodeInfo and
 * putLocationInfo; putPageInfo then adds paging data. saveSelectedTab and saveSelectedFeedTab
 * write to default SharedPreferences under version-suffixed keys, and getConstants reads those
 * same keys back as initial route names.
 */
package com.syriro.nativemodules.RNFFUtilsService;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import androidx.exifinterface.media.ExifInterface;

import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.syriro.MainApplication;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import app.util.DeviceUtils;
import app.util.StringUtils;
import com.app.common.util.TimezoneUtils;
import com.app.common.util.BlurHashDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RNFFUtilsService extends ReactContextBaseJavaModule {
  /**
   * Because the app version is part of the key, a tab name saved under one version is never read
   * back after an upgrade, and the navigator falls back to its default route.
   */
  private final String INTERNAL_LATEST_TAB_BAR_SCREEN_NAME_KEY = "LATEST_TAB_BAR_SCREEN_NAME_" + DeviceUtils.getAppVersion();
  private final String INTERNAL_LATEST_FEED_TAB_SCREEN_NAME_KEY = "LATEST_FEED_TAB_SCREEN_NAME_" + DeviceUtils.getAppVersion();

  public RNFFUtilsService(ReactApplicationContext context) {
    super(context);
  }

  /**
   * Fills the type, group and time fields of a gallery node from the cursor's current row, using
   * column indexes that putEdges resolved once.
   */
  private static void putBasicNodeInfo(
    Cursor photos,
    WritableMap node,
    int mimeTypeIndex,
    int groupNameIndex,
    int dateTakenIndex,
    int dateAddedIndex,
    int dateModifiedIndex
  ) {
    node.putString("type", photos.getString(mimeTypeIndex));
    node.putString("group_name", photos.getString(groupNameIndex));

    final long dateTaken = photos.getLong(dateTakenIndex);
    // DATE_ADDED is in seconds, so it is scaled to milliseconds to match DATE_TAKEN; for example,
    // with dateTaken 0 and dateAdded 1,700,000,000, timestamp becomes 1,700,000,000,000 ms and is
    // reported as 1,700,000,000 seconds.
    final long dateAdded = photos.getLong(dateAddedIndex) * 1000L;
    double timestamp = dateTaken == 0L ? dateAdded : dateTaken;

    node.putDouble("timestamp", (timestamp / 1000D));
    // Passed through unscaled, unlike timestamp above.
    node.putDouble("modified", photos.getLong(dateModifiedIndex));
  }

  /**
   * Walks the cursor from its first row and collects up to limit nodes into response.edges; the
   * column indexes are resolved once here and reused for every row.
   */
  private static void putEdges(ContentResolver resolver, Cursor photos, WritableMap response, int limit) {
    WritableArray edges = new WritableNativeArray();

    photos.moveToFirst();
    int mimeTypeIndex = photos.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
    int groupNameIndex = photos.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
    int dateTakenIndex = photos.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
    int dateAddedIndex = photos.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
    int dateModifiedIndex = photos.getColumnIndex((MediaStore.Images.Media.DATE_MODIFIED));
    int dataIndex = photos.getColumnIndex(MediaStore.Images.Media.DATA);

    // The loop stops either after limit successful rows or at the end of the cursor, whichever
    // comes first.
    for (int i = 0; i < limit && !photos.isAfterLast(); i++) {
      WritableMap edge = new WritableNativeMap();
      WritableMap node = new WritableNativeMap();

      boolean imageInfoSuccess = putImageInfo(resolver, photos, node, dataIndex, mimeTypeIndex);
      if (imageInfoSuccess) {
        putBasicNodeInfo(photos, node, mimeTypeIndex, groupNameIndex, dateTakenIndex, dateAddedIndex, dateModifiedIndex);
        putLocationInfo(resolver, photos, node, dataIndex);

        edge.putMap("node", node);
        edges.pushMap(edge);
      } else {
        // A row rejected by putImageInfo does not count toward limit, so with limit 20 and two
        // rejected rows the loop reads 22 rows to emit 20 edges.
        --i;
      }
      photos.moveToNext();
    }
    response.putArray("edges", edges);
  }

  /**
   * Builds the node's image map from the file path in the DATA column and returns the
   * putPlayableDuration result; a false return makes putEdges drop the row.
   */
  private static boolean putImageInfo(ContentResolver resolver, Cursor photos, WritableMap node, int dataIndex, int mimeTypeIndex) {
    WritableMap image = new WritableNativeMap();

    Uri photoUri = Uri.parse("file://" + photos.getString(dataIndex));
    image.putString("uri", photoUri.toString());

    // If incoming Uri is a video
    String photoType = photos.getString(mimeTypeIndex);

    // Only a MIME type beginning with "video" is treated as a video; a null type counts as an
    // image.
    boolean isVideo = photoType != null && photoType.startsWith("video");

    boolean putResult = putPlayableDuration(resolver, image, photoUri, isVideo);

    String fileName = new File(photos.getString(dataIndex)).getName();

    image.putString("filename", fileName);
    image.putNull("fileSize");

    node.putMap("image", image);

    return putResult;
  }

  /**
   * Location defaults to null and is replaced only when EXIF holds a latitude and longitude; an
   * IOException while opening or reading the stream is logged and leaves the null in place.
   */
  private static void putLocationInfo(ContentResolver resolver, Cursor photos, WritableMap node, int dataIndex) {
    node.putNull("location");
    try {
      Uri photoUri = Uri.parse("file://" + photos.getString(dataIndex));

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // On Android Q and later, setRequireOriginal asks for the unredacted file so the EXIF
        // location is not stripped.
        photoUri = MediaStore.setRequireOriginal(photoUri);
      }
      ExifInterface imageLocationReader;
      try (InputStream is = resolver.openInputStream(photoUri)) {
        imageLocationReader = new ExifInterface(is);
      }
      // ExifInterface returns latitude at index 0 and longitude at index 1, or null when no GPS
      // tags are present.
      double[] loc = imageLocationReader.getLatLong();
      if (loc != null) {
        double longitude = loc[1];
        double latitude = loc[0];

        WritableMap location = new WritableNativeMap();
        location.putDouble("longitude", longitude);
        location.putDouble("latitude", latitude);

        node.putMap("location", location);
      }
    } catch (IOException e) {
      FLog.e("ReactNative", "Could not read the metadata", e);
    }
  }

  /**
   * Reports a next page whenever the cursor holds more rows than limit, and then sets end_cursor
   * to offset + limit; for example, offset 40 with limit 20 and 21 rows gives end_cursor "60".
   */
  private static void putPageInfo(
    Cursor photos,
    WritableMap response,
    int limit,
    int offset
  ) {
    WritableMap pageInfo = new WritableNativeMap();
    pageInfo.putBoolean("has_next_page", limit < photos.getCount());
    if (limit < photos.getCount()) {
      pageInfo.putString("end_cursor", Integer.toString(offset + limit));
    }
    response.putMap("page_info", pageInfo);
  }

  /**
   * @return true if it's an image or a video whose duration could be read
   */
  private static boolean putPlayableDuration(ContentResolver resolver, WritableMap image, Uri photoUri, boolean isVideo) {
    // Images return true straight away with a null duration; for videos, this becomes false if the
    // file cannot be opened or its duration cannot be parsed.
    boolean parseable = true;
    image.putNull("playableDuration");

    if (!isVideo) {
      return parseable;
    }

    AssetFileDescriptor photoDescriptor = null;

    try {
      photoDescriptor = resolver.openAssetFileDescriptor(photoUri, "r");
    } catch (FileNotFoundException e) {
      parseable = false;
      FLog.e("ReactNative", "Could not open asset file " + photoUri.toString(), e);
    }

    if (photoDescriptor != null) {
      Integer playableDuration = null;

      MediaMetadataRetriever retriever = new MediaMetadataRetriever();
      try {
        // When setDataSource fails, extractMetadata yields no value, so the parseInt below throws
        // NumberFormatException and the video is marked unparseable.
        retriever.setDataSource(photoDescriptor.getFileDescriptor());
      } catch (RuntimeException ignored) {
        // Ignore failures in framework, file corrupt or other
      }
      try {
        // The metadata duration is in milliseconds and integer division truncates it to whole
        // seconds; for example, 12,345 ms becomes 12.
        playableDuration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
      } catch (NumberFormatException e) {
        FLog.e(
          "ReactNative",
          "Number format exception occurred while trying to fetch video metadata for " +
            photoUri.toString(),
          e
        );
        parseable = false;
      } finally {
        try {
          retriever.release();
        } catch (IOException e) {
          throw new RuntimeException(e);
        }
      }

      try {
        if (photoDescriptor != null) {
          photoDescriptor.close();
        }
      } catch (IOException e) {
        // Ignore error while closing
      }

      if (playableDuration != null) {
        image.putInt("playableDuration", playableDuration);
      }
    }

    return parseable;
  }


  /**
   * Runs synchronously on the JS thread and returns a Base64 PNG string, or null when the decoder
   * returns no bitmap; width and height arrive as JS numbers and are truncated to int.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  public String decodeBlurHash(String blurhash, double width, double height) {
    Bitmap bitmap =  BlurHashDecoder.INSTANCE.decode(blurhash, (int) width, (int) height, 1.0F);
    if (bitmap == null) {
      return null;
    }

    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    // PNG is lossless, so Bitmap.compress ignores the quality value of 80.
    bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
    byte[] byteArray = byteArrayOutputStream .toByteArray();
    // Base64.DEFAULT inserts line breaks into long output.
    return Base64.encodeToString(byteArray, Base64.DEFAULT);
  }

  /**
   * _after is the page size and _before is the row offset, both as numeric strings; results are
   * sorted newest first by DATE_ADDED, then by DATE_MODIFIED.
   */
  @ReactMethod
  public void getAllImages(
    final String _after,
    final String _before,
    final String bucketName,
    Promise promise
  ) {

    final String[] PROJECTION = {
      MediaStore.Images.Media.DATA,
      MediaStore.Images.Media._ID,
      MediaStore.Images.Media.DISPLAY_NAME,
      MediaStore.Images.Media.SIZE,
      MediaStore.Images.Media.MIME_TYPE,
      MediaStore.Images.Media.WIDTH,
      MediaStore.Images.Media.HEIGHT,
      "relative_path",
      MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
      MediaStore.Images.Media.DATE_TAKEN,
      MediaStore.Images.Media.DATE_ADDED,
      MediaStore.Images.Media.DATE_MODIFIED,

      MediaStore.Images.Media.DATE_MODIFIED,
      MediaStore.Images.Media.MIME_TYPE
    };

    Bundle queryArgs = new Bundle();

    if (!TextUtils.isEmpty(_after)) {
      // One extra row beyond the page size is requested, so putPageInfo can detect a further page;
      // for example, _after "20" asks for 21 rows.
      queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, Integer.parseInt(_after) + 1);
    }

    if (!TextUtils.isEmpty(_before)) {
      queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, Integer.parseInt(_before));
    }
    queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, MediaStore.Images.Media.DATE_ADDED + " DESC, " + MediaStore.Images.Media.DATE_MODIFIED + " DESC");

    // Starting with the always-true "1" lets each optional filter be appended as " AND ..."
    // without special-casing the first clause.
    StringBuilder selectionBuilder = new StringBuilder("1");
    List<String> selectionArgs = new ArrayList<>();


    if (!TextUtils.isEmpty(bucketName)) {
      selectionBuilder.append(" AND " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?");
      selectionArgs.add(bucketName);
    }

    // Restricts the results to JPEG and PNG, using bound arguments in the same order as the
    // placeholders.
    selectionBuilder.append(" AND (" + MediaStore.Images.Media.MIME_TYPE + " = ?" + " OR " + MediaStore.Images.Media.MIME_TYPE + " = ?)");
    selectionArgs.add("image/jpeg");
    selectionArgs.add("image/png");
    queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selectionBuilder.toString());


    queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs.toArray(new String[selectionArgs.size()]));


    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    Context ctx = MainApplication.getAppContext();

    ContentResolver resolver = ctx.getContentResolver();

    Cursor c = resolver.query(uri, PROJECTION, queryArgs, null);
    WritableMap response = new WritableNativeMap();
    try {
      // Without _after, no query limit is set and 20 is used as the page size, so any result with
      // more than 20 rows reports has_next_page.
      int limit = TextUtils.isEmpty(_after) ? 20 : Integer.parseInt(_after);
      int offset = !TextUtils.isEmpty(_before) ? Integer.parseInt(_before) : 0;
      putEdges(resolver, c, response, limit);
      putPageInfo(c, response, limit, offset);
    } finally {
      c.close();
      promise.resolve(response);
    }
  }

  /**
   * Adds the last saved tab-bar and feed-tab screen names as initial route constants; each is
   * omitted when nothing non-empty was stored under the current version's key.
   */
  @Override
  public Map<String, Object> getConstants() {
    Map<String, Object> map = super.getConstants();

    if (map == null) {
      map = new HashMap<>();
    }

    String latestTabBarScreenName = PreferenceManager
      .getDefaultSharedPreferences(MainApplication.getAppContext())
      .getString(INTERNAL_LATEST_TAB_BAR_SCREEN_NAME_KEY, "");

    if (StringUtils.isNotEmpty(latestTabBarScreenName)) {
      map.put("TABBAR_NAVIGATOR_INITIAL_ROUTE_NAME", latestTabBarScreenName);
    }

    String latestFeedTabScreenName = PreferenceManager
      .getDefaultSharedPreferences(MainApplication.getAppContext())
      .getString(INTERNAL_LATEST_FEED_TAB_SCREEN_NAME_KEY, "");

    if (StringUtils.isNotEmpty(latestFeedTabScreenName)) {
      map.put("FEED_TOP_TAB_INITIAL_ROUTE_NAME", latestFeedTabScreenName);
    }

    return map;
  }

  @Override
  public String getName() {
    return "RNFFUtilsService";
  }

  @ReactMethod
  public void openAndroidRateApp() {

    String packageName = "com.example.app";
    Uri uri = Uri.parse("market://details?id=" + packageName);
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
        Intent.FLAG_ACTIVITY_NEW_TASK |
        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
    } else {
      intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
        Intent.FLAG_ACTIVITY_NEW_TASK |
        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    }

    // If no app handles the market: scheme, the store's web page is opened instead.
    try {
      MainApplication.getAppContext().startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Intent webIntent = new Intent(Intent.ACTION_VIEW,
        Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
      // NEW_TASK is needed because the activity is started from the application context rather
      // than from an Activity.
      webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      MainApplication.getAppContext().startActivity(webIntent);
    }
  }

  @ReactMethod
  public void openInMaps(final Double lat, final Double lon, String label) {
    // Locale.ENGLISH keeps the decimal separator a dot, and %f prints six decimals, so a latitude
    // of 48.5 becomes "48.500000".
    Uri gmmIntentUri = Uri.parse(String.format(Locale.ENGLISH, "https://maps.google.com/maps?&daddr=%f, %f", lat, lon));
    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
    mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    MainApplication.getAppContext().startActivity(mapIntent);
  }

  @ReactMethod
  public void openContactForm() {

  }

  @ReactMethod
  public void saveSelectedFeedTab(String screenName) {
    SharedPreferences.Editor shared = PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext()).edit();
    shared.putString(INTERNAL_LATEST_FEED_TAB_SCREEN_NAME_KEY, screenName);
    shared.apply();
  }


  @ReactMethod
  public void saveSelectedTab(String screenName) {
    SharedPreferences.Editor shared = PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext()).edit();
    shared.putString(INTERNAL_LATEST_TAB_BAR_SCREEN_NAME_KEY, screenName);
    shared.apply();
  }


  @ReactMethod(isBlockingSynchronousMethod = true)
  public String timezone(double latitude, double longitude) {
    return TimezoneUtils.getTimezoneName(latitude, longitude);
  }

  @ReactMethod
  public void triggerInAppReviewPopup() {
    // The review info is requested asynchronously, and the flow is launched only if the request
    // succeeds and an activity is still in front when it completes.
    ReviewManager manager = ReviewManagerFactory.create(MainApplication.getAppContext());
    Task<ReviewInfo> request = manager.requestReviewFlow();
    request.addOnCompleteListener(task -> {
      if (task.isSuccessful() && getCurrentActivity() != null) {
        // We got the ReviewInfo object
        ReviewInfo reviewInfo = task.getResult();
        manager.launchReviewFlow(getCurrentActivity(), reviewInfo);
      }
    });
  }
}
