/*
 * Sends a catch to the server and applies the reply locally. push opens its own Realm and loads
 * the catch by the operation's primary key. It POSTs the catch when there is no server id and PUTs
 * it otherwise, then stores the returned server id and fishing session id and publishes a
 * CatchUpdate event. delete sends a DELETE by server id.
 */
package app.sync.operation.handler.impl;

import android.util.Log;

import com.syriro.nativemodules.RNFFPubSub.CatchUpdate;
import com.nortefen.fishfriender.api.ApiClient;
import com.nortefen.fishfriender.api.ApiInterface;
import com.nortefen.fishfriender.model.DAOs.CatchDAO;
import com.nortefen.fishfriender.model.DTOs.FishCatchRequestDTO;
import com.nortefen.fishfriender.model.DTOs.FishCatchResponseDTO;

import app.core.DaoQueries;
import app.services.sync.SynchronizationOperation;
import app.sync.operation.handler.OperationHandler;

import okhttp3.ResponseBody;

import io.realm.Realm;

import java.io.IOException;
import java.net.HttpURLConnection;

import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;

public class CatchSyncHandler implements OperationHandler {
    /**
     * A missing catch returns true so the operation is dropped; an invalid one returns false and
     * is retried.
     */
    private boolean pushCatch(Realm realm, SynchronizationOperation operation) throws IOException {
        CatchDAO catchDao = DaoQueries.findByPrimaryKey(realm, CatchDAO.class, operation.getPrimaryKeyStr());

        if (catchDao == null) {
            Log.e("SyncCatchImpl", "Catch is null, cannot process operation !");

            // do not retry
            return true;
        }

        if (!catchDao.isValid()) {
            Log.e("SyncCatchImpl", "Catch is invalid, cannot process operation !");
            return false;
        }

        ApiInterface service = ApiClient.getApiService();
        retrofit2.Call<FishCatchResponseDTO> call;

        // The server id decides between create and update; once a POST reply stores an id, later
        // operations for the same catch send PUT.
        if (catchDao.getServerId() == null) {
            FishCatchRequestDTO requestBody = FishCatchRequestDTO.from(realm, catchDao, true);
            call = service.postFishCatch(requestBody);
        } else {
            FishCatchRequestDTO requestBody = FishCatchRequestDTO.from(realm, catchDao, false);
            call = service.putFishCatch(catchDao.getServerId(), requestBody);
        }
        Response<FishCatchResponseDTO> response = call.execute();

        // Both isSuccessful() and a non-null body are required; otherwise false is returned and the
        // operation is retried.
        if (response.isSuccessful() && response.body() != null) {
            // Validity is checked again because the catch may be deleted while the request runs;
            // the operation still counts as done.
            if (catchDao.isValid()) {
                FishCatchResponseDTO body = response.body();

                DaoQueries.executeTransaction(realm, new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        catchDao.setServerId(body.getId());
                        catchDao.setFishingSessionId(body.getFishingSessionId());
                    }
                });

                EventBus.getDefault().post(new CatchUpdate(catchDao.getPrimaryKeyStr()));
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean delete(SynchronizationOperation operation) {
        try
        {
            ApiInterface service = ApiClient.getApiService();
            retrofit2.Call<ResponseBody> call = service.deleteFishCatch(operation.getServerId());
            Response<ResponseBody> response = call.execute();

            // 400 and 404 count as success, so a delete the server rejects or no longer knows is
            // not retried on every run.
            return response.isSuccessful() || response.code() == HttpURLConnection.HTTP_BAD_REQUEST || response.code() == HttpURLConnection.HTTP_NOT_FOUND;
        }
        catch (Exception e)
        {
            Log.e("SyncCatchImpl", "error while deleting catch object");
            return false;
        }
    }

    @Override
    public boolean push(SynchronizationOperation operation) {
        // The Realm is closed in finally on every path. Only IOException is mapped to false; other
        // exceptions propagate to processOperations.
        Realm realm = DaoQueries.openRealm();

        try {
            return this.pushCatch(realm, operation);
        }
        catch (IOException e)
        {
            Log.e("SyncCatchImpl", "error while posting or putting catch object");
            return false;
        }
        finally {
            realm.close();
        }
    }
}
