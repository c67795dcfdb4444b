/*
 * Fetches the signed-in user's profile from the API and saves it as the current user in Realm. The
 * request is asynchronous. On success, the user is stored, handed to SessionManager and identified
 * to analytics. The optional callback then receives onSuccess, or onError on any failure.
 * getInstance creates the single instance on first use.
 */
package app.core;

import android.text.TextUtils;
import android.util.Log;

import com.syriro.MainApplication;
import com.nortefen.fishfriender.api.ApiClient;
import com.nortefen.fishfriender.model.DAOs.CurrentUserDAO;

import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Callback;

public class UserDataRefresher {
    private static UserDataRefresher instance = null;

    public static UserDataRefresher getInstance() {
        if (instance == null) {
            instance = new UserDataRefresher();
        }
        return instance;
    }

    private UserDataRefresher() {

    }

    public void refresh() {
        refreshUser();
    }

    public void refreshUser() {
        fetchUser(false, null);
    }

    /**
     * Callers in the login flow pass true to skip the isLoggedIn check, which needs both a stored
     * user and a token. Otherwise, no request is made while logged out.
     */
    public void fetchUser(boolean originFromLogin, RefreshCallback callback) {
        if (!originFromLogin && !SessionManager.getInstance().isLoggedIn()) {
            return;
        }

        ApiClient.getApiService().getUserMe().enqueue(new Callback<CurrentUserDAO>() {
            @Override
            public void onFailure(Call<CurrentUserDAO> call, Throwable t) {
                Log.e("RefreshDataService", "failed", t);
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onResponse(Call<CurrentUserDAO> call, retrofit2.Response<CurrentUserDAO> response) {
                // HTTP error codes and empty bodies both count as failures.
                if (!response.isSuccessful() || response.body() == null) {
                    if (callback != null) {
                        callback.onError();
                    }
                    return;
                }
                final CurrentUserDAO userDAO = response.body();
                // Pictures that arrive without a key are given their server id as the key before
                // anything is saved.
                if (userDAO.getProfilePicture() != null && TextUtils.isEmpty(userDAO.getProfilePicture().getPrimaryKeyStr())) {
                    userDAO.getProfilePicture().setPrimaryKeyStr(userDAO.getProfilePicture().getServerId());
                }
                if (userDAO.getCoverPicture() != null && TextUtils.isEmpty(userDAO.getCoverPicture().getPrimaryKeyStr())) {
                    userDAO.getCoverPicture().setPrimaryKeyStr(userDAO.getCoverPicture().getServerId());
                }
                Realm realm = DaoQueries.openRealm();
                // Stores the user in its own transaction, and setCurrentUser then saves it again
                // and links it to the session.
                realm.executeTransaction(bgRealm -> bgRealm.copyToRealmOrUpdate(userDAO));
                realm.close();
                SessionManager.getInstance().setCurrentUser(userDAO);
                SegmentAnalytics.identify(MainApplication.getAppContext(), userDAO);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Both methods run on the thread where Retrofit delivers its callbacks, which is the main
     * thread on Android by default.
     */
    public interface RefreshCallback {
        void onSuccess();

        void onError();
    }
}
