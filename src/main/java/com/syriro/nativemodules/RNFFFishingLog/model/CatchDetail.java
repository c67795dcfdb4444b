/*
 * Holds one catch's recorded values and turns them into a React Native bridge map. All fields are
 * set once through the constructor, and only the date is read back. toWritableMap copies each
 * non-null value under a fixed key, so optional values are left out of the result rather than sent
 * as null.
 */
package com.syriro.nativemodules.RNFFFishingLog.model;

import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.Date;
import java.util.List;

public class CatchDetail {
    public enum Kind {
        FISH_CATCH,
    }

    private String catchId;
    private Kind kind;
    private String videoUrl;
    private List<String> imgUrls;
    private String title;
    private String speciesId;
    private Date date;
    private Double weight;
    private Double size;
    private String catchMethodId;
    private Double fightingTime;
    private Boolean released;
    private Double releasedCount;
    private String weatherIcon;

    public CatchDetail(String catchId, Kind kind, String videoUrl, List<String> imgUrls, String title, String speciesId, Date date, Double weight, Double size, String catchMethodId, Double fightingTime, Boolean released, Double releasedCount, String weatherIcon) {
        this.catchId = catchId;
        this.kind = kind;
        this.videoUrl = videoUrl;
        this.imgUrls = imgUrls;
        this.title = title;
        this.speciesId = speciesId;
        this.date = date;
        this.weight = weight;
        this.size = size;
        this.catchMethodId = catchMethodId;
        this.fightingTime = fightingTime;
        this.released = released;
        this.releasedCount = releasedCount;
        this.weatherIcon = weatherIcon;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Builds a new map on each call. The id, type and imgUrls keys are always written, and every
     * other key appears only when its field is non-null, so the receiving side must treat those
     * keys as optional.
     */
    public WritableNativeMap toWritableMap() {
        WritableNativeMap map = new WritableNativeMap();
        map.putString("id", catchId);

        // Kind has a single constant, so type is always "fc". A null kind throws a
        // NullPointerException in the switch.
        switch (kind){
            case FISH_CATCH:
                map.putString("type", "fc");
                break;
        }

        // The date is sent as milliseconds since the epoch, stored in a double. For example, a
        // Date 1500 ms after the epoch is sent as 1500.0.
        if(date != null) {
            map.putDouble("date", date.getTime());
        }

        if(null!=videoUrl) map.putString("videoUrl", videoUrl);
        if(null!=title) map.putString("title", title);
        if(null!=speciesId) map.putString("speciesId", speciesId);
        if(null!=weight)map.putDouble("weight", weight);
        if(null!=size)map.putDouble("size", size);
        if(null!=catchMethodId)map.putString("catchMethodId", catchMethodId);
        if(null!=fightingTime)map.putDouble("fightingTime", fightingTime);
        if(null!=released)map.putBoolean("released", released);
        if(null!=releasedCount)map.putDouble("releasedCount", releasedCount);
        if(null!=weatherIcon) map.putString("weatherIcon",weatherIcon);

        // imgUrls must not be null. An empty list still gives an empty imgUrls array, and the URLs
        // keep their list order.
        WritableArray data = new WritableNativeArray();
        for(String imgUrl : imgUrls){
            data.pushString(imgUrl);
        }

        map.putArray("imgUrls", data);

        return map;
    }
}
