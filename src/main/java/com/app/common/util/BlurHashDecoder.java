/*
 * Turns a short text hash into a width-by-height opaque bitmap of blurred colour. decode checks
 * the length the first character demands, reads one average colour and a grid of signed
 * components, and sums them as cosine waves per pixel. Any malformed input gives null instead of
 * an exception.
 */
package com.app.common.util;

import android.graphics.Bitmap;

/**
 * Decodes a BlurHash string into a bitmap: a size flag, the quantised maximum AC value, the DC
 * colour and the AC components, all in base 83, summed as cosine terms in linear light.
 */
public final class BlurHashDecoder {
    public static final BlurHashDecoder INSTANCE = new BlurHashDecoder();

    /**
     * A character's index in this 83-character alphabet is its digit value.
     */
    private static final String CHARS =
        "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz#$%*+,-.:;=?@[]^_{|}~";

    private BlurHashDecoder() {
    }

    /** Returns null when the hash is not a valid BlurHash. punch scales the AC components. */
    public Bitmap decode(String blurHash, int width, int height, float punch) {
        if (blurHash == null || blurHash.length() < 6) {
            return null;
        }
        int sizeFlag = decode83(blurHash, 0, 1);
        // A flag of 21 gives numX 4 and numY 3, so the hash must be 4 + 2 * 12 = 28 characters
        // long.
        int numX = sizeFlag % 9 + 1;
        int numY = sizeFlag / 9 + 1;
        if (sizeFlag < 0 || blurHash.length() != 4 + 2 * numX * numY) {
            return null;
        }
        int quantisedMaxAc = decode83(blurHash, 1, 2);
        int dc = decode83(blurHash, 2, 6);
        if (quantisedMaxAc < 0 || dc < 0) {
            return null;
        }
        // (q + 1) / 166 runs from about 0.006 for q = 0 to 0.5 for q = 82, before punch scales it.
        float maxAc = (quantisedMaxAc + 1) / 166f * punch;
        float[][] colors = new float[numX * numY][];
        // The DC value packs red, green and blue in 8 bits each, red highest; each is moved into
        // linear light before summing.
        colors[0] = new float[] {srgbToLinear(dc >> 16), srgbToLinear((dc >> 8) & 255), srgbToLinear(dc & 255)};
        for (int i = 1; i < colors.length; i++) {
            int ac = decode83(blurHash, 4 + i * 2, 6 + i * 2);
            if (ac < 0) {
                return null;
            }
            // Each AC value holds three base-19 digits, each shifted to -9..9 and scaled to -1..1,
            // then squared keeping its sign; 3429 (all digits 9) gives zero in every channel.
            colors[i] = new float[] {
                signedPow2((ac / (19 * 19) - 9) / 9f) * maxAc,
                signedPow2((ac / 19 % 19 - 9) / 9f) * maxAc,
                signedPow2((ac % 19 - 9) / 9f) * maxAc};
        }

        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float r = 0f;
                float g = 0f;
                float b = 0f;
                for (int j = 0; j < numY; j++) {
                    for (int i = 0; i < numX; i++) {
                        float basis = (float) (Math.cos(Math.PI * x * i / width) * Math.cos(Math.PI * y * j / height));
                        // j * numX + i matches the order in which the components were read, row of
                        // components by row.
                        float[] color = colors[j * numX + i];
                        r += color[0] * basis;
                        g += color[1] * basis;
                        b += color[2] * basis;
                    }
                }
                // Sums are clamped to 0..1 on conversion, and alpha is always fully opaque.
                pixels[y * width + x] = 0xFF000000 | linearToSrgb(r) << 16 | linearToSrgb(g) << 8 | linearToSrgb(b);
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** Base-83 value of hash[from, to), or -1 when a character is not in the alphabet. */
    private static int decode83(String hash, int from, int to) {
        int value = 0;
        for (int i = from; i < to; i++) {
            int digit = CHARS.indexOf(hash.charAt(i));
            if (digit < 0) {
                return -1;
            }
            value = value * 83 + digit;
        }
        return value;
    }

    private static float signedPow2(float value) {
        return Math.copySign(value * value, value);
    }

    private static float srgbToLinear(int value) {
        float v = value / 255f;
        return v <= 0.04045f ? v / 12.92f : (float) Math.pow((v + 0.055f) / 1.055f, 2.4);
    }

    private static int linearToSrgb(float value) {
        float v = Math.max(0f, Math.min(1f, value));
        return v <= 0.0031308f
            ? (int) (v * 12.92f * 255f + 0.5f)
            : (int) ((1.055f * Math.pow(v, 1 / 2.4) - 0.055f) * 255f + 0.5f);
    }
}
