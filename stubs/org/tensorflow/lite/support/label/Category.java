/*
 * Stand-in for TensorFlow Lite Support's Category (native inference has no JVM build here):
 * one label with its score. Only the members the code calls.
 */
package org.tensorflow.lite.support.label;

public class Category {
    private final String label;
    private final float score;

    public Category(String label, float score) {
        this.label = label;
        this.score = score;
    }

    public String getLabel() {
        return label;
    }

    public float getScore() {
        return score;
    }
}
