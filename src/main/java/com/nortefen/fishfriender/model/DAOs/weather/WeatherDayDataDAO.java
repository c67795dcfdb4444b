/*
 * Holds one day of weather readings as a Realm-persisted object that Gson can also fill straight
 * from JSON. Gson matches each field by name, except serverId, which is read from the JSON key
 * "id". The primary key, server id and four timestamps satisfy the BaseDAO contract, and the
 * remaining fields are plain weather values. Everything is reached only through paired getters and
 * setters with no logic of their own.
 */
package com.nortefen.fishfriender.model.DAOs.weather;

import com.google.gson.annotations.SerializedName;
import com.nortefen.fishfriender.model.DAOs.BaseDAO;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Extending RealmObject lets Realm store instances; once an instance is managed, reads and writes
 * go through Realm's generated accessor overrides, so callers should use the getters and setters
 * rather than touching fields directly.
 */
public class WeatherDayDataDAO extends RealmObject implements BaseDAO {

    /**
     * Realm keeps one row per key value, so two days saved with the same primaryKeyStr cannot
     * coexist as separate records.
     */
    @PrimaryKey
    String primaryKeyStr;
    Double time;
    Double temperatureMaxTime;
    Double apparentTemperatureMaxTime;
    Double precipIntensityMaxTime;
    Double temperatureMinTime;
    Double apparentTemperatureMinTime;
    /**
     * Boxed Doubles let a reading missing from the JSON stay null instead of becoming 0.0, so
     * callers must null-check before unboxing.
     */
    Double temperatureMax;
    Double apparentTemperatureMax;
    Double temperatureMin;
    Double apparentTemperatureMin;
    Double precipAccumulation;
    Double precipIntensity;
    Double precipIntensityMax;
    Double sunriseTime;
    Double sunsetTime;
    Double temperature;
    Double windSpeed;
    Double visibility;
    Double humidity;
    Double moonPhase;
    Double cloudCover;
    Double windBearing;
    Double dewPoint;
    Double pressure;
    Double apparentTemperature;
    /**
     * Free-form strings from the source are stored as received; nothing here checks them against a
     * fixed set of values.
     */
    String icon;
    String precipType;
    String summary;

    /**
     * Only this field is renamed for Gson, because the JSON "id" would otherwise land in a field
     * called id, which does not exist here.
     */
    @SerializedName("id")
    String serverId;

    /**
     * The server timestamps come from the remote record, while the local pair below is kept apart
     * so both sides' times can be tracked.
     */
    Date serverCreatedAt;
    Date serverUpdatedAt;
    /**
     * Nothing in this class fills the local timestamps, so they stay null until a caller sets
     * them.
     */
    Date localCreatedAt;
    Date localUpdatedAt;

    /**
     * Each getter returns the stored value unchanged, with no defaulting or unit conversion, so a
     * null field comes back as null.
     */
    public Double getApparentTemperature() {
        return apparentTemperature;
    }

    public Double getApparentTemperatureMax() {
        return apparentTemperatureMax;
    }

    public Double getApparentTemperatureMaxTime() {
        return apparentTemperatureMaxTime;
    }

    public Double getApparentTemperatureMin() {
        return apparentTemperatureMin;
    }

