package com.syriro.nativemodules.RNFFFishingLog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.DaoQueries;
import app.services.sync.SynchronizationOperation;
import com.syriro.nativemodules.RNFFSyncService.RNFFSyncService;
import host.Backend;
import host.Bridge;
import io.realm.Realm;

/** Calls RNFFFishingLog through the host bridge, as React Native calls it, and reads the sync queue. */
abstract class FishingLogCalls {
    final Bridge bridge;

    FishingLogCalls() {
        try {
            Backend.get(); // the sync launched by saves goes to the backend stand-in
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        bridge = new Bridge(RuntimeEnvironment.getApplication(), null);
    }

    /** A sync that a save started ends on the main looper, so it is let end before the next test's looper. */
    @After
    public void letSyncEnd() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; ReflectionHelpers.<Boolean>getStaticField(RNFFSyncService.class, "runningSyncService"); Thread.sleep(10)) {
            assertTrue("sync did not end", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Calls the method and lets the main looper deliver what follows (change events). */
    Bridge.Outcome call(String method, Object... args) throws Exception {
        Bridge.Outcome outcome = bridge.call("RNFFFishingLog", method, new JSONArray(args).toString());
        shadowOf(Looper.getMainLooper()).idle();
        return outcome;
    }

    Object json(String method, Object... args) throws Exception {
        Bridge.Outcome outcome = call(method, args);
        assertTrue(outcome.toString(), outcome.resolved);
        String text = Bridge.json(outcome.value);
        return text.startsWith("[") ? new JSONArray(text) : text.equals("null") ? null : new JSONObject(text);
    }

    static JSONObject catchInput(String key, String species, long dateSecs) throws Exception {
        return new JSONObject().put("creationDeviceId", key).put("speciesId", species).put("date", dateSecs).put("timezone", "UTC");
    }

    /** Untreated operations as "ENTITY MODE key-or-serverId", sorted. */
    static List<String> ops() {
        Realm db = DaoQueries.openRealm();
        List<String> ops = new ArrayList<>();
        for (SynchronizationOperation op : db.where(SynchronizationOperation.class).equalTo("treated", false).findAll()) {
            ops.add(op.getEntityEnumName() + " " + op.getOperationMode() + " " + (op.getServerId() != null ? op.getServerId() : op.getPrimaryKeyStr()));
        }
        db.close();
        Collections.sort(ops);
        return ops;
    }
}
