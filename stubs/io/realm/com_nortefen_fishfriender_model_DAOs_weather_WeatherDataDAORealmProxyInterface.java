// Stand-in for the proxy interface that Realm's annotation processor generates for com.nortefen.fishfriender.model.DAOs.weather.WeatherDataDAO:
// one realmGet$/realmSet$ pair per persisted field, as the model overrides them.
package io.realm;

import com.nortefen.fishfriender.model.DAOs.weather.WeatherDayDataDAO;
import java.util.Date;

public interface com_nortefen_fishfriender_model_DAOs_weather_WeatherDataDAORealmProxyInterface {
    Double realmGet$apparentTemperature();
    void realmSet$apparentTemperature(Double value);
    Double realmGet$cloudCover();
    void realmSet$cloudCover(Double value);
    WeatherDayDataDAO realmGet$dayData();
    void realmSet$dayData(WeatherDayDataDAO value);
    Double realmGet$dewPoint();
    void realmSet$dewPoint(Double value);
    String realmGet$fishCatchId();
    void realmSet$fishCatchId(String value);
    Double realmGet$humidity();
    void realmSet$humidity(Double value);
    String realmGet$icon();
    void realmSet$icon(String value);
    Date realmGet$localCreatedAt();
    void realmSet$localCreatedAt(Date value);
    Date realmGet$localUpdatedAt();
    void realmSet$localUpdatedAt(Date value);
    Double realmGet$precipIntensity();
    void realmSet$precipIntensity(Double value);
    String realmGet$precipType();
    void realmSet$precipType(String value);
    Double realmGet$pressure();
    void realmSet$pressure(Double value);
    String realmGet$primaryKeyStr();
    void realmSet$primaryKeyStr(String value);
    Date realmGet$serverCreatedAt();
    void realmSet$serverCreatedAt(Date value);
    String realmGet$serverId();
    void realmSet$serverId(String value);
    Date realmGet$serverUpdatedAt();
    void realmSet$serverUpdatedAt(Date value);
    String realmGet$summary();
    void realmSet$summary(String value);
    Double realmGet$temperature();
    void realmSet$temperature(Double value);
    Double realmGet$time();
    void realmSet$time(Double value);
    String realmGet$timezone();
    void realmSet$timezone(String value);
    Double realmGet$visibility();
    void realmSet$visibility(Double value);
    Double realmGet$windBearing();
    void realmSet$windBearing(Double value);
    Double realmGet$windSpeed();
    void realmSet$windSpeed(Double value);
}
