/*
 * Base log entry for either a fish catch or a fishing session, storing the shared fields and
 * turning them into a bridge map. Subclasses such as CompletionLogItem call toWritableMap and then
 * add their own keys to the returned map. getId supplies the values that ItemGroup joins into
 * group ids.
 */
package com.syriro.nativemodules.RNFFFishingLog.model;

import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.Date;
import java.util.List;

public class LogItem {
    public enum ItemType {
        FISH_CATCH,
        FISHING_SESSION,
    }

    private String id;
    private ItemType type;
    private String videoUrl;
    private List<String> imgUrls;
    private String title;
    private String speciesId;
    private Date date;

    public LogItem(String id, ItemType type, String videoUrl, List<String> imgUrls, String title, String speciesId, Date date) {
        this.id = id;
        this.type = type;
        this.videoUrl = videoUrl;
        this.imgUrls = imgUrls;
        this.title = title;
        this.speciesId = speciesId;
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public ItemType getType() {
        return type;
    }

    /**
     * Returns a new map on each call, so a subclass can safely add keys to the result.
     */
    public WritableNativeMap toWritableMap() {
        WritableNativeMap map = new WritableNativeMap();
        map.putString("id", id);

        // The type becomes a two-letter code: "fc" for a catch and "fs" for a session. A null type
        // throws a NullPointerException in the switch.
        switch (type){
            case FISH_CATCH:
                map.putString("type", "fc");
                break;
            case FISHING_SESSION:
                map.putString("type", "fs");
                break;

        }

        // The date is sent as epoch milliseconds in a double, and the key is omitted when the date
        // is null.
        if(date != null) {
            map.putDouble("date", date.getTime());
        }

        if(null!=videoUrl) {
            map.putString("videoUrl", videoUrl);
        }
        if(null!=title) {
            map.putString("title", title);
        }
        if(null!=speciesId) {
            map.putString("speciesId", speciesId);
        }
        // imgUrls must not be null. Each URL is pushed in order, and an empty list still produces
        // an empty imgUrls array.
        WritableArray data = new WritableNativeArray();
        for(String imgUrl : imgUrls){
            data.pushString(imgUrl);
        }

        map.putArray("imgUrls", data);

        return map;
    }
}
