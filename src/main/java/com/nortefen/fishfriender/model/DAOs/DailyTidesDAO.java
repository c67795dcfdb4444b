package com.nortefen.fishfriender.model.DAOs;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Date;

public class DailyTidesDAO extends RealmObject {

    /**
     * Boxed Double lets Realm store a missing coordinate as null instead of 0.
     */
    private Double requestLat;

    private Double requestLon;

    private Double responseLat;

    private Double responseLon;

    private String atlas;

    private String copyright;

    /**
     * Each entry is a DailyTidesHeightDAO row linked from this record.
     */
    private RealmList<DailyTidesHeightDAO> heights;

    private String primaryKey;

    private Date start;

    @SerializedName("id")
    private String serverId;


    public String getAtlas() {
        return atlas;
    }

    public String getCopyright() {
        return copyright;
    }

    public RealmList<DailyTidesHeightDAO> getHeights() {
        return heights;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public Double getRequestLat() {
        return requestLat;
    }

    public Double getRequestLon() {
        return requestLon;
    }

    public Double getResponseLat() {
        return responseLat;
    }

    public Double getResponseLon() {
        return responseLon;
    }

    public String getServerId() {
        return serverId;
    }

    public Date getStart() {
        return start;
    }

    public void setAtlas(String atlas) {
        this.atlas = atlas;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setHeights(RealmList<DailyTidesHeightDAO> heights) {
        this.heights = heights;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void setRequestLat(Double requestLat) {
        this.requestLat = requestLat;
    }

    public void setRequestLon(Double requestLon) {
        this.requestLon = requestLon;
    }

    public void setResponseLat(Double responseLat) {
        this.responseLat = responseLat;
    }

    public void setResponseLon(Double responseLon) {
        this.responseLon = responseLon;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setStart(Date start) {
        this.start = start;
    }

}
