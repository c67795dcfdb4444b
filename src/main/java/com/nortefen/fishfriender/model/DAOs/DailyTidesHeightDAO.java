/*
 * One tide reading, a time and a height, stored as a Realm object and linked from the heights list
 * of DailyTidesDAO.
 */
package com.nortefen.fishfriender.model.DAOs;

import io.realm.RealmObject;

import java.util.Date;

public class DailyTidesHeightDAO extends RealmObject {

    private Date date;

    /**
     * Boxed Double allows a reading without a height to be stored as null.
     */
    private Double height;

    private String primaryKey;


    public Date getDate() {
        return date;
    }

    public Double getHeight() {
        return height;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

}
