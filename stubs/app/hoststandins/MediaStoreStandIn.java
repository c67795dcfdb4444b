/*
 * Stand-in for the host's MediaStore provider (the device's media database, absent under
 * Robolectric). It answers content://media queries with the image and video files found under one
 * folder (its sub-folders are the buckets), put in an in-memory SQLite table so that the caller's
 * columns, selection, sort order, limit and offset apply as in MediaStore. The host registers it:
 *   ContentProviderController.of(new MediaStoreStandIn(folder)).create(MediaStore.AUTHORITY);
 */
package app.hoststandins;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.provider.MediaStore.MediaColumns;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaStoreStandIn extends ContentProvider {
    private final File folder;

    public MediaStoreStandIn(File folder) {
        this.folder = folder;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return query(uri, projection, ContentResolver.createSqlQueryBundle(selection, selectionArgs, sortOrder), null);
    }

    /**
     * The uri is ignored here: every query, for any MediaStore uri, reads one table holding images
     * and videos of all buckets. MediaStore's Images.Media uri yields images only, so video rows
     * appear here unless the caller's selection leaves them out.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancellationSignal) {
        if (queryArgs == null) {
            queryArgs = Bundle.EMPTY;
        }
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (" + MediaColumns._ID + " INTEGER PRIMARY KEY, " + MediaColumns.DATA + " TEXT, "
            + MediaColumns.DISPLAY_NAME + " TEXT, " + MediaColumns.SIZE + " INTEGER, " + MediaColumns.MIME_TYPE + " TEXT, "
            + MediaColumns.WIDTH + " INTEGER, " + MediaColumns.HEIGHT + " INTEGER, " + MediaColumns.RELATIVE_PATH + " TEXT, "
            + MediaColumns.BUCKET_DISPLAY_NAME + " TEXT, " + MediaColumns.DATE_TAKEN + " INTEGER, "
            + MediaColumns.DATE_ADDED + " INTEGER, " + MediaColumns.DATE_MODIFIED + " INTEGER)");
        addFiles(db, folder);

        String limit = null;
        if (queryArgs.containsKey(ContentResolver.QUERY_ARG_LIMIT) || queryArgs.containsKey(ContentResolver.QUERY_ARG_OFFSET)) {
            limit = queryArgs.getInt(ContentResolver.QUERY_ARG_OFFSET, 0) + ","
                + (queryArgs.containsKey(ContentResolver.QUERY_ARG_LIMIT) ? queryArgs.getInt(ContentResolver.QUERY_ARG_LIMIT) : Long.MAX_VALUE);
        }
        Cursor cursor = db.query("files", projection, queryArgs.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
            queryArgs.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), null, null,
            queryArgs.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER), limit);
        return new CursorWrapper(cursor) {
            @Override
            public void close() {
                super.close();
                db.close();
            }
        };
    }

    /** One row per image or video file, as MediaStore's scan would record it. */
    private void addFiles(SQLiteDatabase db, File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String mimeType = URLConnection.guessContentTypeFromName(file.getName());
            if (file.isDirectory()) {
                addFiles(db, file);
            } else if (mimeType != null && (mimeType.startsWith("image/") || mimeType.startsWith("video/"))) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), bounds);
                String relativePath = folder.toURI().relativize(dir.toURI()).getPath();

                ContentValues row = new ContentValues();
                row.put(MediaColumns.DATA, file.getAbsolutePath());
                row.put(MediaColumns.DISPLAY_NAME, file.getName());
                row.put(MediaColumns.SIZE, file.length());
                row.put(MediaColumns.MIME_TYPE, mimeType);
                row.put(MediaColumns.WIDTH, bounds.outWidth);
                row.put(MediaColumns.HEIGHT, bounds.outHeight);
                row.put(MediaColumns.RELATIVE_PATH, relativePath);
                row.put(MediaColumns.BUCKET_DISPLAY_NAME, dir.getName());
                row.put(MediaColumns.DATE_TAKEN, mimeType.startsWith("image/") ? dateTaken(file) : null);
                row.put(MediaColumns.DATE_ADDED, file.lastModified() / 1000L);
                row.put(MediaColumns.DATE_MODIFIED, file.lastModified() / 1000L);
                db.insert("files", null, row);
            }
        }
    }

    /** EXIF DateTimeOriginal in milliseconds (read as local time), or null when the file has none. */
    private static Long dateTaken(File file) {
        try {
            String taken = new ExifInterface(file).getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            Date date = taken == null ? null : new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(taken, new ParsePosition(0));
            return date == null ? null : date.getTime();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only stand-in");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only stand-in");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only stand-in");
    }
}
