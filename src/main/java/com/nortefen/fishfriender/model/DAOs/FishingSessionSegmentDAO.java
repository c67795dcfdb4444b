/*
 * Persists one stretch of a fishing session in Realm: its time range, its location points, totals
 * for distance and duration, and start and end context objects. Because Realm cannot store Gson
 * JsonObjects, contexts are kept as JSON strings that the setters serialize and the getters parse
 * back, and an empty or unparsable string reads as an empty object. Gson annotations map a sync
 * payload onto the same class, where contexts arrive in @Ignore JsonElement fields that Realm does
 * not save.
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

/**
 * Segment of a fishing session with its points, start and end dates and contexts.
 */

public class FishingSessionSegmentDAO extends RealmObject {
    /**
     * The tag is 23 characters, the most Log.isLoggable accepts before API 26.
     */
    private static final String LOG_TAG = "FishingSessionSegmntDAO";

    /**
     * Realm primary key, so it must be unique and set before the object is stored; Gson reads and
     * writes it as the JSON field creationDeviceId.
     */
    @SerializedName("creationDeviceId")
    @PrimaryKey
    String primaryKeyStr;

    /**
     * Server identifier, named id in JSON and kept separate from the primary key.
     */
    @SerializedName("id")
    String serverId;

    Date startDate;
    Date endDate;
    RealmList<FishingSessionPointDAO> points;

    /**
     * Contexts are held as serialized JSON text; go through the context getters and setters
     * instead of writing these strings directly.
     */
    String startContextJsonString;
    String endContextJsonString;

    Double totalDistance;
    Double totalDuration;

    // Raw contexts from the sync response, not persisted
    @Ignore
    @SerializedName("startContext")
    JsonElement startContextObjectFromSyncResponse;

    @Ignore
    @SerializedName("endContext")
    JsonElement endContextObjectFromSyncResponse;

    /**
     * Starts with an empty list so an unmanaged segment can take points and be sorted without a
     * null check.
     */
    public FishingSessionSegmentDAO() {
        points = new RealmList<>();
    }

    public JsonObject getEndContext() {
        // A null or empty string yields a new empty JsonObject instead of null, so callers can
        // read members without checking for null.
        if (TextUtils.isEmpty(endContextJsonString)) {
            return new JsonObject();
        }
        try {
            return new JsonParser().parse(endContextJsonString).getAsJsonObject();
        } catch (JsonSyntaxException e) {
            Log.e(LOG_TAG, "Error while parsing end context " + endContextJsonString);
            return new JsonObject();
        }
    }

    public JsonElement getEndContextObjectFromSyncResponse() {
        return endContextObjectFromSyncResponse;
    }

    public Date getEndDate() {
        return endDate;
    }

    public RealmList<FishingSessionPointDAO> getPoints() {
        return points;
    }

    public List<FishingSessionPointDAO> getPointsSorted() {
        // A managed list is sorted by Realm on the timestamp field and returns a live
        // RealmResults; an unmanaged list is copied and sorted in memory, leaving points itself in
        // insertion order.
        if (isManaged()) {
            return points.sort("timestamp", Sort.ASCENDING);
        } else {
            List<FishingSessionPointDAO> list = new ArrayList<>(points);
            // Compares boxed timestamps, so every point needs a non-null timestamp; for example
            // timestamps 3000, 1000, 2000 come back as 1000, 2000, 3000.
            Collections.sort(list, (p1, p2) -> p1.getTimestamp().compareTo(p2.getTimestamp()));
            return list;
        }
    }

    public String getPrimaryKeyStr() {
        return primaryKeyStr;
    }

    public String getServerId() {
        return serverId;
    }

    /**
     * Follows the same empty and malformed rules as getEndContext.
     */
    public JsonObject getStartContext() {
        if (TextUtils.isEmpty(startContextJsonString)) {
            return new JsonObject();
        }
        try {
            return new JsonParser().parse(startContextJsonString).getAsJsonObject();
        } catch (JsonSyntaxException e) {
            Log.e(LOG_TAG, "Error while parsing start context " + startContextJsonString);
            return new JsonObject();
        }
    }

    public JsonElement getStartContextObjectFromSyncResponse() {
        return startContextObjectFromSyncResponse;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Double getTotalDistance() {
        return totalDistance;
    }

    public Double getTotalDuration() {
        return totalDuration;
    }

    public void setEndContext(JsonObject context) {
        // Null clears the stored string, which getEndContext then reports as an empty object.
        if (context == null) {
            endContextJsonString = null;
        } else {
            // Serialized immediately with a fresh Gson, so later changes to the passed JsonObject
            // are not stored.
            endContextJsonString = new Gson().toJson(context);
        }
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setPoints(RealmList<FishingSessionPointDAO> points) {
        this.points = points;
    }

    public void setPrimaryKeyStr(String primaryKeyStr) {
        this.primaryKeyStr = primaryKeyStr;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setStartContext(JsonObject context) {
        // Null clears the start context the same way setEndContext clears the end context.
        if (context == null) {
            startContextJsonString = null;
        } else {
            startContextJsonString = new Gson().toJson(context);
        }
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setTotalDistance(Double totalDistance) {
        this.totalDistance = totalDistance;
    }

    public void setTotalDuration(Double totalDuration) {
        this.totalDuration = totalDuration;
    }
}
