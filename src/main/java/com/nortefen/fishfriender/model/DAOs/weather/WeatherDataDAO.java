/*
 * Stores one weather snapshot tied to a fish catch as a Realm record: the conditions at a moment,
 * their timezone, a link to a day-level record, and identifiers and timestamps for both server and
 * device. Readings are boxed Double, so any of them may be null when no value was supplied. The
 * class also implements BaseDAO, whose @Override getters and setters expose the primary key,
 * server id and the four timestamps, so the record can be handled through that interface. Every
 * public accessor goes through realmGet$/realmSet$, which Realm's proxy subclass overrides for
 * managed objects.
 */
package com.nortefen.fishfriender.model.DAOs.weather;

import com.google.gson.annotations.SerializedName;
import com.nortefen.fishfriender.model.DAOs.BaseDAO;

import io.realm.com_nortefen_fishfriender_model_DAOs_weather_WeatherDataDAORealmProxyInterface;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class WeatherDataDAO extends RealmObject implements BaseDAO, com_nortefen_fishfriender_model_DAOs_weather_WeatherDataDAORealmProxyInterface {
    /**
     * Identifier of the catch this snapshot belongs to; it has a public getter but no plain
     * setter, see realmSet$fishCatchId.
     */
    String fishCatchId;
    /**
     * Boxed like the readings below; a null means unset, and unboxing it without a check throws
     * NullPointerException.
     */
    Double time;
    String summary;
    String icon;
    Double precipIntensity;
    String precipType;
    Double temperature;
    Double apparentTemperature;
    Double dewPoint;
    Double humidity;
    Double pressure;
    Double windSpeed;
    Double windBearing;
    Double cloudCover;
    Double visibility;
    /**
     * Timezone label kept as plain text alongside time; nothing here converts time with it.
     */
    String timezone;
    /**
     * Realm primary key, unique among stored WeatherDataDAO records; it is set through
     * setPrimaryKeyStr from BaseDAO, separately from serverId.
     */
    @PrimaryKey
    String primaryKeyStr;

    /**
     * Single Realm link to the day-level record; null when no day data is attached.
     */
    WeatherDayDataDAO dayData;

    @SerializedName("id")
    String serverId;
    /**
     * Two separate created/updated pairs, server and local, with no code here keeping them in
     * step; each is reached through the BaseDAO overrides.
     */
    Date serverCreatedAt;
    Date serverUpdatedAt;
    Date localCreatedAt;
    Date localUpdatedAt;

    /**
     * Field initial values are Java defaults: every boxed reading, string, date and the link start
     * as null.
     */
    public WeatherDataDAO() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public Double getApparentTemperature() {
        return realmGet$apparentTemperature();
    }

    public Double getCloudCover() {
        return realmGet$cloudCover();
    }

    public WeatherDayDataDAO getDayData() {
        return realmGet$dayData();
    }

    public Double getDewPoint() {
        return realmGet$dewPoint();
    }

    public Double getHumidity() {
        return realmGet$humidity();
    }

    public String getIcon() {
        return realmGet$icon();
    }

    @Override
    public Date getLocalCreatedAt() {
        return realmGet$localCreatedAt();
    }

    @Override
    public Date getLocalUpdatedAt() {
        return realmGet$localUpdatedAt();
    }

    public Double getPrecipIntensity() {
        return realmGet$precipIntensity();
    }

    public String getPrecipType() {
        return realmGet$precipType();
    }

    public Double getPressure() {
        return realmGet$pressure();
    }

    /**
     * Returns the primary key through the BaseDAO interface; it stays null until setPrimaryKeyStr
     * is called.
     */
    @Override
    public String getPrimaryKeyStr() {
        return realmGet$primaryKeyStr();
    }

    @Override
    public Date getServerCreatedAt() {
        return realmGet$serverCreatedAt();
    }

    @Override
    public String getServerId() {
        return realmGet$serverId();
    }

    @Override
    public Date getServerUpdatedAt() {
        return realmGet$serverUpdatedAt();
    }

    public String getSummary() {
        return realmGet$summary();
    }

    public Double getTemperature() {
        return realmGet$temperature();
    }

    /**
     * Returns the raw Double; no conversion to a Date happens here.
     */
    public Double getTime() {
        return realmGet$time();
    }

    public String getTimezone() {
        return realmGet$timezone();
    }

    public Double getVisibility() {
        return realmGet$visibility();
    }

    public Double getWindBearing() {
        return realmGet$windBearing();
    }

    public Double getWindSpeed() {
        return realmGet$windSpeed();
    }

    public String getFishCatchId() {
        return realmGet$fishCatchId();
    }

    public void setApparentTemperature(Double apparentTemperature) {
        realmSet$apparentTemperature(apparentTemperature);
    }

    public void setCloudCover(Double cloudCover) {
        realmSet$cloudCover(cloudCover);
    }

    /**
     * Passing null removes the link to the day record.
     */
    public void setDayData(WeatherDayDataDAO dayData) {
        realmSet$dayData(dayData);
    }

    public void setDewPoint(Double dewPoint) {
        realmSet$dewPoint(dewPoint);
    }

    public void setHumidity(Double humidity) {
        realmSet$humidity(humidity);
    }

    public void setIcon(String icon) {
        realmSet$icon(icon);
    }

    @Override
    public void setLocalCreatedAt(Date localCreatedAt) {
        realmSet$localCreatedAt(localCreatedAt);
    }

    /**
     * The parameter is named updatedAt but writes the local, not the server, update time.
     */
    @Override
    public void setLocalUpdatedAt(Date updatedAt) {
        realmSet$localUpdatedAt(updatedAt);
    }

    public void setPrecipIntensity(Double precipIntensity) {
        realmSet$precipIntensity(precipIntensity);
    }

    public void setPrecipType(String precipType) {
        realmSet$precipType(precipType);
    }

    public void setPressure(Double pressure) {
        realmSet$pressure(pressure);
    }

    /**
     * BaseDAO setter for the primary key; Realm's primary key rule means two stored records must
     * not share this value.
     */
    @Override
    public void setPrimaryKeyStr(String value) {
        realmSet$primaryKeyStr(value);
    }

    @Override
    public void setServerCreatedAt(Date serverCreatedAt) {
        realmSet$serverCreatedAt(serverCreatedAt);
    }

    /**
     * Writes serverId, the field Gson fills from the JSON key "id", not primaryKeyStr.
     */
    @Override
    public void setServerId(String id) {
        realmSet$serverId(id);
    }

    /**
     * Writes the server update time; setLocalUpdatedAt writes the separate local one.
     */
    @Override
    public void setServerUpdatedAt(Date updatedAt) {
        realmSet$serverUpdatedAt(updatedAt);
    }

    public void setSummary(String summary) {
        realmSet$summary(summary);
    }

    public void setTemperature(Double temperature) {
        realmSet$temperature(temperature);
    }

    public void setTime(Double time) {
        realmSet$time(time);
    }

    public void setTimezone(String timezone) {
        realmSet$timezone(timezone);
    }

    public void setVisibility(Double visibility) {
        realmSet$visibility(visibility);
    }

    public void setWindBearing(Double windBearing) {
        realmSet$windBearing(windBearing);
    }

    public void setWindSpeed(Double windSpeed) {
        realmSet$windSpeed(windSpeed);
    }

    /**
     * From here down, the realmGet$/realmSet$ pairs implement the Realm proxy interface by reading
     * and writing the plain fields; a managed proxy overrides them, so the public accessors above
     * must call these rather than touch fields directly.
     */
    @Override
    public Double realmGet$apparentTemperature() {
        return apparentTemperature;
    }

    @Override
    public Double realmGet$cloudCover() {
        return cloudCover;
    }

    @Override
    public WeatherDayDataDAO realmGet$dayData() {
        return dayData;
    }

    @Override
    public Double realmGet$dewPoint() {
        return dewPoint;
    }

    @Override
    public String realmGet$fishCatchId() {
        return fishCatchId;
    }

    @Override
    public Double realmGet$humidity() {
        return humidity;
    }

    @Override
    public String realmGet$icon() {
        return icon;
    }

    @Override
    public Date realmGet$localCreatedAt() {
        return localCreatedAt;
    }

    @Override
    public Date realmGet$localUpdatedAt() {
        return localUpdatedAt;
    }

    @Override
    public Double realmGet$precipIntensity() {
        return precipIntensity;
    }

    @Override
    public String realmGet$precipType() {
        return precipType;
    }

    @Override
    public Double realmGet$pressure() {
        return pressure;
    }

    @Override
    public String realmGet$primaryKeyStr() {
        return primaryKeyStr;
    }

    @Override
    public Date realmGet$serverCreatedAt() {
        return serverCreatedAt;
    }

    @Override
    public String realmGet$serverId() {
        return serverId;
    }

    @Override
    public Date realmGet$serverUpdatedAt() {
        return serverUpdatedAt;
    }

    @Override
    public String realmGet$summary() {
        return summary;
    }

    @Override
    public Double realmGet$temperature() {
        return temperature;
    }

    @Override
    public Double realmGet$time() {
        return time;
    }

    @Override
    public String realmGet$timezone() {
        return timezone;
    }

    @Override
    public Double realmGet$visibility() {
        return visibility;
    }

    @Override
    public Double realmGet$windBearing() {
        return windBearing;
    }

    @Override
    public Double realmGet$windSpeed() {
        return windSpeed;
    }

    @Override
    public void realmSet$apparentTemperature(Double apparentTemperature) {
        this.apparentTemperature = apparentTemperature;
    }

    @Override
    public void realmSet$cloudCover(Double cloudCover) {
        this.cloudCover = cloudCover;
    }

    @Override
    public void realmSet$dayData(WeatherDayDataDAO dayData) {
        this.dayData = dayData;
    }

    @Override
    public void realmSet$dewPoint(Double dewPoint) {
        this.dewPoint = dewPoint;
    }

    /**
     * The only setter for fishCatchId in this class, public because the proxy interface declares
     * it.
     */
    @Override
    public void realmSet$fishCatchId(String fishCatchId) {
        this.fishCatchId = fishCatchId;
    }

    @Override
    public void realmSet$humidity(Double humidity) {
        this.humidity = humidity;
    }

    @Override
    public void realmSet$icon(String icon) {
        this.icon = icon;
    }

    @Override
    public void realmSet$localCreatedAt(Date localCreatedAt) {
        this.localCreatedAt = localCreatedAt;
    }

    @Override
    public void realmSet$localUpdatedAt(Date localUpdatedAt) {
        this.localUpdatedAt = localUpdatedAt;
    }

    @Override
    public void realmSet$precipIntensity(Double precipIntensity) {
        this.precipIntensity = precipIntensity;
    }

    @Override
    public void realmSet$precipType(String precipType) {
        this.precipType = precipType;
    }

    @Override
    public void realmSet$pressure(Double pressure) {
        this.pressure = pressure;
    }

    /**
     * Assigns the key field only; nothing here checks uniqueness, which is checked only when Realm
     * stores the object.
     */
    @Override
    public void realmSet$primaryKeyStr(String primaryKeyStr) {
        this.primaryKeyStr = primaryKeyStr;
    }

    @Override
    public void realmSet$serverCreatedAt(Date serverCreatedAt) {
        this.serverCreatedAt = serverCreatedAt;
    }

    @Override
    public void realmSet$serverId(String serverId) {
        this.serverId = serverId;
    }

    @Override
    public void realmSet$serverUpdatedAt(Date serverUpdatedAt) {
        this.serverUpdatedAt = serverUpdatedAt;
    }

    @Override
    public void realmSet$summary(String summary) {
        this.summary = summary;
    }

    @Override
    public void realmSet$temperature(Double temperature) {
        this.temperature = temperature;
    }

    /**
     * Accepts null, since time is boxed, like the other Double readings.
     */
    @Override
    public void realmSet$time(Double time) {
        this.time = time;
    }

    @Override
    public void realmSet$timezone(String timezone) {
        this.timezone = timezone;
    }

    @Override
    public void realmSet$visibility(Double visibility) {
        this.visibility = visibility;
    }

    @Override
    public void realmSet$windBearing(Double windBearing) {
        this.windBearing = windBearing;
    }

    /**
     * windSpeed and windBearing are set independently, so a bearing may be present without a
     * speed.
     */
    @Override
    public void realmSet$windSpeed(Double windSpeed) {
        this.windSpeed = windSpeed;
    }
}
