/*
 * Exposes a React Native detect method that runs a TensorFlow Lite species model on an image file
 * and returns species ids with their confidence. Each call works on a background pool thread: it
 * obtains the shared detector lazily, redraws the image upright into a 320x320 bitmap, runs
 * recognition and maps labels to species ids through the dictionary loaded at construction. The
 * detector stays open for five seconds after each detection so back-to-back calls reuse it, and a
 * new call cancels the pending close. Every failure resolves the promise with an empty array
 * instead of rejecting it.
 */
package com.syriro.nativemodules.RNFFTensorFlowDetector;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.syriro.nativemodules.RNFFTensorFlowDetector.tflite.TensorFlowDetector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RNFFTensorFlowDetector extends ReactContextBaseJavaModule {
    private static final String LOG_TAG = "RNFFTensorFlowDetector";

    /**
     * Holds each line of species_dict.txt in order; it stays empty if the asset cannot be read,
     * and then transform reports nothing.
     */
    private ArrayList<String> labelsList = new ArrayList<String>();

    Detector taskApiDetector = null;
    /**
     * Once creation fails this stays true for the module's lifetime, so later calls skip loading
     * and return no detections.
     */
    private boolean cannotLoadApiDetector = false;
    private Handler delayedCloseHandler;

    public RNFFTensorFlowDetector(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
        try (InputStream inputStream = reactApplicationContext.getAssets().open("species_dict.txt")) {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            BufferedReader buffreader = new BufferedReader(inputStreamReader);
            ArrayList<String> labelsListTmp = new ArrayList<String>();
            String line = buffreader.readLine();
            while (line != null) {
                labelsListTmp.add(line);
                line = buffreader.readLine();
            }
            // Assigned only after the whole file is read, so an error part way leaves the list
            // empty rather than partial.
            this.labelsList = labelsListTmp;
        } catch (IOException ignored) {
        }
    }

    /**
     * Runs from the delayed close posted by detect; being synchronized with getTaskApiDetector
     * keeps a close from interleaving with creating or handing out the detector.
     */
    private synchronized void closeDetector() {
        Log.i(RNFFTensorFlowDetector.LOG_TAG, "Closing detector");
        if (this.taskApiDetector != null) {
            if (!this.taskApiDetector.isClosed()) {
                this.taskApiDetector.close();
                this.taskApiDetector = null;
            }
        }
    }

    private synchronized Handler getCloseHandler() {
        if (this.delayedCloseHandler == null) {
            this.delayedCloseHandler = new Handler();
        }
        return this.delayedCloseHandler;
    }

    private synchronized Detector getTaskApiDetector() {
        if (this.cannotLoadApiDetector) return null;
        // Cancels any pending delayed close so the detector returned here is not released by an
        // earlier call's timer.
        getCloseHandler().removeCallbacksAndMessages(null);
        if (this.taskApiDetector == null || this.taskApiDetector.isClosed()) {
            try {
                Log.i(RNFFTensorFlowDetector.LOG_TAG, "getting a new detector");
                this.taskApiDetector = TensorFlowDetector.create(
                        this.getReactApplicationContext(),
                        "species_model.tflite",
                        "species_dict.txt",
                        320,
                        true
                );
            } catch (Exception | UnsatisfiedLinkError e) {
                Log.e(RNFFTensorFlowDetector.LOG_TAG, "could not instantiate detector", e);
                this.cannotLoadApiDetector = true;
            }
        }
        return this.taskApiDetector;
    }

    @Override
    public String getName() {
        return "RNFFTensorFlowDetector";
    }

    private WritableArray transform(List<Detector.Recognition> results) {
        WritableArray writableArray = new WritableNativeArray();
        for (Detector.Recognition result: results) {
            // Only results above 0.3 confidence are reported; a label absent from the dictionary,
            // or found on its last line, is dropped.
            if (result.getConfidence() > 0.3) {
                WritableMap new_result = new WritableNativeMap();
                // the species id follows its label on the next line of the dictionary
                int i = this.labelsList.indexOf(result.getLabel());
                if (i > -1 && i + 1 < this.labelsList.size()) {
                    // Example: a following line of b'species_42' yields the speciesId 42.
                    String speciesLine = this.labelsList.get(i + 1);
                    new_result.putDouble("confidence", result.getConfidence());
                    new_result.putString("speciesId", speciesLine.replace("b'species_", "").replace("'", ""));
                    writableArray.pushMap(new_result);
                }
            }
        }
        return writableArray;
    }

    @ReactMethod
    public void detect(String imageFile, Promise promise) {
        // A Handler built without a looper binds to the calling thread's looper, so it is created
        // here rather than on the pool thread below, which has none.
        this.getCloseHandler();

        AsyncTask.execute(() -> {
            try {
                Detector detector = this.getTaskApiDetector();
                if (detector == null) {
                    Log.i(RNFFTensorFlowDetector.LOG_TAG, "could not instantiate detector");
                    promise.resolve(new WritableNativeArray());
                    return;
                }

                // A file: prefix is stripped so the URI can be opened as a plain path.
                InputStream inputStream = new FileInputStream(imageFile.replace("file:", ""));
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();

                ExifInterface exif = new ExifInterface(new File(imageFile.replace("file:", "")).getPath());
                // A missing orientation tag defaults to 1, which maps to no rotation.
                int rotation = exifToDegrees(exif.getAttributeInt("Orientation", 1));
                Bitmap scaled = Bitmap.createBitmap(
                        320, 320, Bitmap.Config.ARGB_8888);
                // Passing false stretches each axis on its own, so the whole image fits 320x320
                // without cropping.
                Matrix matrix = ImageUtils.createTransformationMatrix(
                        bitmap.getWidth(), bitmap.getHeight(),
                        320, 320,
                        rotation,
                        false
                );
                Canvas canvas = new Canvas(scaled);
                canvas.drawBitmap(bitmap, matrix, null);

                final List<Detector.Recognition> api_results = detector.recognizeImage(scaled);
                Log.d(LOG_TAG, "taskApi " + api_results.toString());

                // Each detection restarts the five-second window after which the detector is
                // released.
                this.getCloseHandler().postDelayed(this::closeDetector, 5000);

                promise.resolve(this.transform(api_results));
            } catch (Exception e) {
                Log.e(LOG_TAG, "error running detection", e);
                promise.resolve(new WritableNativeArray());
            }
        });
    }

    // maps EXIF orientation values to clockwise rotation degrees
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == 6) { return 90; }
        else if (exifOrientation == 3) { return 180; }
        else if (exifOrientation == 8) { return 270; }
        return 0;
    }
}
