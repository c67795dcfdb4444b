/*
 * Converts imperial length and weight to metric with the javax.measure unit library; for example,
 * 10 inches becomes 25.4 centimeters and 2 pounds becomes about 0.907 kilograms.
 */
package app.core;

import javax.measure.unit.NonSI;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;

public class UnitConverter {

    public static double inchesToCentimeters(double value) {
        return convertValue(value, NonSI.INCH, SI.CENTIMETER);
    }

    public static double poundsToKilograms(double value) {
        return convertValue(value, NonSI.POUND, SI.KILOGRAM);
    }

    private static double convertValue(double value, Unit<?> from, Unit<?> to) {
        return from.getConverterTo(to).convert(value);
    }
}
