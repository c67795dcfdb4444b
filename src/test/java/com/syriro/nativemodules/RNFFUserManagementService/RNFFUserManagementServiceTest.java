/*
 * Covers the user-management module. A saved connect sid appears as initialConnectSid in the
 * constants of a freshly built bridge. logout clears local data in two ways, chosen by whether the
 * session holds an access token. refreshCurrentUser resolves whether the backend accepts the
 * stored sid. store seeds one row of each kind, with two catches, and counts reads the row counts
 * back in a fixed order.
 */
package com.syriro.nativemodules.RNFFUserManagementService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nortefen.fishfriender.model.DAOs.CatchDAO;
import com.nortefen.fishfriender.model.DAOs.CurrentUserDAO;
import com.nortefen.fishfriender.model.DAOs.FishingSessionDAO;
import com.nortefen.fishfriender.model.DAOs.SessionDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.Map;

import app.core.DaoQueries;
import app.core.SessionManager;
import app.services.sync.SyncTimestamp;
import app.services.sync.SynchronizationOperation;
import host.Backend;
import host.Bridge;
import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class RNFFUserManagementServiceTest {
    /**
     * A fresh bridge is made for each test instance.
     */
    private final Bridge bridge = new Bridge(RuntimeEnvironment.getApplication(), null);

    @Test
    public void savedConnectSidIsTheInitialOneOnTheModulesNextStart() throws Exception {
        // A new install has no stored sid, so the key is absent, not null.
        assertFalse(constants().containsKey("initialConnectSid"));
        assertTrue(bridge.call("RNFFUserManagementService", "saveConnectSid", "[\"sid-1\"]").resolved);
        // A new bridge sees the saved value, so the sid outlives the module instance.
        assertEquals("sid-1", constants().get("initialConnectSid"));
    }

    @Test
    public void logoutWhenNotLoggedInRemovesOnlyUserAndSession() throws Exception {
        store(false);
        assertEquals("resolve true", bridge.call("RNFFUserManagementService", "logout", "[]").toString());
        // Without a token, only the user and the session go; both catches, the fishing session,
        // the marker and the operation stay.
        assertArrayEquals(new long[] {0, 0, 2, 1, 1, 1}, counts());
    }

    @Test
    public void logoutWhenLoggedInKeepsOnlyUnsyncedCatches() throws Exception {
        store(true);
        assertEquals("resolve true", bridge.call("RNFFUserManagementService", "logout", "[]").toString());
        // With a token, everything goes except the catch that was never synced.
        assertArrayEquals(new long[] {0, 0, 1, 0, 0, 0}, counts());
        Realm db = DaoQueries.openRealm();
        assertNull(db.where(CatchDAO.class).findFirst().getServerId());
        db.close();
    }

    @Test
    public void refreshCurrentUserAnswersWhetherTheServerKnowsTheSession() throws Exception {
        // Starts the backend so refreshCurrentUser has a server to ask.
        Backend.get();
        bridge.call("RNFFUserManagementService", "saveConnectSid", "[\"unknown\"]");
        // An unknown sid resolves false.
        assertEquals("resolve false", bridge.call("RNFFUserManagementService", "refreshCurrentUser", "[]").toString());
        bridge.call("RNFFUserManagementService", "saveConnectSid", "[\"test-session\"]");
        assertEquals("resolve true", bridge.call("RNFFUserManagementService", "refreshCurrentUser", "[]").toString());
        // An accepted sid sets the current user to the server's user_1.
        assertEquals("user_1", SessionManager.getInstance().getCurrentUserId());
    }

    /** The constants of the module as it starts anew. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> constants() throws Exception {
        // A new Bridge creates the modules anew, so the constants are read back from what was
        // stored.
        Bridge restarted = new Bridge(RuntimeEnvironment.getApplication(), null);
        return (Map<String, Object>) restarted.call("RNFFUserManagementService", "getConstants", "[]").value;
    }

    /** A user, a session (with a token when logged in), a synced and an unsynced catch, a fishing session, a sync marker and an operation. */
    private static void store(boolean loggedIn) {
        Realm db = DaoQueries.openRealm();
        db.executeTransaction(realm -> {
            CurrentUserDAO user = new CurrentUserDAO();
            user.setId("user_1");
            // The session is created inside the transaction, and the user is copied in and
            // attached to it.
            SessionDAO session = realm.createObject(SessionDAO.class);
            session.setCurrentUser(realm.copyToRealmOrUpdate(user));
            // A null token stands for being logged out.
            session.setAccessToken(loggedIn ? "sid" : null);
            // One catch has a server id (synced) and one has none (unsynced).
            for (String serverId : new String[] {"server_1", null}) {
                CatchDAO catchDAO = new CatchDAO();
                // initNewRecord runs before the copy, so the catch already holds its key when it
                // enters Realm.
                DaoQueries.initNewRecord(catchDAO);
                catchDAO.setServerId(serverId);
                catchDAO.setDate(new Date());
                realm.copyToRealm(catchDAO);
            }
            FishingSessionDAO fishingSession = new FishingSessionDAO();
            fishingSession.setPrimaryKeyStr(DaoQueries.generateKey());
            realm.copyToRealm(fishingSession);
            SyncTimestamp marker = new SyncTimestamp();
            marker.setTimestamp(new Date());
            realm.copyToRealm(marker);
            // One pending catch-update operation.
            realm.copyToRealm(SynchronizationOperation.createCatchUpdate("catch"));
        });
        db.close();
    }

    /** Rows of: users, sessions, catches, fishing sessions, sync markers, operations. */
    private static long[] counts() {
        Realm db = DaoQueries.openRealm();
        // The order matches the expected arrays: users, sessions, catches, fishing sessions,
        // markers, operations.
        long[] counts = {
                db.where(CurrentUserDAO.class).findAll().size(),
                db.where(SessionDAO.class).findAll().size(),
                db.where(CatchDAO.class).findAll().size(),
                db.where(FishingSessionDAO.class).findAll().size(),
                db.where(SyncTimestamp.class).findAll().size(),
                db.where(SynchronizationOperation.class).findAll().size()};
        db.close();
        return counts;
    }
}
