/*
 * Carries one weather reading for a place, made of current conditions plus an optional nested day
 * summary, and forms the weather part of PutPlaceWeatherRequestDTO. The DAO constructor copies the
 * fourteen current values and, only when the DAO has day data, builds a PlaceRequestWeatherDayDTO
 * from it; otherwise dayData stays null. The no-argument constructor leaves every field null so
 * callers can fill them through the setters.
 */
package com.nortefen.fishfriender.model.DTOs;

import com.nortefen.fishfriender.model.DAOs.weather.WeatherDataDAO;
import com.nortefen.fishfriender.model.DAOs.weather.WeatherDayDataDAO;

/**
 * Package-private; PutPlaceWeatherRequestDTO holds one of these in its weather field.
 */
class PlaceRequestWeatherDTO {

    /**
     * Every field, dayData included, starts null here; declaring the constructor above the fields
     * has no effect on initialization order.
     */
    public PlaceRequestWeatherDTO() {}
    private String timezone;
    /**
     * Time values are kept as the Double the DAO returns; nothing in this class converts them or
     * checks their unit or range.
     */
    private Double time;
    private String icon;
    private String precipType;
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
    /**
     * Null whenever the source DAO had no day data or the no-argument constructor was used, so
     * readers of getDayData() must check for null.
     */
    private PlaceRequestWeatherDayDTO dayData;

    public Double getApparentTemperature() {
        return apparentTemperature;
    }

    public Double getCloudCover() {
        return cloudCover;
    }

