/*
 * Holds a single catch summary with species, weight, quantity, location and timezone, and turns it
 * into a React Native bridge map. Values are fixed by the constructor, whose parameter order
 * differs from the field order, so callers must match positions carefully. toWritableMap writes
 * the nullable object fields only when they are set, while the primitive quantity and
 * weightIsAverage are always written.
 */
package com.syriro.nativemodules.RNFFFishingLog.model;

import com.facebook.react.bridge.WritableNativeMap;

import java.util.Date;

public class FishCatch{

    public enum Kind {
        FISH_CATCH,
    }

    private String catchId;
    private Kind kind;
    private String firstImgUrl;
    private String timezone;
    private String speciesId;
    private String speciesCustomName;
    private Date date;
    private Double latitude;
    private Double longitude;
    private Double size;
    private Double weight;
    private boolean weightIsAverage;
    private int quantity;

    public FishCatch(String catchId, Kind kind, String firstImgUrl, String speciesId, String timezone, String speciesCustomName, Date date, int quantity, Double weight, boolean weightIsAverage, Double size, Double latitude, Double longitude) {
        this.catchId = catchId;
        this.kind = kind;
        this.firstImgUrl = firstImgUrl;
        this.speciesId = speciesId;
        this.timezone = timezone;
        this.speciesCustomName = speciesCustomName;
        this.date = date;
        this.quantity = quantity;
        this.weight = weight;
        this.weightIsAverage = weightIsAverage;
        this.size = size;
        this.latitude = latitude;
        this.longitude = longitude;
    }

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

        // The date is sent as epoch milliseconds in a double. For example, a Date 2000 ms after
        // the epoch becomes 2000.0.
        if(date != null) {
            map.putDouble("date", date.getTime());
        }

        if (null != speciesId) {
            map.putString("speciesId", speciesId);
        }

        if (null != speciesCustomName) {
            map.putString("speciesCustomName", speciesCustomName);
        }

        // quantity and weightIsAverage are primitives, so these keys are present in every map,
        // even when weight itself is absent.
        map.putInt("quantity", quantity);

        if (null != weight) {
            map.putDouble("weight", weight);
        }

        map.putBoolean("weightIsAverage", weightIsAverage);

        if (null != size) {
            map.putDouble("size", size);
        }

        if(null!=firstImgUrl){
            map.putString("firstImgUrl",firstImgUrl);
        }

        // Latitude and longitude are checked separately, so a map can carry one coordinate without
        // the other.
        if (null != latitude) {
            map.putDouble("latitude", latitude);
        }

        if (null != longitude) {
            map.putDouble("longitude", longitude);
        }

        // Unlike the other strings, timezone is put without a null check.
        map.putString("timezone",timezone);

        return map;
    }
}
