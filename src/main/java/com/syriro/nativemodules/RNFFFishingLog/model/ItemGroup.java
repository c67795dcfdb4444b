/*
 * Collects log items in a mutable list and serializes them as one group. The group's id joins the
 * item ids with underscores, and each item's own map goes into the items array.
 */
package com.syriro.nativemodules.RNFFFishingLog.model;

import android.text.TextUtils;

import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.ArrayList;
import java.util.List;

public class ItemGroup {
    /**
     * getItems returns this same list, so callers fill the group by adding to it directly.
     */
    List<LogItem> items = new ArrayList<>();

    public List<LogItem> getItems() {
        return items;
    }

    public WritableNativeMap toWritableMap() {
        WritableNativeMap map = new WritableNativeMap();

        List<String> idsList = new ArrayList<>();
        WritableArray data = new WritableNativeArray();
        for(LogItem logItem : items){
            data.pushMap(logItem.toWritableMap());
            idsList.add(logItem.getId());
        }
        // For example, items with ids a and b give the id "a_b", in list order. An empty group
        // yields an empty id string and an empty items array.
        map.putString("id", TextUtils.join("_", idsList));
        map.putArray("items", data);

        return map;
    }
}