    /**
     * Returns the nested object itself, not a copy, so changes made through its setters show up in
     * this DTO; dayData has no setter of its own.
     */
    public PlaceRequestWeatherDayDTO getDayData() {
        return dayData;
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
     * Getters hand back the boxed value as stored, so each may return null when the DAO had no
     * value for it.
     */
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

    public Double getTime() {
        return time;
    }

    public String getTimezone() {
        return timezone;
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
     * Setters replace one value at a time with no validation, and none of them touches dayData.
     */
    public void setApparentTemperature(Double apparentTemperature) {
        this.apparentTemperature = apparentTemperature;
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

    public void setPrecipIntensity(Double precipIntensity) {
        this.precipIntensity = precipIntensity;
    }

    public void setPrecipType(String precipType) {
        this.precipType = precipType;
    }

    public void setPressure(Double pressure) {
        this.pressure = pressure;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }

    public void setTime(Double time) {
        this.time = time;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setVisibility(Double visibility) {
        this.visibility = visibility;
    }

    public void setWindBearing(Double windBearing) {
        this.windBearing = windBearing;
    }

    public void setWindSpeed(Double windSpeed) {
        this.windSpeed = windSpeed;
    }

    /**
     * Copies the fourteen current values without validation; a null weatherData throws
     * NullPointerException, which PutPlaceWeatherRequestDTO avoids by checking first.
     */
    public PlaceRequestWeatherDTO(WeatherDataDAO weatherData){
        timezone = weatherData.getTimezone();
        time = weatherData.getTime();
        icon = weatherData.getIcon();
        precipType = weatherData.getPrecipType();
        precipIntensity = weatherData.getPrecipIntensity();
        temperature = weatherData.getTemperature();
        apparentTemperature = weatherData.getApparentTemperature();
        dewPoint = weatherData.getDewPoint();
        humidity = weatherData.getHumidity();
        windSpeed = weatherData.getWindSpeed();
        windBearing = weatherData.getWindBearing();
        visibility = weatherData.getVisibility();
        cloudCover = weatherData.getCloudCover();
        pressure = weatherData.getPressure();
        // The check keeps a null day summary away from the nested constructor, which would throw
        // on it. For example, when getDayData() returns null, only the fourteen current fields are
        // set and dayData stays null.
        if(weatherData.getDayData() != null){
            dayData = new PlaceRequestWeatherDayDTO(weatherData.getDayData());
        }
    }

    /**
     * A non-static inner class: each instance keeps a hidden reference to its enclosing
     * PlaceRequestWeatherDTO. Outside code must create it as outer.new
     * PlaceRequestWeatherDayDTO(dao), while the outer constructor can use plain new because this
     * is the enclosing instance.
     */
    public class PlaceRequestWeatherDayDTO{
        /**
         * Holds fifteen values for one day summary. The temperature, apparent temperature and
         * precipitation intensity extremes each have a matching *Time field, and sunrise, sunset,
         * moon phase and precipitation accumulation are kept alongside them.
         */
        private Double time;
        private Double apparentTemperatureMax;
        private Double apparentTemperatureMaxTime;
        private Double apparentTemperatureMin;
        private Double apparentTemperatureMinTime;
        private Double moonPhase;
        private Double precipAccumulation;
        private Double precipIntensityMax;
        private Double precipIntensityMaxTime;
        private Double sunriseTime;
        private Double sunsetTime;
        private Double temperatureMax;
        private Double temperatureMaxTime;
        private Double temperatureMin;
        private Double temperatureMinTime;

        /**
         * Copies all fifteen values one to one, so dayData must be non-null. With no no-argument
         * constructor, every instance starts from a DAO.
         */
        public PlaceRequestWeatherDayDTO(WeatherDayDataDAO dayData) {
            time = dayData.getTime();
            apparentTemperatureMax = dayData.getApparentTemperatureMax();
            apparentTemperatureMaxTime = dayData.getApparentTemperatureMaxTime();
            apparentTemperatureMin = dayData.getApparentTemperatureMin();
            apparentTemperatureMinTime = dayData.getApparentTemperatureMinTime();
            moonPhase = dayData.getMoonPhase();
            precipAccumulation = dayData.getPrecipAccumulation();
            precipIntensityMax = dayData.getPrecipIntensityMax();
            precipIntensityMaxTime = dayData.getPrecipIntensityMaxTime();
            sunriseTime = dayData.getSunriseTime();
            sunsetTime = dayData.getSunsetTime();
            temperatureMax = dayData.getTemperatureMax();
            temperatureMaxTime = dayData.getTemperatureMaxTime();
            temperatureMin = dayData.getTemperatureMin();
            temperatureMinTime = dayData.getTemperatureMinTime();
        }

        /**
         * Returns the stored boxed value, which is null when the DAO had none.
         */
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

        public Double getMoonPhase() {
            return moonPhase;
        }

        public Double getPrecipAccumulation() {
            return precipAccumulation;
        }

        public Double getPrecipIntensityMax() {
            return precipIntensityMax;
        }

        public Double getPrecipIntensityMaxTime() {
            return precipIntensityMaxTime;
        }

        public Double getSunriseTime() {
            return sunriseTime;
        }

        public Double getSunsetTime() {
            return sunsetTime;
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

        public Double getTime() {
            return time;
        }

        /**
         * Nothing keeps a maximum above its minimum, or a *Time field in step with its value, when
         * these setters change one side only.
         */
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

        public void setMoonPhase(Double moonPhase) {
            this.moonPhase = moonPhase;
        }

        public void setPrecipAccumulation(Double precipAccumulation) {
            this.precipAccumulation = precipAccumulation;
        }

        public void setPrecipIntensityMax(Double precipIntensityMax) {
            this.precipIntensityMax = precipIntensityMax;
        }

        public void setPrecipIntensityMaxTime(Double precipIntensityMaxTime) {
            this.precipIntensityMaxTime = precipIntensityMaxTime;
        }

        public void setSunriseTime(Double sunriseTime) {
            this.sunriseTime = sunriseTime;
        }

        public void setSunsetTime(Double sunsetTime) {
            this.sunsetTime = sunsetTime;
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
         * Changes only this day's time; the enclosing DTO's time is a separate field and stays as
         * it was.
         */
        public void setTime(Double time) {
            this.time = time;
        }
    }
}
