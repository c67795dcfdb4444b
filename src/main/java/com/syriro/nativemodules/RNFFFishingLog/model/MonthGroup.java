package com.syriro.nativemodules.RNFFFishingLog.model;

import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.List;

/**
 * One month of item groups. year and month are written unchanged.
 */
public class MonthGroup {
    private int year;
    private int month;
    private List<ItemGroup> days;

    public MonthGroup(int year, int month, List<ItemGroup> days) {
        this.year = year;
        this.month = month;
        this.days = days;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public WritableNativeMap toWritableMap() {
        WritableNativeMap map = new WritableNativeMap();

        map.putInt("year", year);
        map.putInt("month", month);

        // Groups are serialized in list order. days must not be null and holds ItemGroup entries,
        // not catch details.
        WritableArray data = new WritableNativeArray();
        for(ItemGroup itemGroup : days){
            data.pushMap(itemGroup.toWritableMap());
        }
        map.putArray("data", data);

        return map;
    }
}
