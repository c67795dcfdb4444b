/*
 * Stores one recorded position as a Realm-persisted object whose boxed Double fields mirror an
 * Android Location. Points are normally built through from(Location), which passes every value to
 * the full constructor, and toLatLng turns a stored point back into a map coordinate.
 */
package com.nortefen.fishfriender.model.DAOs;

import android.location.Location;
import android.os.Build;

import com.google.android.gms.maps.model.LatLng;

import io.realm.RealmObject;

/**
 * Location point recorded during a fishing session.
 */

public class FishingSessionPointDAO extends RealmObject {
    // Fields copied from Location
    Double latitude;
    Double longitude;
    Double altitude;
    Double horizontalAccuracy;
    Double verticalAccuracy;
    Double course;
    Double speed;
    /**
     * Holds Location.getTime(), milliseconds since the epoch, widened to Double; for example
     * 1500000000000 ms is stored as 1.5E12.
     */
    Double timestamp;

    /**
     * Realm needs a public no-argument constructor to create instances when reading records; every
     * field stays null until set.
     */
    public FishingSessionPointDAO() {
    }

    /**
     * Any argument may be null because the fields are boxed Doubles, and no value is validated or
     * range-checked here.
     */
    public FishingSessionPointDAO(Double latitude, Double longitude, Double altitude, Double horizontalAccuracy, Double verticalAccuracy, Double course, Double speed, Double timestamp) {
        setLatitude(latitude);
        setLongitude(longitude);
        setAltitude(altitude);
        setHorizontalAccuracy(horizontalAccuracy);
        setVerticalAccuracy(verticalAccuracy);
        setCourse(course);
        setSpeed(speed);
        setTimestamp(timestamp);
    }

    /**
     * @param location Location to parse.
     *
     * @return The fish point, or null if the location is null.
     */
    public static FishingSessionPointDAO from(final Location location) {
        if (location == null) {
            return null;
        }
        // Defaults to 0 because Location.getVerticalAccuracyMeters exists only from API 26
        // (Android O), so older devices store 0 in place of a reading.
        double verticalAccuracy = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            verticalAccuracy = location.getVerticalAccuracyMeters();
        }
        // Accuracy, bearing, speed and time are cast to double before boxing, and the bearing is
        // stored in the course field.
        return new FishingSessionPointDAO(
                location.getLatitude(),
                location.getLongitude(),
                location.getAltitude(),
                (double) location.getAccuracy(),
                verticalAccuracy,
                (double) location.getBearing(),
                (double) location.getSpeed(),
                (double) location.getTime()
        );
    }

    public Double getAltitude() {
        return altitude;
    }

    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }

    public Double getCourse() {
        return course;
    }

    public void setCourse(Double course) {
        this.course = course;
    }

    public Double getHorizontalAccuracy() {
        return horizontalAccuracy;
    }

    public void setHorizontalAccuracy(Double horizontalAccuracy) {
        this.horizontalAccuracy = horizontalAccuracy;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getSpeed() {
        return speed;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    public Double getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Double timestamp) {
        this.timestamp = timestamp;
    }

    public Double getVerticalAccuracy() {
        return verticalAccuracy;
    }

    public void setVerticalAccuracy(Double verticalAccuracy) {
        this.verticalAccuracy = verticalAccuracy;
    }

    /**
     * Unboxes latitude and longitude, so both must be non-null or this throws
     * NullPointerException.
     */
    public LatLng toLatLng() {
        return new LatLng(getLatitude(), getLongitude());
    }
}
