/*
 * Carries one weather record from the sync reply, tied to a fish catch by fishCatchId, with an
 * optional nested day summary. Gson fills the fields from JSON by name, and toDAO() turns the
 * record into a WeatherDataDAO, converting the day summary too when present.
 */
package com.nortefen.fishfriender.api.sync;

import com.nortefen.fishfriender.model.DAOs.weather.WeatherDataDAO;

import java.util.Date;

public class SyncResponseWeatherDataDTO {

    private String id;

    /**
     * Not copied by toDAO(), so the catch link is not part of the WeatherDataDAO it returns.
     */
    private String fishCatchId;

    private String timezone;

    /**
     * Parsed with Gson's default Date handling; toDAO() turns it into epoch milliseconds.
     */
    private Date time;

    private String icon;

    private String precipType;

    /**
     * Measurements are boxed Doubles, so a value missing from the JSON stays null rather than
     * becoming 0.0, and toDAO() passes that null through.
     */
    private Double precipIntensity;

    private Double temperature;

    private Double apparentTemperature;

    private Double dewPoint;

    private Double humidity;

    private Double windSpeed;

    private Double windBearing;

    private Double visibility;

    private Double cloudCover;

    private Double pressure;

    private Date createdAt;

    private Date updatedAt;

    /**
     * Nested object decoded by Gson in the same pass; null when the reply has no day data.
     */
    private SyncResponseWeatherDayDataDTO dayData;

    public Double getApparentTemperature() {
        return apparentTemperature;
    }

    public Double getCloudCover() {
        return cloudCover;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public SyncResponseWeatherDayDataDTO getDayData() {
        return dayData;
    }

    public Double getDewPoint() {
        return dewPoint;
    }

    public String getFishCatchId() {
        return fishCatchId;
    }

    public Double getHumidity() {
        return humidity;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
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

    public Double getTemperature() {
        return temperature;
    }

    public Date getTime() {
        return time;
    }

    public String getTimezone() {
        return timezone;
    }

    public Date getUpdatedAt() {
        return updatedAt;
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
     * Builds a new WeatherDataDAO on each call; the server id serves both as the local primary key
     * and as the server id, so converting the same record twice yields DAOs with the same key.
     */
    public WeatherDataDAO toDAO() {
        WeatherDataDAO weatherDataDAO = new WeatherDataDAO();
        weatherDataDAO.setPrimaryKeyStr(id);
        weatherDataDAO.setServerId(id);
        weatherDataDAO.setServerCreatedAt(createdAt);
        weatherDataDAO.setServerUpdatedAt(updatedAt);

        weatherDataDAO.setTimezone(timezone);
        // The Date becomes its epoch milliseconds as a Double, e.g. a time 1,000 ms after the
        // epoch is stored as 1000.0; a missing time stays null instead of throwing.
        weatherDataDAO.setTime(time != null ? Double.valueOf(time.getTime()) : null);
        weatherDataDAO.setIcon(icon);
        weatherDataDAO.setPrecipType(precipType);
        weatherDataDAO.setPrecipIntensity(precipIntensity);
        weatherDataDAO.setTemperature(temperature);
        weatherDataDAO.setApparentTemperature(apparentTemperature);
        weatherDataDAO.setDewPoint(dewPoint);
        weatherDataDAO.setHumidity(humidity);
        weatherDataDAO.setWindSpeed(windSpeed);
        weatherDataDAO.setWindBearing(windBearing);
        weatherDataDAO.setVisibility(visibility);
        weatherDataDAO.setCloudCover(cloudCover);
        weatherDataDAO.setPressure(pressure);

        // Without day data the day data setter is never called, so the DAO keeps whatever a new
        // WeatherDataDAO starts with.
        if (dayData != null)
            weatherDataDAO.setDayData(dayData.toDAO());

        return weatherDataDAO;
    }

    @Override
    public String toString() {
        return "SyncResponseWeatherDataDTO{" +
                "id='" + id + '\'' +
                ", timezone='" + timezone + '\'' +
                ", time=" + time +
                ", icon='" + icon + '\'' +
                ", precipType='" + precipType + '\'' +
                ", precipIntensity=" + precipIntensity +
                ", temperature=" + temperature +
                ", apparentTemperature=" + apparentTemperature +
                ", dewPoint=" + dewPoint +
                ", humidity=" + humidity +
                ", windSpeed=" + windSpeed +
                ", windBearing=" + windBearing +
                ", visibility=" + visibility +
                ", cloudCover=" + cloudCover +
                ", pressure=" + pressure +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                ", dayData=" + dayData +
                '}';
    }
}
