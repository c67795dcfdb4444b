/*
 * Creates or updates a fishing session on the server and deletes it by server id. push opens its
 * own Realm and loads the session by the operation's primary key. It POSTs or PUTs the session
 * depending on whether a server id is stored, then copies the server id from the reply back into
 * the local row.
 */
package app.sync.operation.handler.impl;

import android.util.Log;

import com.nortefen.fishfriender.api.ApiClient;
import com.nortefen.fishfriender.api.ApiInterface;
import com.nortefen.fishfriender.model.DAOs.FishingSessionDAO;
import com.nortefen.fishfriender.model.DTOs.FishingSessionRequestDTO;

import app.core.DaoQueries;
import app.services.sync.SynchronizationOperation;
import app.sync.operation.handler.OperationHandler;

import okhttp3.ResponseBody;

import io.realm.Realm;

import java.io.IOException;
import java.net.HttpURLConnection;

import retrofit2.Response;

public class FishingSessionSyncHandler implements OperationHandler {
    /**
     * A null session returns true to drop the operation; an invalid one returns false for a retry.
     */
    private boolean pushSession(Realm realm, SynchronizationOperation operation) throws IOException {
        FishingSessionDAO sessDAO = DaoQueries.findByPrimaryKey(realm, FishingSessionDAO.class, operation.getPrimaryKeyStr());

        if (sessDAO == null) {
            Log.e("SynchronisationSessImpl", "Fishing Session is null, cannot process operation !");
            return true;
        }

        if (!sessDAO.isValid()) {
            Log.e("SynchronisationSessImpl", "Fishing Session is invalid, cannot process operation !");
            return false;
        }

        ApiInterface service = ApiClient.getApiService();


        // The reply is read straight into a FishingSessionDAO, which is only used to read the
        // server id and is not stored.
        retrofit2.Call<FishingSessionDAO> call;

        // Both branches build the same request body; only the HTTP call differs.
        if (sessDAO.getServerId() == null) {
            FishingSessionRequestDTO requestBody = FishingSessionRequestDTO.from(sessDAO);
            call = service.postFishingSession(requestBody);
        } else {
            FishingSessionRequestDTO requestBody = FishingSessionRequestDTO.from(sessDAO);
            call = service.putFishingSession(sessDAO.getServerId(), requestBody);
        }

        Response<FishingSessionDAO> response = call.execute();

        // Missing isSuccessful() or a missing body returns false, so the operation is retried.
        if (!response.isSuccessful() || response.body() == null) {
            return false;
        }

        // Rechecked after the network call; if the session became invalid the reply is discarded,
        // but true is still returned.
        if (sessDAO.isValid()) {
            FishingSessionDAO body = response.body();

            DaoQueries.executeTransaction(realm, new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Only the server id is copied from the reply.
                    sessDAO.setServerId(body.getServerId());
                }
            });
        }

        return true;
    }

    @Override
    public boolean push(SynchronizationOperation operation)
    {
        // The Realm is closed in finally, and an IOException maps to false.
        Realm realm = DaoQueries.openRealm();

        try {
            return pushSession(realm, operation);
        } catch (IOException e) {
            Log.e("SynchronisationSessImpl", "error while posting or putting catch object");
            return false;
        } finally {
            realm.close();
        }
    }
    @Override
    public boolean delete(SynchronizationOperation operation) {
        try
        {
            ApiInterface service = ApiClient.getApiService();

            retrofit2.Call<ResponseBody> call = service.deleteFishingSession(operation.getServerId());
            Response<ResponseBody> response = call.execute();

            // 400 and 404 are accepted as done, as in the catch handler.
            return response.isSuccessful() || response.code() == HttpURLConnection.HTTP_BAD_REQUEST || response.code() == HttpURLConnection.HTTP_NOT_FOUND;
        }
        catch (Exception e)
        {
            Log.e("SynchronisationSessImpl", "error while deleting session object");
            return false;
        }
    }
}
