/*
 * Stand-in for TensorFlow Lite Task Vision's Detection (native inference has no JVM build here):
 * one detected object, its box and its categories. Only the members the code calls.
 */
package org.tensorflow.lite.task.vision.detector;

import android.graphics.RectF;

import org.tensorflow.lite.support.label.Category;

import java.util.List;

public class Detection {
    private final RectF boundingBox;
    private final List<Category> categories;

    Detection(RectF boundingBox, List<Category> categories) {
        this.boundingBox = boundingBox;
        this.categories = categories;
    }

    public RectF getBoundingBox() {
        return boundingBox;
    }

    public List<Category> getCategories() {
        return categories;
    }
}
