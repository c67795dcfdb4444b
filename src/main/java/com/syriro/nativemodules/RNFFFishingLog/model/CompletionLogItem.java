/*
 * Extends a log item with an integer completion value. It reuses the map built by the parent, so
 * every base key is kept.
 */
package com.syriro.nativemodules.RNFFFishingLog.model;

import com.facebook.react.bridge.WritableNativeMap;

import java.util.Date;
import java.util.List;

public class CompletionLogItem extends LogItem {
    private int completion;

    public CompletionLogItem(String id, ItemType type, String videoUrl, List<String> imgUrls, String title, String speciesId, Date date, int completion) {
        super(id, type, videoUrl, imgUrls, title, speciesId, date);
        this.completion = completion;
    }

    @Override
    public WritableNativeMap toWritableMap() {
        // The parent builds the base map first. The completion value is then added to it, and
        // because it is a primitive int it is always present.
        WritableNativeMap map = super.toWritableMap();

        map.putInt("completion", completion);

        return map;
    }
}
