package com.app.common.util;

import net.iakovlev.timeshape.TimeZoneEngine;

import java.time.ZoneId;

/**
 * Time zone of a place, found offline in the time zone boundaries that timeshape ships.
 */
public final class TimezoneUtils {
    private TimezoneUtils() {
    }

    /** Loads the boundaries on first use only (a few seconds, about 200 MB), then keeps them. */
    private static final class Engine {
        static final TimeZoneEngine INSTANCE = TimeZoneEngine.initialize();
    }

    /** IANA zone id at the coordinates (the Etc/GMT zones at sea), or null when none holds them. */
    public static String getTimezoneName(double latitude, double longitude) {
        return Engine.INSTANCE.query(latitude, longitude).map(ZoneId::getId).orElse(null);
    }
}
