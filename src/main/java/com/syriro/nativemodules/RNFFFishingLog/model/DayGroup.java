/*
 * Bundles the catch details recorded on one calendar day with that day's year, month and day
 * numbers. It serializes them into a bridge map whose data array holds each detail's own map. The
 * getters expose the date parts so callers can match or order groups, and the list is stored as
 * passed rather than copied.
 */
package com.syriro.nativemodules.RNFFFishingLog.model;

import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.List;

public class DayGroup {
    private int year;
    private int month;
    private int day;
    private List<CatchDetail> catchDetails;

    public DayGroup(int year, int month, int day, List<CatchDetail> catchDetails) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.catchDetails = catchDetails;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    /**
     * The year, month and day are written exactly as given, with no range check. Month numbering
     * therefore follows whatever convention the caller used.
     */
    public WritableNativeMap toWritableMap() {
        WritableNativeMap map = new WritableNativeMap();

        map.putInt("year", year);
        map.putInt("month", month);
        map.putInt("day", day);

        // Details keep their list order. catchDetails must not be null.
        WritableArray data = new WritableNativeArray();
        for(CatchDetail catchDetail : catchDetails){
            data.pushMap(catchDetail.toWritableMap());
        }
        map.putArray("data", data);

        return map;
    }
}
