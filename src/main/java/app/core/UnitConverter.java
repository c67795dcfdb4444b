package app.core;

import f.a.c.f_2;
import f.a.c.h_2;
import f.a.c.k_2;

/**
 * Each method fixes its own unit pair, so callers pass only the value.
 */
public class UnitConverter {

    public static double convertToPrimaryUnit(double value) {
        return convertValue(value, f_2.i, h_2.R);
    }

    public static double convertToSecondaryUnit(double value) {
        return convertValue(value, f_2.D, h_2.f_4);
    }

    private static double convertValue(double value, k_2<?> from, k_2<?> to) {
        return from.f(to).b(value);
    }
}