    public Double getApparentTemperatureMinTime() {
        return apparentTemperatureMinTime;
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

    /**
     * Required by BaseDAO, so code that handles any DAO type can read the local creation time
     * without knowing the concrete class.
     */
    @Override
    public Date getLocalCreatedAt() {
        return localCreatedAt;
    }

    @Override
    public Date getLocalUpdatedAt() {
        return localUpdatedAt;
    }

    public Double getMoonPhase() {
        return moonPhase;
    }

    public Double getPrecipAccumulation() {
        return precipAccumulation;
    }

    public Double getPrecipIntensity() {
        return precipIntensity;
    }

    public Double getPrecipIntensityMax() {
        return precipIntensityMax;
    }

    public Double getPrecipIntensityMaxTime() {
        return precipIntensityMaxTime;
    }

    public String getPrecipType() {
        return precipType;
    }

    public Double getPressure() {
        return pressure;
    }

    /**
     * Returns the Realm key, not serverId; the two are separate fields and either may be set
     * without the other.
     */
    @Override
    public String getPrimaryKeyStr() {
        return primaryKeyStr;
    }

    @Override
    public Date getServerCreatedAt() {
        return serverCreatedAt;
    }

    /**
     * The value behind the JSON "id", exposed under BaseDAO's name for it.
     */
    @Override
    public String getServerId() {
        return serverId;
    }

    @Override
    public Date getServerUpdatedAt() {
        return serverUpdatedAt;
    }

    public String getSummary() {
        return summary;
    }

    public Double getSunriseTime() {
        return sunriseTime;
    }

    public Double getSunsetTime() {
        return sunsetTime;
    }

    public Double getTemperature() {
        return temperature;
    }

    public Double getTemperatureMax() {
        return temperatureMax;
    }

    public Double getTemperatureMaxTime() {
        return temperatureMaxTime;
    }

    public Double getTemperatureMin() {
        return temperatureMin;
    }

    public Double getTemperatureMinTime() {
        return temperatureMinTime;
    }

    /**
     * This is the day's reference instant, in the same numeric form as the other *Time fields.
     */
    public Double getTime() {
        return time;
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

    /**
     * Each setter assigns its field unchanged; on a managed instance Realm requires the call to
     * happen inside a write transaction.
     */
    public void setApparentTemperature(Double apparentTemperature) {
        this.apparentTemperature = apparentTemperature;
    }

    public void setApparentTemperatureMax(Double apparentTemperatureMax) {
        this.apparentTemperatureMax = apparentTemperatureMax;
    }

    public void setApparentTemperatureMaxTime(Double apparentTemperatureMaxTime) {
        this.apparentTemperatureMaxTime = apparentTemperatureMaxTime;
    }

    public void setApparentTemperatureMin(Double apparentTemperatureMin) {
        this.apparentTemperatureMin = apparentTemperatureMin;
    }

    public void setApparentTemperatureMinTime(Double apparentTemperatureMinTime) {
        this.apparentTemperatureMinTime = apparentTemperatureMinTime;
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

    @Override
    public void setLocalCreatedAt(Date localCreatedAt) {
        this.localCreatedAt = localCreatedAt;
    }

    @Override
    public void setLocalUpdatedAt(Date localUpdatedAt) {
        this.localUpdatedAt = localUpdatedAt;
    }

    public void setMoonPhase(Double moonPhase) {
        this.moonPhase = moonPhase;
    }

    public void setPrecipAccumulation(Double precipAccumulation) {
        this.precipAccumulation = precipAccumulation;
    }

    public void setPrecipIntensity(Double precipIntensity) {
        this.precipIntensity = precipIntensity;
    }

    public void setPrecipIntensityMax(Double precipIntensityMax) {
        this.precipIntensityMax = precipIntensityMax;
    }

    public void setPrecipIntensityMaxTime(Double precipIntensityMaxTime) {
        this.precipIntensityMaxTime = precipIntensityMaxTime;
    }

    public void setPrecipType(String precipType) {
        this.precipType = precipType;
    }

    public void setPressure(Double pressure) {
        this.pressure = pressure;
    }

    /**
     * Changing the primary key of an object already stored in Realm is not allowed, so set this
     * before the object is first saved.
     */
    @Override
    public void setPrimaryKeyStr(String primaryKeyStr) {
        this.primaryKeyStr = primaryKeyStr;
    }

    @Override
    public void setServerCreatedAt(Date serverCreatedAt) {
        this.serverCreatedAt = serverCreatedAt;
    }

    /**
     * Lets code populate the server id by hand, the same field Gson fills from "id".
     */
    @Override
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    @Override
    public void setServerUpdatedAt(Date serverUpdatedAt) {
        this.serverUpdatedAt = serverUpdatedAt;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSunriseTime(Double sunriseTime) {
        this.sunriseTime = sunriseTime;
    }

    public void setSunsetTime(Double sunsetTime) {
        this.sunsetTime = sunsetTime;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }

    public void setTemperatureMax(Double temperatureMax) {
        this.temperatureMax = temperatureMax;
    }

    public void setTemperatureMaxTime(Double temperatureMaxTime) {
        this.temperatureMaxTime = temperatureMaxTime;
    }

    public void setTemperatureMin(Double temperatureMin) {
        this.temperatureMin = temperatureMin;
    }

    public void setTemperatureMinTime(Double temperatureMinTime) {
        this.temperatureMinTime = temperatureMinTime;
    }

    /**
     * Accepts null, which clears the reference instant just as a missing JSON value would.
     */
    public void setTime(Double time) {
        this.time = time;
    }

    public void setVisibility(Double visibility) {
        this.visibility = visibility;
    }

    public void setWindBearing(Double windBearing) {
        this.windBearing = windBearing;
    }

    /**
     * Any value is accepted, negative or null included, since no range check is made.
     */
    public void setWindSpeed(Double windSpeed) {
        this.windSpeed = windSpeed;
    }
}
