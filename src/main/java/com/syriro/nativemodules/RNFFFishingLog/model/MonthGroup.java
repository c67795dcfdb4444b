/*
 * Bundles item groups under a year and month, and serializes them into a bridge map. Its data
 * array holds one map per group, produced by each group's own serializer. The list is stored as
 * passed, so later changes to it appear in the next serialization.
 */
package com.syriro.nativemodules.RNFFFishingLog.model;

import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.List;

public class MonthGroup {
    private int year;
    private int month;
    private List<ItemGroup> itemGroups;

    public MonthGroup(int year, int month, List<ItemGroup> itemGroups) {
        this.year = year;
        this.month = month;
        this.itemGroups = itemGroups;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    /**
     * The year and month are written unchanged, with no range check. Each call builds a new map.
     */
    public WritableNativeMap toWritableMap() {
        WritableNativeMap map = new WritableNativeMap();

        map.putInt("year", year);
        map.putInt("month", month);

        // Groups are serialized in list order. itemGroups must not be null.
        WritableArray data = new WritableNativeArray();
        for(ItemGroup itemGroup : itemGroups){
            data.pushMap(itemGroup.toWritableMap());
        }
        map.putArray("data", data);

        return map;
    }
}
