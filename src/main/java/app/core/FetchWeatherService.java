/*
 * Fills in weather for catches that have a chosen or device place but no weather yet.
 * fetchWeatherForCatches selects those catches and, for each with a date and both coordinates,
 * calls fetchWeatherForCatch. That method makes a blocking API request with the place's
 * coordinates and the catch time in epoch seconds, then writes the answer in a Realm transaction.
 * Before writing, the catch is re-read by key and its current place key is compared with the one
 * used for the request, so weather is attached only if the place is unchanged. A catch with a
 * chosen place and stored weather also gets a place update queued for synchronization.
 */
package app.core;

import android.util.Log;

import com.nortefen.fishfriender.api.ApiClient;
import com.nortefen.fishfriender.model.DAOs.CatchDAO;
import com.nortefen.fishfriender.model.DAOs.PlaceDAO;
import com.nortefen.fishfriender.model.DAOs.weather.WeatherDataDAO;

import app.services.sync.SynchronizationOperation;
import app.util.ObjectUtils;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.IOException;

import retrofit2.Call;

public class FetchWeatherService {

    /**
     * The place conditions form a nested OR group; the isNull on weather then applies to both
     * alternatives.
     */
    private static RealmQuery<CatchDAO> queryCatchesNeedingWeather(Realm realm) {
        RealmQuery<CatchDAO> query = DaoQueries.queryAll(realm, CatchDAO.class)
                .beginGroup().isNotNull("place")
                .or()
                .isNotNull("placeFromDevice")
                .endGroup()
                .isNull("weather");

        return query;
    }

    public static void fetchWeatherForCatches(Realm realm) {
        RealmQuery<CatchDAO> catchesWithoutWeather = queryCatchesNeedingWeather(realm);
        RealmResults<CatchDAO> catches = catchesWithoutWeather.findAll();
        for(CatchDAO catchDAO : catches) {
            PlaceDAO place = catchDAO.getPlaceOrPlaceFromDevice();
            // Catches missing a date or a coordinate are skipped without being marked, so they are
            // selected again on every run.
            if(catchDAO.getDate() != null && place != null &&
                    place.getLatitude() != null && place.getLongitude() != null) {
                FetchWeatherService.fetchWeatherForCatch(realm, catchDAO);
            }
        }
    }

    private static void fetchWeatherForCatch(Realm realm, CatchDAO catchDAO) {
        final String catchKey = catchDAO.getPrimaryKeyStr();
        final String placeKey = catchDAO.getPlaceOrPlaceFromDevice().getPrimaryKeyStr();

        Log.d("FetchWeatherService","started loading weather for catch "+catchKey);

        PlaceDAO placeOrPlaceFromDevice = catchDAO.getPlaceOrPlaceFromDevice();
        // Milliseconds are rounded to whole seconds, for example 1700000000600 ms gives
        // 1700000000.6, which rounds to 1700000001.
        final int epochSeconds = (int) Math.round(catchDAO.getDate().getTime() / 1000d);
        Call<WeatherDataDAO> call = ApiClient.getApiService().getWeather(placeOrPlaceFromDevice.getLatitude(),
                placeOrPlaceFromDevice.getLongitude(),
                epochSeconds);
        try {
            // execute() blocks this thread until the response arrives. An IOException skips the
            // transaction, leaving the catch without weather for a later run.
            retrofit2.Response<WeatherDataDAO> response = call.execute();
            DaoQueries.executeTransaction(realm, new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    CatchDAO updatedCatch = realm.where(CatchDAO.class).equalTo("primaryKeyStr", catchKey).findFirst();
                    if(updatedCatch != null && updatedCatch.isValid()) {
                        if(updatedCatch.getPlaceOrPlaceFromDevice() == null) {
                            Log.i("FetchWeatherService","place of catch is null");
                        } else if(!ObjectUtils.objectsEqual(updatedCatch.getPlaceOrPlaceFromDevice().getPrimaryKeyStr(), placeKey)) {
                            Log.i("FetchWeatherService","Dont know why, but the catch is not valid anymore for this weather object : p pk is : \n"+placeKey + " \n while catch place pk is: \n"+updatedCatch.getPlaceOrPlaceFromDevice().getPrimaryKeyStr());
                        } else {
                            // Retrofit gives a null body for a non-2xx response, so nothing is
                            // stored then.
                            WeatherDataDAO weatherData = response.body();
                            if (weatherData != null) {
                                // New keys are assigned to the weather and its day data before
                                // copyToRealmOrUpdate, which matches rows by primary key.
                                weatherData.setPrimaryKeyStr(DaoQueries.generateKey());
                                if (weatherData.getDayData() != null) {
                                    weatherData.getDayData().setPrimaryKeyStr(DaoQueries.generateKey());
                                }
                                updatedCatch.setWeather(realm.copyToRealmOrUpdate(weatherData));
                            }

                            // Only a chosen place triggers a sync update; a catch with only a
                            // device place gets weather but no queued operation here.
                            if(updatedCatch.getPlace() != null && updatedCatch.getWeather() != null) {
                                PlaceDAO placeDAO = updatedCatch.getPlace();
                                realm.copyToRealm(SynchronizationOperation.createPlaceUpdate(placeDAO.getPrimaryKeyStr()));
                            }
                        }
                    }
                }
            });
        }catch(IOException e) {
            e.printStackTrace();
        }

    }
}
