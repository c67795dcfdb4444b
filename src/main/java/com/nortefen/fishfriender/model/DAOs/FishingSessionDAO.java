/*
 * Stores a fishing session in Realm, keyed by primaryKeyStr, with two segment lists, dates,
 * status, privacy levels, water readings, server ids, timestamps and a free-form context. The
 * context comes in two forms: Gson fills an ignored JsonElement from a sync response, while Realm
 * keeps a JSON string that setContext writes and getContext parses back. The status and privacy
 * fields are stored as strings; their enum getters return defaults for null or unknown values. The
 * sorted segment getters use a Realm sort for managed objects and an in-memory sort otherwise.
 */
package com.nortefen.fishfriender.model.DAOs;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.Sort;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class FishingSessionDAO extends RealmObject {

    private static final String LOG_TAG = "FishingSessionDAO";

    /**
     * Two independent lists of segments; each has its own plain getter and sorted getter.
     */
    RealmList<FishingSessionSegmentDAO> originalSegments;
    RealmList<FishingSessionSegmentDAO> segments;

    /**
     * Realm's primary key, which Gson maps to the JSON key "creationDeviceId"; serverId is a
     * separate identifier mapped to "id".
     */
    @PrimaryKey
    @SerializedName("creationDeviceId")
    String primaryKeyStr;

    @SerializedName("id")
    String serverId;

    String catchMethodId;

    String catchMethodCustomName;

    /**
     * Ignored by Realm, so it lives only on the unmanaged object Gson builds. To be stored it has
     * to reach contextJsonString, for example through setContext, which takes a JsonObject rather
     * than a JsonElement.
     */
    @Ignore
    @SerializedName("context")
    JsonElement contextObjectFromSyncResponse;
    String contextJsonString;

    Date endDate;
    String observations;
    String placePrivacyLevel;
    Date startDate;
    String status;
    String timezone;
    String title;
    Double totalDistance;
    Double totalDuration;

    /**
     * Read through getCreatedAt and getUpdatedAt; no setters exist for these two fields.
     */
    @SerializedName("createdAt")
    Date serverCreatedAt;

    @SerializedName("updatedAt")
    Date serverUpdatedAt;
    String sessionPrivacyLevel;

    Integer waterLevel;
    Integer waterOpacity;

    /**
     * New instances start with empty segment lists, status "notStarted" and the default privacy
     * names from CatchDAO.PrivacyLevel, so these fields are non-null until a setter replaces them.
     */
    public FishingSessionDAO() {
        this.originalSegments = new RealmList<>();
        this.segments = new RealmList<>();
        this.status = Status.NOT_STARTED.getRaw();
        this.placePrivacyLevel = CatchDAO.PrivacyLevel.defaultPlacePrivacyLevel.name();
        this.sessionPrivacyLevel = CatchDAO.PrivacyLevel.defaultSessionPrivacyLevel.name();
    }

    public String getCatchMethodCustomName() {
        return catchMethodCustomName;
    }

    public String getCatchMethodId() {
        return catchMethodId;
    }

    /**
     * Parses a new object on each call, so changes to the result are kept only after it is passed
     * to setContext. A null or empty string gives an empty object. Malformed JSON is logged and
     * also gives an empty object; only JsonSyntaxException is caught.
     */
    public JsonObject getContext() {
        JsonObject parsed;
        if (TextUtils.isEmpty(contextJsonString)) {
            parsed = new JsonObject();
        } else {
            try {
                parsed = new JsonParser().parse(contextJsonString).getAsJsonObject();
            } catch (JsonSyntaxException e) {
                Log.e(LOG_TAG, "Error while parsing session context " + contextJsonString);
                parsed = new JsonObject();
            }
        }
        return parsed;
    }

    public JsonElement getContextObjectFromSyncResponse() {
        return contextObjectFromSyncResponse;
    }

    public Date getCreatedAt() {
        return serverCreatedAt;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getObservations() {
        return observations;
    }

    public RealmList<FishingSessionSegmentDAO> getOriginalSegments() {
        return originalSegments;
    }

    /**
     * A managed object gets RealmResults sorted by startDate in the database. An unmanaged one
     * gets a sorted ArrayList copy, and the comparator throws NullPointerException if a segment's
     * startDate is null. The stored list order is not changed in either case.
     */
    public List<FishingSessionSegmentDAO> getOriginalSegmentsSorted() {
        List<FishingSessionSegmentDAO> sorted;
        if (isManaged()) {
            sorted = originalSegments.sort("startDate", Sort.ASCENDING);
        } else {
            sorted = new ArrayList<>(originalSegments);
            Collections.sort(sorted, (o1, o2) -> o1.startDate.compareTo(o2.startDate));
        }
        return sorted;
    }

    public String getPlacePrivacyLevel() {
        return placePrivacyLevel;
    }

    /**
     * A null value, or any string that is not an exact constant name (matching is case-sensitive),
     * gives defaultPlacePrivacyLevel.
     */
    public CatchDAO.PrivacyLevel getPlacePrivacyLevelEnum() {
        if (placePrivacyLevel == null)
            return CatchDAO.PrivacyLevel.defaultPlacePrivacyLevel;
        try {
            return CatchDAO.PrivacyLevel.valueOf(placePrivacyLevel);
        } catch (Exception e) {
            return CatchDAO.PrivacyLevel.defaultPlacePrivacyLevel;
        }
    }

    public String getPrimaryKeyStr() {
        return primaryKeyStr;
    }

    public RealmList<FishingSessionSegmentDAO> getSegments() {
        return segments;
    }

    /**
     * Works like getOriginalSegmentsSorted, for the segments list.
     */
    public List<FishingSessionSegmentDAO> getSegmentsSorted() {
        List<FishingSessionSegmentDAO> sorted;
        if (isManaged()) {
            sorted = segments.sort("startDate", Sort.ASCENDING);
        } else {
            sorted = new ArrayList<>(segments);
            Collections.sort(sorted, (o1, o2) -> o1.startDate.compareTo(o2.startDate));
        }
        return sorted;
    }

    public String getServerId() {
        return serverId;
    }

    public String getSessionPrivacyLevel() {
        return sessionPrivacyLevel;
    }

    /**
     * Uses the same fallback as getPlacePrivacyLevelEnum, but with defaultSessionPrivacyLevel.
     */
    public CatchDAO.PrivacyLevel getSessionPrivacyLevelEnum() {
        if (sessionPrivacyLevel == null)
            return CatchDAO.PrivacyLevel.defaultSessionPrivacyLevel;
        try {
            return CatchDAO.PrivacyLevel.valueOf(sessionPrivacyLevel);
        } catch (Exception e) {
            return CatchDAO.PrivacyLevel.defaultSessionPrivacyLevel;
        }
    }

    public Date getStartDate() {
        return startDate;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Matches raw values, not constant names: "paused" gives PAUSED, while "PAUSED" or an unknown
     * string falls back to NOT_STARTED.
     */
    public Status getStatusEnum() {
        return status == null ? Status.NOT_STARTED : Status.fromRaw(status);
    }

    /**
     * The session timezone in String format. See {@link #getTimezoneAsTimezone()} for TimeZone object
     */
    public String getTimezone() {
        return timezone;
    }

    /**
     * TimeZone.getTimeZone returns GMT for an unrecognised id instead of throwing, so the device
     * default is used only when the call throws, as it does for a null id.
     */
    public TimeZone getTimezoneAsTimezone() {
        TimeZone toReturn;
        try {
            toReturn = TimeZone.getTimeZone(timezone);
        } catch (Exception e) {
            toReturn = TimeZone.getDefault();
        }
        return toReturn;
    }

    public String getTitle() {
        return title;
    }

    public Double getTotalDistance() {
        return totalDistance;
    }

    public Double getTotalDuration() {
        return totalDuration;
    }

    public Date getUpdatedAt() {
        return serverUpdatedAt;
    }

    public Integer getWaterLevel() {
        return waterLevel;
    }

    public Integer getWaterOpacity() {
        return waterOpacity;
    }

    public void setCatchMethodCustomName(String catchMethodCustomName) {
        this.catchMethodCustomName = catchMethodCustomName;
    }

    public void setCatchMethodId(String catchMethodId) {
        this.catchMethodId = catchMethodId;
    }

    /**
     * Sets session's context as JSON String serialized by GSON. see {@link #getContext()}
     */
    public void setContext(JsonObject context) {
        // Passing null clears the stored string, so getContext then returns an empty object.
        if (context == null) {
            contextJsonString = null;
        } else {
            this.contextJsonString = new Gson().toJson(context);
        }
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setObservations(String observations) {
        this.observations = observations;
    }

    public void setOriginalSegments(RealmList<FishingSessionSegmentDAO> originalSegments) {
        this.originalSegments = originalSegments;
    }

    public void setPlacePrivacyLevel(String placePrivacyLevel) {
        this.placePrivacyLevel = placePrivacyLevel;
    }

    public void setPrimaryKeyStr(String primaryKeyStr) {
        this.primaryKeyStr = primaryKeyStr;
    }

    public void setSegments(RealmList<FishingSessionSegmentDAO> segments) {
        this.segments = segments;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setSessionPrivacyLevel(String sessionPrivacyLevel) {
        this.sessionPrivacyLevel = sessionPrivacyLevel;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * A valid {@link TimeZone} id
     */
    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalDistance(Double totalDistance) {
        this.totalDistance = totalDistance;
    }

    public void setTotalDuration(Double totalDuration) {
        this.totalDuration = totalDuration;
    }

    public void setWaterLevel(Integer waterLevel) {
        this.waterLevel = waterLevel;
    }

    public void setWaterOpacity(Integer waterOpacity) {
        this.waterOpacity = waterOpacity;
    }

    /**
     * Each constant's raw string is the value stored in the status field.
     */
    public enum Status {
        NOT_STARTED("notStarted"),
        RUNNING("running"),
        PAUSED("paused"),
        DONE("done");
        private final String raw;

        Status(String raw) {
            this.raw = raw;
        }

        /**
         * Scans the constants in order and returns the first whose raw string matches; null or an
         * unknown string gives NOT_STARTED.
         */
        public static Status fromRaw(String raw) {
            for (Status status : values()) {
                if (status.equals(raw)) {
                    return status;
                }
            }
            return NOT_STARTED;
        }

        /**
         * Takes a String, so it overloads rather than overrides Object.equals. fromRaw calls this
         * overload because its argument is typed String; an Object-typed argument would select
         * Enum.equals, which never matches a string.
         */
        public boolean equals(String other) {
            return raw.equals(other);
        }

        public String getRaw() {
            return raw;
        }
    }
}
