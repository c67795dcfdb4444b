/*
 * Holds one hourly weather reading in Realm: temperatures, dew point, humidity, pressure, wind,
 * cloud cover, visibility, precipitation, an icon string and a string key. The class has only
 * plain getters and setters with no derived values. For Gson, field names double as JSON keys,
 * except the timestamp.
 */
package com.nortefen.fishfriender.model.DAOs;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class DailyWeatherHourlyDAO extends RealmObject {

    /**
     * Every numeric field is a nullable Double, so any reading may be absent.
     */
    private Double apparentTemperature;
    private Double cloudCover;
    private Double dewPoint;
    private Double humidity;
    private String icon;
    /**
     * Nullable like the other readings; passing it to a method that takes a primitive double, such
     * as PrecipitationLowLimitmmPerHour.lowLimitFor, needs a null check first, because unboxing
     * null throws NullPointerException.
     */
    private Double precipIntensity;
    private String precipType;
    private Double pressure;
    private String primaryKey;
    private Double temperature;
    /**
     * Gson reads and writes this field under the JSON key "time", not the field name, so the field
     * can be renamed without affecting JSON, while changing the annotation changes the mapping.
     */
    @SerializedName("time") private Double timestampInSeconds;
    private Double visibility;
    private Double windBearing;
    private Double windSpeed;

    public Double getApparentTemperature() {
        return apparentTemperature;
    }

    public Double getCloudCover() {
        return cloudCover;
    }

    public Double getDewPoint() {
        return dewPoint;
    }

    public Double getHumidity() {
        return humidity;
    }

    public String getIcon() {
        return icon;
    }

    public Double getPrecipIntensity() {
        return precipIntensity;
    }

    public String getPrecipType() {
        return precipType;
    }

    public Double getPressure() {
        return pressure;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public Double getTemperature() {
        return temperature;
    }

    public Double getTimestampInSeconds() {
        return timestampInSeconds;
    }

    public Double getVisibility() {
        return visibility;
    }

    public Double getWindBearing() {
        return windBearing;
    }

    public Double getWindSpeed() {
        return windSpeed;
    }

    public void setApparentTemperature(Double apparentTemperature) {
        this.apparentTemperature = apparentTemperature;
    }

    public void setCloudCover(Double cloudCover) {
        this.cloudCover = cloudCover;
    }

    public void setDewPoint(Double dewPoint) {
        this.dewPoint = dewPoint;
    }

    public void setHumidity(Double humidity) {
        this.humidity = humidity;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPrecipIntensity(Double precipIntensity) {
        this.precipIntensity = precipIntensity;
    }

    public void setPrecipType(String precipType) {
        this.precipType = precipType;
    }

    public void setPressure(Double pressure) {
        this.pressure = pressure;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }

    public void setTimestampInSeconds(Double timestampInSeconds) {
        this.timestampInSeconds = timestampInSeconds;
    }

    public void setVisibility(Double visibility) {
        this.visibility = visibility;
    }

    public void setWindBearing(Double windBearing) {
        this.windBearing = windBearing;
    }

    public void setWindSpeed(Double windSpeed) {
        this.windSpeed = windSpeed;
    }
}
