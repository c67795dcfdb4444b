/*
 * Keeps the login state in a single SessionDAO row in Realm, which holds the access token and a
 * link to the stored CurrentUserDAO. Each public method opens its own Realm, goes through
 * getOrCreateSession (which creates the row on first use) and closes the Realm before returning.
 * Logout always removes the user and session rows. When a user is logged in, it also clears sync
 * state, fishing sessions and catches known to the server, together with their linked records.
 * getInstance creates the single instance on first use.
 */
package app.core;

import com.syriro.MainApplication;
import com.nortefen.fishfriender.model.DAOs.CatchDAO;
import com.nortefen.fishfriender.model.DAOs.CurrentUserDAO;
import com.nortefen.fishfriender.model.DAOs.FishingSessionDAO;
import com.nortefen.fishfriender.model.DAOs.FishingSessionPointDAO;
import com.nortefen.fishfriender.model.DAOs.FishingSessionSegmentDAO;
import com.nortefen.fishfriender.model.DAOs.MediaDAO;
import com.nortefen.fishfriender.model.DAOs.SessionDAO;

import app.services.sync.FetchSyncService;
import app.services.sync.SyncTimestamp;
import app.services.sync.SynchronizationOperation;

import io.realm.Realm;
import io.realm.RealmResults;

public class SessionManager {
    private static SessionManager instance = null;

    private SessionManager() {
    }

    /**
     * Returns the first SessionDAO, creating an empty one if none exists. Works both inside and
     * outside a transaction the caller has opened.
     */
    private SessionDAO getOrCreateSession(Realm db) {
        SessionDAO sessionData = db.where(SessionDAO.class).findFirst();
        if (sessionData == null) {
            // Only open a transaction here when the caller has none running
            boolean wasInTransaction = db.isInTransaction();
            // Realm rejects createObject outside a transaction and also rejects a second
            // beginTransaction while one is open, so the method only opens one when none is
            // running.
            if (!wasInTransaction) {
                db.beginTransaction();
            }
            sessionData = db.createObject(SessionDAO.class);
            if (!wasInTransaction) {
                db.commitTransaction();
            }
        }
        return sessionData;
    }

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * Even this read can write, because a missing session row is created here. The token is a
     * plain String, so it stays usable after close.
     */
    public String getAccessToken() {
        Realm db = DaoQueries.openRealm();
        String token = getOrCreateSession(db).getAccessToken();
        db.close();
        return token;
    }

    /**
     * The id is copied out before close, because a Realm object can't be read once its Realm is
     * closed.
     */
    public String getCurrentUserId() {
        Realm db = DaoQueries.openRealm();
        CurrentUserDAO currentUser = getOrCreateSession(db).getCurrentUser();
        String id = currentUser != null ? currentUser.getId() : null;
        db.close();
        return id;
    }

    /**
     * True only when both a current user and an access token are stored.
     */
    public boolean isLoggedIn() {
        Realm db = DaoQueries.openRealm();
        boolean isLoggedIn = getOrCreateSession(db).getCurrentUser() != null && getOrCreateSession(db).getAccessToken() != null;
        db.close();
        return isLoggedIn;
    }

    public void logout() {
        // When no one is logged in, only the user and session rows are removed, and analytics and
        // the other data are left as they are.
        if (!isLoggedIn()) {
            Realm db = DaoQueries.openRealm();
            db.beginTransaction();
            db.delete(CurrentUserDAO.class);
            db.delete(SessionDAO.class);
            db.commitTransaction();
            db.close();
            return;
        }

        // Analytics are reset while the user is still stored, before the user rows are deleted.
        SegmentAnalytics.reset(MainApplication.getAppContext());
        Realm db = DaoQueries.openRealm();
        db.beginTransaction();
        // Runs while the transaction is open, so any writes it makes on db commit or fail together
        // with the deletions below.
        FetchSyncService.getInstance().clearSyncMarkers(db);
        db.delete(CurrentUserDAO.class);
        db.delete(SessionDAO.class);
        db.delete(SyncTimestamp.class);
        db.delete(SynchronizationOperation.class);
        db.delete(FishingSessionPointDAO.class);
        db.delete(FishingSessionSegmentDAO.class);
        db.delete(FishingSessionDAO.class);
        // Only catches with a server id are removed, so catches that exist only on the device
        // survive logout.
        RealmResults<CatchDAO> catches = db.where(CatchDAO.class).isNotNull("serverId").findAll();
        for (CatchDAO captureDAO : catches) {
            // Walks backward because deleting a media object also removes it from the images list,
            // which would shift the later indices in a forward loop.
            for (int i = captureDAO.getImages().size() - 1; i >= 0; i--) {
                MediaDAO mediaDAO = captureDAO.getImages().get(i);
                mediaDAO.deleteFromRealm();
            }
            if (captureDAO.getWeather() != null) {
                // The day data is deleted first because once the weather object is deleted, it can
                // no longer be read to reach the day data.
                if (captureDAO.getWeather().getDayData() != null) {
                    captureDAO.getWeather().getDayData().deleteFromRealm();
                }
                captureDAO.getWeather().deleteFromRealm();
            }
            if (captureDAO.getPlaceFromDevice() != null) {
                captureDAO.getPlaceFromDevice().deleteFromRealm();
            }
            if (captureDAO.getPlace() != null) {
                captureDAO.getPlace().deleteFromRealm();
            }
            captureDAO.deleteFromRealm();
        }
        db.commitTransaction();
        db.close();
    }

    /**
     * The transaction is opened first, so getOrCreateSession creates a missing row inside it
     * instead of opening its own.
     */
    public void setAccessToken(String accessToken) {
        Realm db = DaoQueries.openRealm();
        db.beginTransaction();
        SessionDAO session = getOrCreateSession(db);
        session.setAccessToken(accessToken);
        db.commitTransaction();
        db.close();
    }


    /**
     * Keys each profile and cover picture by its server id before saving, so the same picture gets
     * the same key every time and copyToRealmOrUpdate updates it. Passing null unlinks the user
     * from the session but leaves the user row in place.
     */
    void setCurrentUser(CurrentUserDAO user) {
        if (user != null) {
            if (user.getProfilePicture() != null) {
                user.getProfilePicture().setPrimaryKeyStr(user.getProfilePicture().getServerId());
            }
            if (user.getCoverPicture() != null) {
                user.getCoverPicture().setPrimaryKeyStr(user.getCoverPicture().getServerId());
            }
        }
        Realm db = DaoQueries.openRealm();
        db.beginTransaction();
        if (user != null) {
            // The copy managed by Realm, not the object passed in, is what gets linked to the
            // session.
            final CurrentUserDAO storedUser = db.copyToRealmOrUpdate(user);
            SessionDAO session = getOrCreateSession(db);
            session.setCurrentUser(storedUser);
            SegmentAnalytics.identify(MainApplication.getAppContext(), storedUser);
        } else {
            SessionDAO session = getOrCreateSession(db);
            session.setCurrentUser(null);
        }
        db.commitTransaction();
        db.close();
    }
}
