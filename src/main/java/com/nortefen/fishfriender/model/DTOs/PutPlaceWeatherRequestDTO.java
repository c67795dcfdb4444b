/*
 * Combines an optional place and an optional weather reading into one object, each built from its
 * DAO.
 */
package com.nortefen.fishfriender.model.DTOs;

import com.nortefen.fishfriender.model.DAOs.PlaceDAO;
import com.nortefen.fishfriender.model.DAOs.weather.WeatherDataDAO;

public class PutPlaceWeatherRequestDTO {
    private PlaceRequestDTO location;
    private PlaceRequestWeatherDTO weather;

    /**
     * A null argument leaves its field null instead of failing.
     */
    public PutPlaceWeatherRequestDTO(PlaceDAO dao, WeatherDataDAO weatherData) {
        if (dao != null) this.location = new PlaceRequestDTO(dao);
        if(weatherData != null) this.weather = new PlaceRequestWeatherDTO(weatherData);
    }
}
