/*
 * Runs the sync module end to end against the backend from host.Backend. Catches and fishing
 * sessions are saved through the fishing-log module and pushed by launchSync; held reads what the
 * server holds and find reads the detached local Realm copy. The call helper keeps the timing in
 * order: with sync set, it pumps the main looper until the data-migration preference shows the run
 * has ended and OkHttp has no call in flight, so each assertion sees a finished sync. logIn stores
 * a session id the backend knows and refreshes the user.
 */
package com.syriro.nativemodules.RNFFSyncService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import com.facebook.react.bridge.ReadableMap;
import com.google.gson.JsonObject;
import com.nortefen.fishfriender.api.ApiClient;
import com.nortefen.fishfriender.model.DAOs.CatchDAO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import app.core.DaoQueries;
import app.core.FetchAddressesService;
import app.core.SessionManager;
import backend.BackendServer;
import host.Backend;
import host.Bridge;
import io.realm.Realm;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class RNFFSyncServiceTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The bridge records every event the modules send, for the whole test.
     */
    private final Bridge bridge = new Bridge(app, null);
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // The server handle lets tests change, delete or refuse things on the backend side.
        server = Backend.get();
    }

    @Test
    public void savedCatchWithPictureAndVideoIsPushedAndAServerChangeComesBack() throws Exception {
        logIn();
        Address address = new Address(Locale.FRANCE);
        address.setLocality("Rennes");
        // The geocoder held in FetchAddressesService's static field is shadowed so reverse
        // geocoding answers Rennes, which must reach the pushed place.
        shadowOf((Geocoder) ReflectionHelpers.getStaticField(FetchAddressesService.class, "geocoder")).setFromLocation(List.of(address));
        // The catch saved below is dated 1700000000, between this session's start and end, and is
        // expected to be linked to it.
        String session = key(call("RNFFFishingLog", "saveFishingSession", "[{'startDate':1699990000,'endDate':1700010000}]", true));
        File picture = tmp.newFile("fish.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File video = tmp.newFile("fish.mp4");
        Files.write(video.toPath(), new byte[] {0, 0, 0, 8, 'f', 't', 'y', 'p'});
        String key = key(call("RNFFFishingLog", "saveCatch", "[{'speciesId':'species_1','date':1700000000,'location':{'latitude':48.11,'longitude':-1.68},"
                + "'pictures':[{'localPicture':{'photoIdentifier':{'node':{'image':{'uri':'file://" + picture + "'}}}},'origin':'camera'}],"
                + "'video':{'localVideo':{'cropPickerImage':{'path':'" + video + "'}},'origin':'camera'}}]", true));

        CatchDAO local = find(key);
        // The local catch and the server catch are matched through creationDeviceId, which equals
        // the local key.
        assertEquals(local.getServerId(), held("fishCatch", "creationDeviceId", key).get("id").getAsString());
        assertEquals(held("fishingSession", "creationDeviceId", session).get("id").getAsString(), local.getFishingSessionId());
        // The image and the video are attached on the server through mediableId, which is the
        // catch's server id.
        assertEquals(local.getImages().get(0).getServerId(), held("image", "mediableId", local.getServerId()).get("id").getAsString());
        assertEquals(local.getVideo().getServerId(), held("video", "mediableId", local.getServerId()).get("id").getAsString());
        assertEquals("Rennes", held("place", "fishCatchId", local.getServerId()).get("locality").getAsString());
        // After the push, the local catch holds weather with a temperature of 7.1.
        assertEquals(7.1, local.getWeather().getTemperature(), 0);

        JsonObject change = new JsonObject();
        change.addProperty("observations", "changed on the server");
        server.updateCatch(local.getServerId(), change);
        bridge.events.clear();
        // Events were cleared just before, so only what this pull emits is counted.
        call("RNFFSyncService", "launchSync", "[]", true);
        assertEquals("changed on the server", find(key).getObservations());
        assertEquals(List.of("RNFFPubSub_catch_did_change"), bridge.eventNames());
        // The single event carries the local primary key, not the server id.
        assertEquals(key, ((ReadableMap) bridge.events.get(0)[1]).getString("catchPrimaryKey"));

        // A picture deleted on the server (as from another device) goes on the next sync.
        ApiClient.getApiService().deleteFishCatchImage(local.getServerId(), local.getImages().get(0).getServerId()).execute();
        call("RNFFSyncService", "launchSync", "[]", true);
        assertEquals(0, find(key).getImages().size());
    }

    @Test
    public void deletionsGoBothWays() throws Exception {
        logIn();
        String mine = key(call("RNFFFishingLog", "saveCatch", "[{'speciesId':'species_1'}]", true));
        String theirs = key(call("RNFFFishingLog", "saveCatch", "[{'speciesId':'species_2'}]", true));
        String mineOnServer = find(mine).getServerId();
        server.deleteCatch(find(theirs).getServerId());
        // The local deletion is made without waiting for a sync, so a single launchSync must carry
        // both deletions.
        call("RNFFFishingLog", "deleteFishCatch", "['" + mine + "']", false);
        call("RNFFSyncService", "launchSync", "[]", true);
        // mine is gone from the server and theirs is gone locally, so deletions travel both ways
        // in one sync.
        assertNull(held("fishCatch", "id", mineOnServer));
        assertNull(find(theirs));
    }

    @Test
    public void aRefusedCatchPushIsRetriedOnTheNextSync() throws Exception {
        logIn();
        // The server answers 500 to catch creation while the catch is saved; 0 lifts the refusal
        // for the next sync.
        server.refuse("POST fishCatches", 500);
        String key = key(call("RNFFFishingLog", "saveCatch", "[{'speciesId':'species_1'}]", true));
        server.refuse("POST fishCatches", 0);
        // The refused push leaves the catch without a server id.
        assertNull(find(key).getServerId());
        call("RNFFSyncService", "launchSync", "[]", true);
        assertNotNull(find(key).getServerId());

        // The end of a run is handled on the main thread: the version waits for the main looper.
        SharedPreferences prefs = app.getSharedPreferences("datamigrationserviceprefs", 0);
        // The marker is cleared so its presence can only come from the run started next.
        prefs.edit().clear().commit();
        // Called directly, without idling the main looper, so anything the run posts to the main
        // thread stays pending.
        bridge.call("RNFFSyncService", "launchSync", "[]");
        Thread.sleep(1000);
        // One second is not enough, because the end of the run waits on the main looper.
        assertFalse(prefs.contains("DataMigrationService_VERSION_KEY_5"));
        // This call idles the looper and so lets the pending run finish before the test ends.
        call("RNFFSyncService", "launchSync", "[]", true);
    }

    @Test
    public void launchSyncLogsInThroughFetchUserAndA401LogsOut() throws Exception {
        // sid-401 is registered on the server for user_1.
        server.addSession("sid-401", "user_1");
        // Saved before the first sync, which pushes the catch before the session: the link stays.
        String session = key(call("RNFFFishingLog", "saveFishingSession", "[{'startDate':1710000000,'endDate':1710003600}]", false));
        String catchKey = key(call("RNFFFishingLog", "saveCatch", "[{'speciesId':'species_1','date':1710001800,'location':{'latitude':48.11,'longitude':-1.68}}]", false));
        call("RNFFUserManagementService", "saveConnectSid", "['nobody']", false);
        // An id the server does not know makes launchSync resolve false, and call then stops
        // waiting at once.
        assertEquals("resolve false", call("RNFFSyncService", "launchSync", "[]", true).toString());
        call("RNFFUserManagementService", "saveConnectSid", "['sid-401']", false);
        assertEquals("resolve true", call("RNFFSyncService", "launchSync", "[]", true).toString());
        // A successful sync logs the user in from the stored sid alone.
        assertTrue(SessionManager.getInstance().isLoggedIn());
        String sessionOnServer = held("fishingSession", "creationDeviceId", session).get("id").getAsString();
        // The local catch and the server catch both point at the session's server id.
        assertEquals(sessionOnServer, find(catchKey).getFishingSessionId());
        assertEquals(sessionOnServer, held("fishCatch", "creationDeviceId", catchKey).get("fishingSessionId").getAsString());
        // Once the session is expired, the next sync gets a 401 and logs out.
        server.expireSession("sid-401");
        call("RNFFSyncService", "launchSync", "[]", true);
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }

    /**
     * Stores the session id the backend knows and fetches its user, without running a sync.
     */
    private void logIn() throws Exception {
        call("RNFFUserManagementService", "saveConnectSid", "['test-session']", false);
        call("RNFFUserManagementService", "refreshCurrentUser", "[]", false);
    }

    /**
     * Calls the method (JSON with ' for "); with sync, idles the main looper until the sync it
     * started has ended with no rerun pending (the version is saved) and no request is in flight.
     */
    private Bridge.Outcome call(String module, String method, String arguments, boolean sync) throws Exception {
        // The version marker is cleared before each call, so only the run this call starts can set
        // it.
        SharedPreferences prefs = app.getSharedPreferences("datamigrationserviceprefs", 0);
        prefs.edit().clear().commit();
        // Arguments are written with ' so they can sit in Java strings; they are turned into "
        // before the call.
        Bridge.Outcome outcome = bridge.call(module, method, arguments.replace('\'', '"'));
        Dispatcher http = ((OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        // The loop runs only for a sync whose promise resolved to something other than false, and
        // ends once the marker is saved and OkHttp has no running call, checking every 10 ms for
        // up to 30 seconds.
        for (long end = System.currentTimeMillis() + 30_000; sync && outcome.resolved && !Boolean.FALSE.equals(outcome.value)
                && (!prefs.contains("DataMigrationService_VERSION_KEY_5") || http.runningCallsCount() > 0); Thread.sleep(10)) {
            assertTrue("sync did not end", System.currentTimeMillis() < end);
            // Idling runs the tasks that the sync has posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome;
    }

    private static String key(Bridge.Outcome saved) {
        // saveCatch and saveFishingSession resolve with a map whose "id" is the local key.
        return ((ReadableMap) saved.value).getString("id");
    }

    /** The first object of the kind that the server holds with the value under the key, or null. */
    private JsonObject held(String kind, String key, String value) {
        for (JsonObject held : server.list(kind)) {
            // The has check skips objects without the key, so only objects holding it are compared
            // and the first match is returned.
            if (held.has(key) && value.equals(held.get(key).getAsString())) return held;
        }
        return null;
    }

    private static CatchDAO find(String key) {
        Realm db = DaoQueries.openRealm();
        CatchDAO found = DaoQueries.findCatch(db, key);
        // copyFromRealm detaches the row so it can still be read after the Realm is closed.
        CatchDAO copy = found == null ? null : db.copyFromRealm(found);
        db.close();
        return copy;
    }
}
