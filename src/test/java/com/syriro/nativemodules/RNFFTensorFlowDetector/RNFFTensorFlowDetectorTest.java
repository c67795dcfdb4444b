/*
 * Exercises the species detector module, taken from NativeModulesPackage as the app registers it.
 * detect is fed a JPEG that EXIF marks as rotated, and the promise answer is read back as a list
 * of maps with speciesId and confidence. The tests cover how model results are filtered, how the
 * detector is closed after idle time and reopened on the next call, and the empty answer given for
 * an unreadable image or absent model assets.
 */
package com.syriro.nativemodules.RNFFTensorFlowDetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Looper;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.syriro.nativemodules.NativeModulesPackage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RNFFTensorFlowDetectorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static RNFFTensorFlowDetector module(ReactApplicationContext context) {
        // The module is looked up among those the package creates, and the test fails if it is not
        // registered there.
        for (NativeModule m : new NativeModulesPackage().createNativeModules(context)) {
            if (m instanceof RNFFTensorFlowDetector) return (RNFFTensorFlowDetector) m;
        }
        throw new AssertionError("module not registered");
    }

    private static List<Object> detect(RNFFTensorFlowDetector module, String path) throws Exception {
        // The promise is bridged to a future: a reject fails the test with its message, and the
        // 10-second wait turns a hung call into a failure.
        CompletableFuture<Object> settled = new CompletableFuture<>();
        module.detect(path, new Promise() {
            public void resolve(Object value) { settled.complete(value); }
            public void reject(String code, String message) { settled.completeExceptionally(new AssertionError(message)); }
            public void reject(Throwable t) { settled.completeExceptionally(t); }
        });
        // toArrayList gives plain lists and maps, so answers can be compared with equals.
        return ((WritableArray) settled.get(10, TimeUnit.SECONDS)).toArrayList();
    }

    /** A 640x480 JPEG that its EXIF says to turn 90 degrees. */
    private String jpeg() throws Exception {
        File file = tmp.newFile("catch.jpg");
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // EXIF orientation 6 marks the image as needing a 90-degree clockwise turn.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        return "file:" + file.getPath();
    }

    @Test
    public void detectAnswersKnownSpeciesAboveThresholdAndClosesWhenIdle() throws Exception {
        RNFFTensorFlowDetector module = module(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        String image = jpeg();
        // The model lists trout 0.87 (the dictionary's last label), eel 0.64 (not in the
        // dictionary), perch 0.21 (too low), carp 0.12 (4th).
        List<Object> found = detect(module, image);
        // That leaves one entry, mapped to species id "31".
        assertEquals(1, found.size());
        Map<?, ?> trout = (Map<?, ?>) found.get(0);
        assertEquals("31", trout.get("speciesId"));
        assertEquals(0.87, (Double) trout.get("confidence"), 1e-6);

        // The detector is still open 4900 ms after the call; 100 ms more, 5000 in all, clears the
        // field.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(module.taskApiDetector.isClosed());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(module.taskApiDetector);

        // The next call builds a new detector, which gives the same answer and stays open.
        assertEquals(found, detect(module, image));
        assertFalse(module.taskApiDetector.isClosed());
    }

    @Test
    public void unreadableImageAnswersEmpty() throws Exception {
        RNFFTensorFlowDetector module = module(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        // A file that does not exist resolves with an empty list instead of rejecting.
        assertEquals(List.of(), detect(module, "file:" + tmp.getRoot() + "/missing.jpg"));
    }

    @Test
    public void missingModelAnswersEmpty() throws Exception {
        // An empty AssetManager makes the model unavailable; the overriding context hands it to
        // the module.
        AssetManager noAssets = new AssetManager();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return noAssets;
            }
        };
        assertEquals(List.of(), detect(module(context), jpeg()));
    }
}
