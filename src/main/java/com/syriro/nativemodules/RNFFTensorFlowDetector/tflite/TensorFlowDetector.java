/*
 * Adapts the TensorFlow Lite Task Library ObjectDetector to the Detector interface, loading the
 * model from the given path with at most three results per image and turning each detection into a
 * Recognition.
 */
package com.syriro.nativemodules.RNFFTensorFlowDetector.tflite;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Trace;

import com.syriro.nativemodules.RNFFTensorFlowDetector.Detector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.tensorflow.lite.support.image.TensorImage;
import org.tensorflow.lite.task.vision.detector.Detection;
import org.tensorflow.lite.task.vision.detector.ObjectDetector;

public class TensorFlowDetector implements Detector {
    private final ObjectDetector detector;

    private TensorFlowDetector(Context context, String model_path) throws IOException {
        // Creation throws IOException when the model cannot be loaded; RNFFTensorFlowDetector
        // catches it and stops trying.
        this.detector = ObjectDetector.createFromFileAndOptions(context, model_path, ObjectDetector.ObjectDetectorOptions.builder().setMaxResults(3).build());
    }

    public static Detector create(
            final Context context,
            final String model_path,
            final String label_path,
            final int inputSize,
            final boolean isQuantized
        ) throws IOException {
        return new TensorFlowDetector(context, model_path);
    }

    public List<Detector.Recognition> recognizeImage(final Bitmap bitmap) {
        // The trace section makes this call visible in system traces and is ended before
        // returning.
        Trace.beginSection("recognizeImage");

        List<Detection> results = this.detector.detect(TensorImage.fromBitmap(bitmap));

        List<Detector.Recognition> recognitions = new ArrayList<>();
        // The index is the detection's position in the result list as a string, so the first
        // becomes "0".
        int i = 0;
        Detector.Recognition recognition;
        for (Detection detection: results) {
            // Each detection contributes only its first category's label and score, together with
            // its bounding box.
            recognition = new Detector.Recognition(
                    ""+i,
                    detection.getCategories().get(0).getLabel(),
                    detection.getCategories().get(0).getScore(),
                    detection.getBoundingBox()
            );
            i++;
            recognitions.add(recognition);
        }

        Trace.endSection();
        return recognitions;
    }

    public void close() {
        if (this.detector != null) {
            this.detector.close();
        }
    }

    public boolean isClosed() {
        // A missing detector also counts as closed, so callers recreate it instead of using it.
        return this.detector == null || this.detector.isClosed();
    }
}
