package app.core;

import android.text.TextUtils;
import android.util.Log;

import com.syriro.MainApplication;
import com.nortefen.fishfriender.api.ApiClient;
import com.nortefen.fishfriender.model.DAOs.CurrentUserDAO;

import k.d_2;
import k.f_2;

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
     * originFromLogin skips the logged-in check, because during login the session may not yet hold
     * both a user and a token. callback may be null. It gets one onSuccess or onError per request
     * sent, and nothing on the early return.
     */
    public void fetchUser(boolean originFromLogin, RefreshCallback callback) {
        if (!originFromLogin && !SessionManager.getInstance().isLoggedIn()) {
            return;
        }

        ApiClient.getApiService().getUserMe().h0(new f_2<CurrentUserDAO>() {
            @Override
            public void a(d_2<CurrentUserDAO> call, Throwable t) {
                Log.e("RefreshDataService", "failed", t);
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void b(d_2<CurrentUserDAO> call, k.t<CurrentUserDAO> response) {
                // A non-successful response and an empty body are both reported as errors.
                if (!response.d() || response.a() == null) {
                    if (callback != null) {
                        callback.onError();
                    }
                    return;
                }
                final CurrentUserDAO userDAO = response.a();
                // Media with no local key take the server id as key, so primaryKeyStr lookups such
                // as findMedia can find them.
                if (userDAO.getProfilePicture() != null && TextUtils.isEmpty(userDAO.getProfilePicture().getPrimaryKeyStr())) {
                    userDAO.getProfilePicture().setPrimaryKeyStr(userDAO.getProfilePicture().getServerId());
                }
                if (userDAO.getCoverPicture() != null && TextUtils.isEmpty(userDAO.getCoverPicture().getPrimaryKeyStr())) {
                    userDAO.getCoverPicture().setPrimaryKeyStr(userDAO.getCoverPicture().getServerId());
                }
                DaoQueries.openRealm().e1(bgRealm -> bgRealm.A0(userDAO));
                SessionManager.getInstance().setCurrentUser2(userDAO);
                SegmentAnalytics.identify(MainApplication.getAppContext(), userDAO);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public interface RefreshCallback {
        void onSuccess();

        void onError();
    }
}
