/*
 * Stand-in for TensorFlow Lite Task Vision's ObjectDetector: the real one runs the model natively,
 * which has no JVM build, so this one answers the detections that the model asset lists.
 * The placeholder model (e.g. assets/species_model.tflite) is UTF-8 text, one detection a line:
 *   label score left top right bottom
 * (box in pixels of the input image); blank lines and lines starting with '#' are skipped.
 * Detections are answered best score first, at most maxResults of them. Only the members the
 * code calls.
 */
package org.tensorflow.lite.task.vision.detector;

import android.content.Context;
import android.graphics.RectF;

import org.tensorflow.lite.support.image.TensorImage;
import org.tensorflow.lite.support.label.Category;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ObjectDetector {
    private final List<Detection> modelDetections;
    private final int maxResults;
    private boolean closed;

    private ObjectDetector(List<Detection> modelDetections, int maxResults) {
        this.modelDetections = modelDetections;
        this.maxResults = maxResults;
    }

    /** Loads the model from the app's assets; a missing asset throws IOException. */
    public static ObjectDetector createFromFileAndOptions(Context context, String modelPath,
            ObjectDetectorOptions options) throws IOException {
        List<Detection> detections = new ArrayList<>();
        try (InputStream in = context.getAssets().open(modelPath);
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split("\\s+");
                if (f.length != 6) throw new IOException("Bad model line: " + line);
                try {
                    RectF box = new RectF(Float.parseFloat(f[2]), Float.parseFloat(f[3]),
                            Float.parseFloat(f[4]), Float.parseFloat(f[5]));
                    List<Category> categories = new ArrayList<>();
                    categories.add(new Category(f[0], Float.parseFloat(f[1])));
                    detections.add(new Detection(box, categories));
                } catch (NumberFormatException e) {
                    throw new IOException("Bad model line: " + line, e);
                }
            }
        }
        detections.sort(Comparator.comparingDouble(d -> -d.getCategories().get(0).getScore()));
        return new ObjectDetector(Collections.unmodifiableList(detections), options.maxResults);
    }

    public List<Detection> detect(TensorImage image) {
        if (closed) throw new IllegalStateException("ObjectDetector is closed");
        int n = maxResults < 0 ? modelDetections.size() : Math.min(maxResults, modelDetections.size());
        return new ArrayList<>(modelDetections.subList(0, n));
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    public static class ObjectDetectorOptions {
        private final int maxResults;

        private ObjectDetectorOptions(int maxResults) {
            this.maxResults = maxResults;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private int maxResults = -1;

            public Builder setMaxResults(int maxResults) {
                this.maxResults = maxResults;
                return this;
            }

            public ObjectDetectorOptions build() {
                return new ObjectDetectorOptions(maxResults);
            }
        }
    }
}
