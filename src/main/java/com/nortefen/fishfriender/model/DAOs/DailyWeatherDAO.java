/*
 * Stores one location's weather in Realm: hourly entries, coordinates, an int offset, a timezone
 * string, a string key, and sunrise and sunset times. Sunrise and sunset times are kept twice: as
 * plain lists that Realm ignores, and as RealmList<RealmLong> copies that Realm stores. Their
 * getters take a flag that picks which copy to read. The setters only assign, so callers keep the
 * two copies in step themselves. The nested enum sorts a precipitation intensity into a named
 * band.
 */
package com.nortefen.fishfriender.model.DAOs;

import app.util.CommonUtils;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;

import java.util.List;

public class DailyWeatherDAO extends RealmObject {

    @Ignore private List<Long> sunrises;
    @Ignore private List<Long> sunsets;

    /**
     * Stored copies of the sunrise and sunset times, each value wrapped in a RealmLong element.
     */
    private RealmList<RealmLong> sunrisesPersisted;
    private RealmList<RealmLong> sunsetsPersisted;

    private RealmList<DailyWeatherHourlyDAO> hourly;
    private Double latitude;
    private Double longitude;
    private int offset;
    private String primaryKey;
    private String timezone;

    public RealmList<DailyWeatherHourlyDAO> getHourly() {
        return hourly;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public int getOffset() {
        return offset;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    /**
     * With forDatabase true, CommonUtils.map builds a new List<Long> from the stored list by
     * unwrapping each element with getValue, or returns null when the stored list is null. With
     * false, it returns the ignored in-memory list as it is, which does not follow the stored
     * list.
     */
    public List<Long> getSunrises(boolean forDatabase) {
        return forDatabase ?
                (sunrisesPersisted == null ? null : CommonUtils.map(sunrisesPersisted, new CommonUtils.Transformer<RealmLong, Long>() {
                    @Override
                    public Long transform(RealmLong src, int index) {
                        return src.getValue();
                    }
                }))
                : sunrises;
    }

    public RealmList<RealmLong> getSunrisesPersisted() {
        return sunrisesPersisted;
    }

    /**
     * Works like getSunrises, for sunset times.
     */
    public List<Long> getSunsets(boolean forDatabase) {
        return forDatabase ?
                (sunsetsPersisted == null ? null : CommonUtils.map(sunsetsPersisted, new CommonUtils.Transformer<RealmLong, Long>() {
                    @Override
                    public Long transform(RealmLong src, int index) {
                        return src.getValue();
                    }
                }))
                : sunsets;
    }

    public RealmList<RealmLong> getSunsetsPersisted() {
        return sunsetsPersisted;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setHourly(RealmList<DailyWeatherHourlyDAO> hourly) {
        this.hourly = hourly;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void setSunrises(List<Long> sunrises) {
        this.sunrises = sunrises;
    }

    public void setSunrisesPersisted(RealmList<RealmLong> sunrisesPersisted) {
        this.sunrisesPersisted = sunrisesPersisted;
    }

    public void setSunsets(List<Long> sunsets) {
        this.sunsets = sunsets;
    }

    public void setSunsetsPersisted(RealmList<RealmLong> sunsetsPersisted) {
        this.sunsetsPersisted = sunsetsPersisted;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * Lower bounds of precipitation bands in millimetres per hour, declared in ascending order;
     * lowLimitFor depends on that order.
     */
    public enum PrecipitationLowLimitmmPerHour {
        NONE(0f),
        VERY_LIGHT(.0508f),
        LIGHT(.4318f),
        MODERATE(2.54f),
        HEAVY(10.16f);

        private float lowLimit;

        PrecipitationLowLimitmmPerHour(float lowLimit) {
            this.lowLimit = lowLimit;
        }

        /**
         * Example: 3.0 fails HEAVY (10.16) and passes MODERATE (2.54), so it returns MODERATE;
         * 0.03 passes only NONE (0). A negative value or NaN matches no band and keeps the NONE
         * default.
         */
        public static PrecipitationLowLimitmmPerHour lowLimitFor(double precipIntensity) {
            PrecipitationLowLimitmmPerHour[] limits = PrecipitationLowLimitmmPerHour.values();
            PrecipitationLowLimitmmPerHour result = PrecipitationLowLimitmmPerHour.NONE;
            // Scanning from the highest band down and breaking on the first match gives the
            // highest band reached; an upward scan would stop at NONE for every non-negative
            // value.
            for (int i = limits.length - 1; i >= 0; i--) {
                if (precipIntensity >= limits[i].lowLimit) {
                    result = limits[i];
                    break;
                }
            }
            return result;
        }

        public float getLowLimit() {
            return lowLimit;
        }
    }
}
