/*
 * Sends a catch's place and weather to the server. push looks up the catch whose place has the
 * operation's primary key and PUTs both place and weather under the catch's server id, publishing
 * a CatchUpdate event on success. delete sends nothing and returns true.
 */
package app.sync.operation.handler.impl;

import android.util.Log;

import com.syriro.nativemodules.RNFFPubSub.CatchUpdate;
import com.nortefen.fishfriender.api.ApiClient;
import com.nortefen.fishfriender.api.ApiInterface;
import com.nortefen.fishfriender.model.DAOs.CatchDAO;
import com.nortefen.fishfriender.model.DTOs.PutPlaceWeatherRequestDTO;

import app.core.DaoQueries;
import app.services.sync.SynchronizationOperation;
import app.sync.operation.handler.OperationHandler;

import okhttp3.ResponseBody;

import io.realm.Realm;

import java.io.IOException;

import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;

public class PlaceSyncHandler implements OperationHandler {
    /**
     * Opens its own Realm and closes it before each return. A missing catch or place drops the
     * operation with true. A catch without a server id returns false, so the operation is retried
     * after the catch is created on the server.
     */
    private boolean pushPlaceAndWeather(SynchronizationOperation operation) {
        Realm realm = DaoQueries.openRealm();

        // isNotNull guards the link path so only catches that have a place are matched against the
        // key.
        CatchDAO catchDAO = DaoQueries.queryAll(realm, CatchDAO.class)
            .isNotNull("place")
            .equalTo("place.primaryKeyStr", operation.getPrimaryKeyStr())
            .findFirst();

        if (catchDAO == null) {
            // probably deleted in the meantime
            Log.e("SyncPlaceImpl", "No catch found for this place, maybe it has been deleted. " + operation.toString());
            // do not retry.
            realm.close();
            return true;
        }

        if (catchDAO.getServerId() == null) {
            // retry later, the catch has to be synced first
            Log.e("SyncPlaceImpl", "Tried to put place to a catch without server id " + operation.toString());
            realm.close();
            return false;
        }

        // The query already requires a place, so this branch only guards against a null place.
        if (catchDAO.getPlace() == null) {
            // Safety check
            Log.e("SyncPlaceImpl", "Tried to sync non-existing place ?! " + operation.toString());
            // do not retry.
            realm.close();
            return true;
        }

        PutPlaceWeatherRequestDTO requestDTO = new PutPlaceWeatherRequestDTO(
                catchDAO.getPlace(),
                catchDAO.getWeather());

        ApiInterface service = ApiClient.getApiService();

        retrofit2.Call<ResponseBody> call = service.putFishCatchPlaceAndWeather(catchDAO.getServerId(), requestDTO);
        Response<ResponseBody> response;

        // Starts true and is cleared on a non-2xx reply or an IOException.
        boolean result = true;

        try {
            response = call.execute();

            // A CatchUpdate carrying the catch key is posted only when isSuccessful() holds; any other
            // reply or an IOException returns false for a retry.
            if (response.isSuccessful()) {
                EventBus.getDefault().post(new CatchUpdate(catchDAO.getPrimaryKeyStr()));
            } else {
                result = false;
            }

        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }

        realm.close();

        return result;
    }

    @Override
    public boolean push(SynchronizationOperation operation) {
        // getHandler routes only PLACE_OF_CATCH here; any other entity is logged and returned as
        // true, so it is dropped.
        if (operation.getOperationEntity() == SynchronizationOperation.OperationEntity.PLACE_OF_CATCH) {
            return pushPlaceAndWeather(operation);
        }

        Log.e("SyncPlaceImpl", "operation entity not taken into account: " + operation.toString());

        return true;
    }

    @Override
    public boolean delete(SynchronizationOperation operation) {
        // Place deletes are not sent; returning true marks them treated immediately.
        Log.e("SyncPlaceImpl", "operation not taken into account: " + operation.toString());
        return true;
    }
}
