/*
 * Reverse-geocodes the places attached to catches that still lack an address, and marks each place
 * as fetched so later runs do not select it again. fetchMissingAddresses finds the catches whose
 * device place or chosen place is unfetched and calls fillAddress for each such place. fillAddress
 * looks up the coordinates with the shared Geocoder and re-reads the place by key. In a Realm
 * transaction it then stores any address, sets the flag and queues a place update for
 * synchronization. The Geocoder lookup is synchronous and runs once per place.
 */
package app.core;

import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.syriro.MainApplication;
import com.nortefen.fishfriender.model.DAOs.CatchDAO;
import com.nortefen.fishfriender.model.DAOs.PlaceDAO;

import app.services.sync.SynchronizationOperation;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.List;
import java.util.Locale;

public class FetchAddressesService {
    /**
     * Created once when the class loads, with the app context and the default locale at that
     * moment; later locale changes do not reach it.
     */
    private static Geocoder geocoder = new Geocoder(MainApplication.getAppContext(),
            Locale.getDefault());

    /**
     * A catch matches when its device place or its chosen place exists and is unfetched; both
     * places of one catch can match.
     */
    private static RealmQuery<CatchDAO> queryCatchesNeedingAddress(Realm realm) {
        RealmQuery<CatchDAO> query = DaoQueries.queryAll(realm, CatchDAO.class).beginGroup()
                .isNotNull("placeFromDevice").equalTo("placeFromDevice.isAdressFetched", false)
                .endGroup().or().beginGroup().isNotNull("place").equalTo("place.isAdressFetched", false)
                .endGroup();

        return query;
    }

    public static void fetchMissingAddresses(Realm realm) {
        RealmQuery<CatchDAO> catchesWithoutAddresses = queryCatchesNeedingAddress(realm);
        RealmResults<CatchDAO> catches = catchesWithoutAddresses.findAll();
        for(CatchDAO catchDAO : catches) {
            // Each place is checked again because the query also matches when only one of the two
            // places needs work.
            if(catchDAO.getPlaceFromDevice() != null && !catchDAO.getPlaceFromDevice().isAdressFetched()) {
                fillAddress(realm, catchDAO.getPlaceFromDevice(), catchDAO.getWeather() != null);
            }
            if(catchDAO.getPlace() != null && !catchDAO.getPlace().isAdressFetched()) {
                fillAddress(realm, catchDAO.getPlace(), catchDAO.getWeather() != null);
            }
        }
    }

    private static void fillAddress(Realm realm, PlaceDAO place, boolean weatherAvailable) {
        String placeKey = place.getPrimaryKeyStr();
        Double lat = place.getLatitude();
        Double lng = place.getLongitude();

        // Without coordinates no lookup is possible; setting the flag keeps this place out of
        // later queries.
        if (lat == null || lng == null) {
            // just mark as done
            DaoQueries.executeTransaction(realm, (Realm realm2) -> place.setAdressFetched(true));
            return;
        }

        // geocoder for an address
        Address address = null;
        try {
            // At most one result is requested. An empty list or a thrown exception leaves address
            // null, and the place is still marked fetched below.
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses != null && addresses.size() > 0) {
                // use the first address
                Log.d("FetchAddressesService","We got an address from Geocoder");
                address = addresses.get(0);
            }
        } catch (Exception e) {
            Log.e("FetchAddressesService","error with geocoder",e);
        }
        // The place is re-read by primary key after the lookup, and its validity is checked again
        // inside the transaction before anything is written.
        PlaceDAO managedPlace = DaoQueries.findPlace(realm, placeKey);

        if(managedPlace != null) {
            Address finalAddress = address;
            DaoQueries.executeTransaction(realm, (Realm realm2) -> {
                if(managedPlace != null && managedPlace.isValid()) {
                    if(finalAddress != null) {
                        managedPlace.fillAddress(finalAddress);
                    }
                    managedPlace.setAdressFetched(true);
                    // A place update operation is queued for every place marked here, whether or
                    // not an address was found.
                    realm2.copyToRealm(SynchronizationOperation.createPlaceUpdate(managedPlace.getPrimaryKeyStr()));
                }
            });
        }
    }
}
