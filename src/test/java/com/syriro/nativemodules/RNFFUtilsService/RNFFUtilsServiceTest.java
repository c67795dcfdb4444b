package com.syriro.nativemodules.RNFFUtilsService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import app.hoststandins.MediaStoreStandIn;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.syriro.nativemodules.NativeModulesPackage;
import host.Bridge;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RNFFUtilsServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit creates a new instance for each test method, so each test gets its own React context
     * over Robolectric's application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ReactApplicationContext context = new ReactApplicationContext(app);

    /**
     * Finds the module by name among those the package creates, so a test fails with "module not
     * registered" if the package stops exporting it under that exact name. Every call repeats the
     * lookup.
     */
    private RNFFUtilsService module() {
        for (NativeModule m : new NativeModulesPackage().createNativeModules(context)) {
            if (m.getName().equals("RNFFUtilsService")) return (RNFFUtilsService) m;
        }
        throw new AssertionError("module not registered");
    }

    @Test
    public void decodeBlurHashAnswersThePngOrNull() {
        // One component only: the DC colour 0xFF0000 fills the picture.
        Bitmap red = png(module().decodeBlurHash("00TI:j", 4, 3));
        // The decoded PNG keeps the requested size, so the width is 4 here.
        assertEquals(4, red.getWidth());
        assertEquals(Color.RED, red.getPixel(2, 1));
        // A longer hash gives a picture that varies, so the opposite corners of the 32 by 32
        // result differ.
        Bitmap blur = png(module().decodeBlurHash("LEHV6nWB2yk8pyo0adR*.7kCMdnj", 32, 32));
        assertNotEquals(blur.getPixel(0, 0), blur.getPixel(31, 31));
        // A shortened hash, and one whose last character is swapped for é, must both give null
        // rather than throw.
        assertNull(module().decodeBlurHash("LEHV6nWB2yk8", 32, 32));
        assertNull(module().decodeBlurHash("00TI:\u00e9", 4, 3));
    }

    /**
     * The module answers PNG bytes in Base64, and decoding them back through BitmapFactory lets
     * the test check pixels. A null Bitmap here makes the caller fail with a NullPointerException.
     */
    private static Bitmap png(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void getAllImagesPagesFiltersByBucketAndReadsTheLocation() throws Exception {
        File root = tmp.getRoot();
        File located = image(root, "Camera/a.jpg", 3000);
        ExifInterface exif = new ExifInterface(located);
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "48/1,51/1,2376/100");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "13/1,24/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        exif.saveAttributes();
        located.setLastModified(3000_000L);
        image(root, "Camera/b.png", 2000);
        image(root, "Fish/c.jpg", 1000);
        // The newest file is a video: the module's selection leaves it out.
        File video = new File(root, "Camera/clip.mp4");
        new FileOutputStream(video).close();
        video.setLastModified(4000_000L);
        ContentProviderController.of(new MediaStoreStandIn(root)).create(MediaStore.AUTHORITY);

        // Three images remain, newest first by modification time: a.jpg (3000 s), b.png (2000 s)
        // and Fish/c.jpg (1000 s). A first argument of "2" makes a page of two, so this page holds
        // a.jpg and b.png, reports end_cursor "2" and has a next page.
        ReadableMap first = images("2", null, null);
        ReadableArray edges = first.getArray("edges");
        assertEquals(2, edges.size());
        ReadableMap node = edges.getMap(0).getMap("node");
        assertEquals("image/jpeg", node.getString("type"));
        assertEquals("Camera", node.getString("group_name"));
        assertEquals(3000.0, node.getDouble("timestamp"), 0);
        assertEquals("file://" + located.getAbsolutePath(), node.getMap("image").getString("uri"));
        assertEquals(48.8566, node.getMap("location").getDouble("latitude"), 1e-9); // in double precision
        assertEquals(13.4, node.getMap("location").getDouble("longitude"), 1e-4);
        assertEquals("b.png", edges.getMap(1).getMap("node").getMap("image").getString("filename"));
        assertTrue(first.getMap("page_info").getBoolean("has_next_page"));
        assertEquals("2", first.getMap("page_info").getString("end_cursor"));

        // Passing "2" as the second argument continues after two images, which leaves only c.jpg
        // and no next page. "4" lies past the end and gives an empty page.
        ReadableMap last = images("2", "2", null);
        assertEquals(1, last.getArray("edges").size());
        assertFalse(last.getMap("page_info").getBoolean("has_next_page"));
        assertEquals(0, images("2", "4", null).getArray("edges").size());

        // Filtering by bucket "Fish" returns c.jpg alone. It has no GPS tags, so location is null
        // rather than a map of zeros.
        ReadableArray fish = images(null, null, "Fish").getArray("edges");
        assertEquals(1, fish.size());
        assertTrue(fish.getMap(0).getMap("node").isNull("location"));
    }

    private static File image(File root, String path, long modifiedSeconds) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
                .compress(path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(modifiedSeconds * 1000L);
        return file;
    }

    private ReadableMap images(String after, String before, String bucket) {
        // A one-element array lets the anonymous Promise store its result. The helper assumes
        // getAllImages resolves before it returns; otherwise it returns null. Any rejection fails
        // the test.
        ReadableMap[] answer = new ReadableMap[1];
        module().getAllImages(after, before, bucket, new Promise() {
            public void resolve(Object value) { answer[0] = (ReadableMap) value; }
            public void reject(String code, String message) { throw new AssertionError(message); }
            public void reject(Throwable t) { throw new AssertionError(t); }
        });
        return answer[0];
    }

    @Test
    public void savedTabsAreTheConstantsOfTheNextStart() {
        // The saved names are then read back as constants through a fresh module lookup, not
        // through a held instance.
        module().saveSelectedTab("Map");
        module().saveSelectedFeedTab("Friends");
        Map<String, Object> constants = module().getConstants();
        assertEquals("Map", constants.get("TABBAR_NAVIGATOR_INITIAL_ROUTE_NAME"));
        assertEquals("Friends", constants.get("FEED_TOP_TAB_INITIAL_ROUTE_NAME"));
    }

    @Test
    public void timezoneAnswersTheZoneId() {
        // Coordinates in Berlin and New York must map to their IANA zone ids.
        assertEquals("Europe/Berlin", module().timezone(52.52, 13.405));
        assertEquals("America/New_York", module().timezone(40.71, -74.0));
    }

    @Test
    public void rateAppOpensTheStoreOrItsWebPage() {
        module().openAndroidRateApp();
        assertEquals(Uri.parse("market://details?id=com.example.app"), shadowOf(app).getNextStartedActivity().getData());

        // No store app: the web page opens in the browser.
        shadowOf(app).checkActivities(true);
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.example.app");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        module().openAndroidRateApp();
        assertEquals(web, shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void openInMapsStartsTheMapsUrl() {
        module().openInMaps(52.5, 13.25, "Lake");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Coordinates are written with six decimals and a comma plus space between them, and the
        // label "Lake" does not appear in the url.
        assertEquals("https://maps.google.com/maps?&daddr=52.500000, 13.250000", intent.getDataString());
    }

    @Test
    public void reviewPopupRunsWithAndWithoutAnActivity() throws Exception {
        Bridge bridge = new Bridge(app, null);
        Activity activity = bridge.context.getCurrentActivity();
        // Through the bridge, the call answers "resolve null" while an activity is current, and
        // nothing is started from that activity.
        assertEquals("resolve null", bridge.call("RNFFUtilsService", "triggerInAppReviewPopup", "[]").toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With no current activity, the call must still resolve null.
        bridge.context.setCurrentActivity(null);
        assertEquals("resolve null", bridge.call("RNFFUtilsService", "triggerInAppReviewPopup", "[]").toString());
    }
}
