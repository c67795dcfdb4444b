/*
 * Carries one day's weather readings received in a sync response and turns them into a
 * WeatherDayDataDAO for local storage. The fields are only read here, through plain getters, and
 * the class offers no setters or constructor that fills them. toDAO is the one conversion path: it
 * copies the server identity and timestamps, passes numeric values through unchanged, and turns
 * each Date into epoch milliseconds stored as a double.
 */
package com.nortefen.fishfriender.api.sync;

import com.nortefen.fishfriender.model.DAOs.weather.WeatherDayDataDAO;

import java.util.Date;

public class SyncResponseWeatherDayDataDTO {
    /**
     * Server-side identifier, later used as both the DAO's primary key and its server id.
     */
    private String id;
    private String weatherDataId;
    private Date time;
    private Double apparentTemperatureMax;
    /**
     * Like the other *Time fields, this is a point in time that toDAO turns into a millisecond
     * count.
     */
    private Date apparentTemperatureMaxTime;
    private Double apparentTemperatureMin;
    private Date apparentTemperatureMinTime;
    private Double moonPhase;
    private Double precipAccumulation;
    private Double precipIntensityMax;
    private Date precipIntensityMaxTime;
    private Date sunriseTime;
    private Date sunsetTime;
    private Double temperatureMax;
    private Date temperatureMaxTime;
    private Double temperatureMin;
    private Date temperatureMinTime;
    private Date createdAt;
    private Date updatedAt;

    public Double getApparentTemperatureMax() {
        return apparentTemperatureMax;
    }

    public Date getApparentTemperatureMaxTime() {
        return apparentTemperatureMaxTime;
    }

    public Double getApparentTemperatureMin() {
        return apparentTemperatureMin;
    }

    public Date getApparentTemperatureMinTime() {
        return apparentTemperatureMinTime;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getId() {
        return id;
    }

    public Double getMoonPhase() {
        return moonPhase;
    }

    public Double getPrecipAccumulation() {
        return precipAccumulation;
    }

    public Double getPrecipIntensityMax() {
        return precipIntensityMax;
    }

    public Date getPrecipIntensityMaxTime() {
        return precipIntensityMaxTime;
    }

    public Date getSunriseTime() {
        return sunriseTime;
    }

    public Date getSunsetTime() {
        return sunsetTime;
    }

    public Double getTemperatureMax() {
        return temperatureMax;
    }

    public Date getTemperatureMaxTime() {
        return temperatureMaxTime;
    }

    public Double getTemperatureMin() {
        return temperatureMin;
    }

    public Date getTemperatureMinTime() {
        return temperatureMinTime;
    }

    public Date getTime() {
        return time;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public String getWeatherDataId() {
        return weatherDataId;
    }

    /**
     * Builds a fresh DAO on each call; the DTO itself is left unchanged.
     */
    public WeatherDayDataDAO toDAO(){
        WeatherDayDataDAO dao = new WeatherDayDataDAO();

        // The same id goes into both the key and the server id, so a record synced twice maps to
        // the same local key.
        dao.setPrimaryKeyStr(this.id);
        dao.setServerId(this.id);
        // The server timestamps stay as Date objects, unlike the weather times below; local
        // created and updated times are not set here.
        dao.setServerCreatedAt(this.createdAt);
        dao.setServerUpdatedAt(this.updatedAt);

        // time is the one Date converted with an explicit null, so a missing time clears the
        // value. For example, a Date 1500 ms after the epoch becomes 1500.0.
        dao.setTime(this.time == null ? null : (double) this.time.getTime());
        dao.setApparentTemperatureMax(this.apparentTemperatureMax);
        // The other time fields are set only when present; when one is null its setter is skipped
        // and the DAO keeps whatever value it starts with.
        if(this.apparentTemperatureMaxTime != null)
            dao.setApparentTemperatureMaxTime((double) this.apparentTemperatureMaxTime.getTime());
        dao.setApparentTemperatureMin(this.apparentTemperatureMin);
        if(this.apparentTemperatureMinTime != null)
            dao.setApparentTemperatureMinTime((double) this.apparentTemperatureMinTime.getTime());

        // Numeric readings such as this pass through as Double objects, so nulls are carried over
        // as they are.
        dao.setMoonPhase(this.moonPhase);
        dao.setPrecipAccumulation(this.precipAccumulation);
        dao.setPrecipIntensityMax(this.precipIntensityMax);
        if(this.precipIntensityMaxTime != null)
            dao.setPrecipIntensityMaxTime((double) this.precipIntensityMaxTime.getTime());

        if(this.sunriseTime != null)
            dao.setSunriseTime((double) this.sunriseTime.getTime());
        if(this.sunsetTime != null)
            dao.setSunsetTime((double) this.sunsetTime.getTime());

        dao.setTemperatureMax(this.temperatureMax);
        if(this.temperatureMaxTime != null)
            dao.setTemperatureMaxTime((double) this.temperatureMaxTime.getTime());
        dao.setTemperatureMin(this.temperatureMin);
        if(this.temperatureMinTime != null)
            dao.setTemperatureMinTime((double) this.temperatureMinTime.getTime());

        return dao;
    }

    @Override
    public String toString() {
        return "WeatherDayDataDTO{" +
                "id='" + id + '\'' +
                ", weatherDataId='" + weatherDataId + '\'' +
                ", time=" + time +
                ", apparentTemperatureMax=" + apparentTemperatureMax +
                ", apparentTemperatureMaxTime=" + apparentTemperatureMaxTime +
                ", apparentTemperatureMin=" + apparentTemperatureMin +
                ", apparentTemperatureMinTime=" + apparentTemperatureMinTime +
                ", moonPhase=" + moonPhase +
                ", precipAccumulation=" + precipAccumulation +
                ", precipIntensityMax=" + precipIntensityMax +
                ", precipIntensityMaxTime=" + precipIntensityMaxTime +
                ", sunriseTime=" + sunriseTime +
                ", sunsetTime=" + sunsetTime +
                ", temperatureMax=" + temperatureMax +
                ", temperatureMaxTime=" + temperatureMaxTime +
                ", temperatureMin=" + temperatureMin +
                ", temperatureMinTime=" + temperatureMinTime +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                '}';
    }
}
