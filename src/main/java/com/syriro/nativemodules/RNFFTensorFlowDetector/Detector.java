/*
 * Declares what a detector must do: recognise objects in a bitmap and release its resources with
 * close, while isClosed tells callers whether it has to be recreated. Results come back as
 * Recognition values holding an index, label, confidence and bounding box.
 */
package com.syriro.nativemodules.RNFFTensorFlowDetector;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.List;

public interface Detector {
    void close();

    boolean isClosed();

    List<Detector.Recognition> recognizeImage(final Bitmap bitmap);

    class Recognition {
        private final String index;
        private final String label;
        private final Float confidence;
        private RectF location;

        public Recognition(final String index, final String label, final Float confidence, final RectF location) {
            this.index = index;
            this.label = label;
            this.confidence = confidence;
            this.location = location;
        }

        public Float getConfidence() {
            return confidence;
        }

        public String getLabel() {
            return label;
        }

        @Override
        public String toString() {
            String resultString = "";
            if (index != null) {
                resultString += "[" + index + "] ";
            }

            if (label != null) {
                resultString += label + " ";
            }

            // Confidence is a fraction shown as a percentage with one decimal, so 0.875 prints as
            // (87.5%); each part adds a trailing space, which the final trim removes.
            if (confidence != null) {
                resultString += String.format("(%.1f%%) ", confidence * 100.0f);
            }

            if (location != null) {
                resultString += location + " ";
            }

            return resultString.trim();
        }
    }
}
