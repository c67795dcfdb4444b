/*
 * Holds a user's display preferences as a Realm record that Gson can also fill from JSON: mass,
 * distance and temperature units, locale, timestamps and owning user. Units are stored as the enum
 * constant's name string and turned back into MetricUnit on read, with SI as the fallback for
 * anything missing or unrecognised. As in the other records, public accessors go through
 * realmGet$/realmSet$, so a managed proxy can serve them instead of the fields.
 */
package com.nortefen.fishfriender.model.DAOs;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.com_nortefen_fishfriender_model_DAOs_SettingsDAORealmProxyInterface;

import java.util.Date;

public class SettingsDAO extends RealmObject implements com_nortefen_fishfriender_model_DAOs_SettingsDAORealmProxyInterface {
    @SerializedName("id")
    private String id;
    @SerializedName("createdAt")
    private Date createdAt;
    /**
     * The field is named updateAt but maps to the JSON key "updatedAt"; its accessors keep the
     * field's spelling.
     */
    @SerializedName("updatedAt")
    private Date updateAt;
    /**
     * Unit fields hold MetricUnit names such as "SI" or "IMPERIAL", or null.
     */
    @SerializedName("massUnit")
    private String massUnit;
    @SerializedName("distanceUnit")
    private String distanceUnit;
    @SerializedName("temperatureUnit")
    private String temperatureUnit;
    @SerializedName("locale")
    private String locale;
    @SerializedName("userId")
    private String userId;

    public static final String NON_SAVED_ID = "NON_SAVED_ID";

    public SettingsDAO() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Only two systems; the same enum serves mass, distance and temperature.
     */
    public enum MetricUnit {
        SI, IMPERIAL;

        /**
         * Compares against name(), so matching is exact and case-sensitive: "IMPERIAL" gives
         * IMPERIAL, while "imperial" or null gives null.
         */
        static MetricUnit fromValue(String name) {
            for (MetricUnit unit : MetricUnit.values()) {
                if (unit.name().equals(name)) {
                    return unit;
                }
            }
            return null;
        }
    }

    //Getters
    public Date getCreatedAt() {
        return realmGet$createdAt();
    }

    public MetricUnit getDistanceUnit() {
        MetricUnit unit = MetricUnit.fromValue(realmGet$distanceUnit());

        // A stored null or unknown string is reported as SI rather than null, so callers always
        // get a unit.
        return unit == null ? MetricUnit.SI : unit;
    }

    public String getId() {
        return realmGet$id();
    }

    public String getLocale() {
        return realmGet$locale();
    }

    public MetricUnit getMassUnit() {
        MetricUnit unit = MetricUnit.fromValue(realmGet$massUnit());

        return unit == null ? MetricUnit.SI : unit;
    }

    public MetricUnit getTemperatureUnit() {
        MetricUnit unit = MetricUnit.fromValue(realmGet$temperatureUnit());

        return unit == null ? MetricUnit.SI : unit;
    }

    public Date getUpdateAt() {
        return realmGet$updateAt();
    }

    public String getUserId() {
        return realmGet$userId();
    }

    //Setters
    public void setCreatedAt(Date createdAt) {
        realmSet$createdAt(createdAt);
    }

    public void setDistanceUnit(MetricUnit distanceUnit) {
        // Null is stored as null rather than rejected; it reads back as SI through
        // getDistanceUnit.
        if (distanceUnit != null) {
            realmSet$distanceUnit(distanceUnit.name());
        } else {
            realmSet$distanceUnit(null);
        }
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public void setLocale(String locale) {
        realmSet$locale(locale);
    }

    public void setMassUnit(MetricUnit massUnit) {
        // Same null handling as setDistanceUnit: null clears the stored name and getMassUnit then
        // reports SI.
        if (massUnit != null) {
            realmSet$massUnit(massUnit.name());
        } else {
            realmSet$massUnit(null);
        }
    }

    public void setTemperatureUnit(MetricUnit temperatureUnit) {
        // Same null handling; getTemperatureUnit reports SI after a null is stored.
        if (temperatureUnit != null) {
            realmSet$temperatureUnit(temperatureUnit.name());
        } else {
            realmSet$temperatureUnit(null);
        }
    }

    public void setUpdateAt(Date updateAt) {
        realmSet$updateAt(updateAt);
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    @Override
    public Date realmGet$createdAt() {
        return this.createdAt;
    }

    @Override
    public String realmGet$distanceUnit() {
        return this.distanceUnit;
    }

    @Override
    public String realmGet$id() {
        return this.id;
    }

    @Override
    public String realmGet$locale() {
        return this.locale;
    }

    @Override
    public String realmGet$massUnit() {
        return this.massUnit;
    }

    @Override
    public String realmGet$temperatureUnit() {
        return this.temperatureUnit;
    }

    @Override
    public Date realmGet$updateAt() {
        return this.updateAt;
    }

    @Override
    public String realmGet$userId() {
        return this.userId;
    }

    @Override
    public void realmSet$createdAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void realmSet$distanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$locale(String locale) {
        this.locale = locale;
    }

    @Override
    public void realmSet$massUnit(String massUnit) {
        this.massUnit = massUnit;
    }

    @Override
    public void realmSet$temperatureUnit(String temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    @Override
    public void realmSet$updateAt(Date updateAt) {
        this.updateAt = updateAt;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }
}
