/*
 * Drives RNFFFishingLog's session, activity-log, filter and map calls through the FishingLogCalls
 * helpers. The tests check resolved JSON, reject messages, emitted events and queued sync
 * operations. Times are epoch seconds offset from T, with DAY as one day in seconds. session()
 * builds a UTC start/end input and place() a fixed location. Each test saves catches or sessions
 * first and then reads back what the module derives from them: catch membership by date, overlap
 * rules, and month and day grouping.
 */
package com.syriro.nativemodules.RNFFFishingLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Fishing sessions and the activity log, map and filter of RNFFFishingLog. */
@RunWith(RobolectricTestRunner.class)
public class RNFFFishingLogSessionTest extends FishingLogCalls {
    static final long T = 1_700_000_000L; // 2023-11-14 22:13:20 UTC
    /**
     * 24 × 60 × 60 seconds.
     */
    static final long DAY = 86_400L;

    static JSONObject session(long start, long end) throws Exception {
        return new JSONObject().put("startDate", start).put("endDate", end).put("timezone", "UTC");
    }

    static JSONObject place() throws Exception {
        return new JSONObject().put("latitude", 48.9).put("longitude", 2.4);
    }

    @Test
    public void sessionIsSavedUpdatedReadAndDeletedWithItsCatches() throws Exception {
        // The resolved map's "id" identifies the session in every later call.
        String id = ((JSONObject) json("saveFishingSession", session(T, T + 7200).put("name", "Morning")
                .put("startPosition", new JSONObject().put("latitude", 1).put("longitude", 2)))).getString("id");
        assertTrue(bridge.eventNames().contains("RNFFFishingLogOnCatchesChanged"));
        // The session save queues exactly one sync operation, keyed by that id.
        assertEquals(List.of("FISHING_SESSION CREATED_OR_UPDATED " + id), ops());
        // "in" at T+3600 lies inside T..T+7200, and "out" at T+9000 lies after its end.
        json("saveCatch", catchInput("in", "pike", T + 3600).put("location", place()));
        json("saveCatch", catchInput("out", "pike", T + 9000).put("location", place()));

        JSONObject read = (JSONObject) json("getFishingSession", id);
        assertEquals("Morning", read.getString("name"));
        assertEquals(T, read.getLong("startDate"));
        assertEquals(T + 7200, read.getLong("endDate"));
        // The start position given on input is read back, and no end position was given, so that
        // key is null.
        assertEquals(1, read.getJSONObject("startPosition").getInt("latitude"));
        assertTrue(read.isNull("endPosition"));
        // The earlier session (T−7200 to T−3600) doesn't take "in", and "out" stays outside both
        // sessions, so this session lists one catch.
        json("saveFishingSession", session(T - 7200, T - 3600)); // another session keeps this one's catch
        JSONArray catches = (JSONArray) json("getFishingSessionCatches", id);
        assertEquals(1, catches.length());
        assertEquals("in", catches.getJSONObject(0).getString("id"));

        // Saved back with a later start and a new name: the same session, moved; "in" is left out.
        json("saveFishingSession", read.put("startDate", T + 4000).put("name", "Late"));
        read = (JSONObject) json("getFishingSession", id);
        assertEquals("Late", read.getString("name"));
        assertEquals(T + 4000, read.getLong("startDate"));
        assertEquals(T + 7200, read.getLong("endDate")); // an edit leaves the end where it was
        assertEquals(0, ((JSONArray) json("getFishingSessionCatches", id)).length());

        // Delete resolves with null. Afterwards the session reads as null and its catch list as
        // empty.
        assertEquals("resolve null", call("deleteFishingSession", id).toString());
        assertNull(json("getFishingSession", id));
        assertEquals("[]", json("getFishingSessionCatches", id).toString());
    }

    @Test
    public void overlappingOrUnboundedSessionsAreRejectedAndSlotsTell() throws Exception {
        // This stored session has server id "srv", which later calls use as its id.
        json("saveFishingSession", session(T, T + 3600).put("serverId", "srv"));
        // A slot inside the session, one straddling its start, and one sharing its start while
        // running past its end all count as overlapping.
        assertEquals("reject 400 Overlapping session", call("saveFishingSession", session(T + 600, T + 1200)).toString());
        assertEquals("reject 400 Overlapping session", call("saveFishingSession", session(T - 600, T + 600)).toString());
        assertEquals("reject 400 Overlapping session", call("saveFishingSession", session(T, T + 7200)).toString());
        // An input without endDate is rejected before any overlap check.
        assertEquals("reject 400 Start and end time mandatory", call("saveFishingSession", new JSONObject().put("startDate", T)).toString());

        // The wider slot T−600..T+7200 covers the stored session, and its own bounds T and T+3600
        // are returned.
        JSONObject slot = (JSONObject) json("isSlotAvailableForSession", session(T - 600, T + 7200));
        assertEquals("{\"endDate\":" + (T + 3600) + ",\"isOverlapping\":true,\"startDate\":" + T + "}", slot.toString());
        // Touching bounds do not overlap, nor does the session's own slot when ignored.
        assertEquals("{\"isOverlapping\":false}", json("isSlotAvailableForSession", session(T + 3600, T + 7200)).toString());
        assertEquals("{\"isOverlapping\":false}", json("isSlotAvailableForSession", session(T, T + 3600).put("ignoreSessionId", "srv")).toString());
        // An input with no bounds at all is reported as not overlapping.
        assertEquals("{\"isOverlapping\":false}", json("isSlotAvailableForSession", new JSONObject()).toString());

        // Deleting a synced session queues its deletion on the server.
        call("deleteFishingSession", "srv");
        // The queued deletion is keyed by server id "srv".
        assertTrue(ops().contains("FISHING_SESSION DELETED srv"));
    }

    @Test
    public void activityLogGroupsMonthsNewestFirstInRowsOfThreeCells() throws Exception {
        json("saveCatch", catchInput("oct", "pike", T - 30 * DAY));
        json("saveCatch", catchInput("a", "pike", T + DAY));
        json("saveFishingSession", session(T + 2 * DAY, T + 2 * DAY + 60));
        json("saveCatch", catchInput("b", "pike", T + 3 * DAY));
        json("saveCatch", catchInput("c", "pike", T + 4 * DAY));
        // The input without a species doesn't appear in the log rows asserted below.
        json("saveCatch", catchInput("draft", null, T));

        JSONArray log = (JSONArray) json("findUserActivityLog");
        // Two month groups, newest first: month 11 (a, b, c and the session) and then month 10
        // ("oct", 30 days before T).
        assertEquals(2, log.length());
        JSONObject november = log.getJSONObject(0);
        assertEquals(2023, november.getInt("year"));
        assertEquals(11, november.getInt("month"));
        assertEquals(10, log.getJSONObject(1).getInt("month"));
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < november.getJSONArray("data").length(); i++) {
            JSONArray items = november.getJSONArray("data").getJSONObject(i).getJSONArray("items");
            for (int j = 0; j < items.length(); j++) rows.append(items.getJSONObject(j).getString("type")).append(j + 1 < items.length() ? "," : "|");
        }
        // Items are newest first: c and b fill the first row, then the session and a fill the
        // second. Three "fc" and one "fs" cells in all, with no draft.
        assertEquals("fc,fc|fs,fc|", rows.toString());
    }

    @Test
    public void filteredLogAndMapKeepMatchingCatchesGroupedByDay() throws Exception {
        JSONObject tacklebox = new JSONObject()
                .put("productArticles", new JSONArray().put(new JSONObject().put("productArticleId", "pa1")))
                .put("customProducts", new JSONArray().put(new JSONObject().put("id", "cp1")));
        json("saveCatch", catchInput("a", "pike", T).put("catchMethodId", "fly").put("location", place()));
        json("saveCatch", catchInput("b", "pike", T + 60).put("catchMethodId", "spin").put("fullTacklebox", tacklebox));
        json("saveCatch", catchInput("c", "perch", T + DAY).put("catchMethodId", "fly").put("fullTacklebox", tacklebox));
        json("saveCatch", catchInput("d", "pike", T + 2 * DAY).put("catchMethodId", "fly"));

        // The filter takes milliseconds, so T*1000. Pike caught with fly or spin inside T..T+DAY
        // keeps a (T) and b (T+60). c is perch and d comes after the end.
        JSONObject filter = new JSONObject().put("startTimestamp", T * 1000).put("endTimestamp", (T + DAY) * 1000)
                .put("speciesIds", new JSONArray().put("pike")).put("catchMethodsIds", new JSONArray().put("fly").put("spin"));
        JSONArray days = (JSONArray) json("findUserActivityLogFiltered", filter);
        assertEquals(1, days.length());
        assertEquals(14, days.getJSONObject(0).getInt("day"));
        // Both catches fall on day 14, and b, the later one, is listed first.
        assertEquals("b", days.getJSONObject(0).getJSONArray("data").getJSONObject(0).getString("id"));
        assertEquals(2, days.getJSONObject(0).getJSONArray("data").length());

        // b and c carry both pa1 and cp1 and fall on different days, giving two day groups. c's
        // day, one day later, comes first.
        filter = new JSONObject().put("productArticleIds", new JSONArray().put("pa1")).put("customProductIds", new JSONArray().put("cp1"));
        days = (JSONArray) json("findUserActivityLogFiltered", filter);
        assertEquals("15 11 2023", days.getJSONObject(0).getInt("day") + " " + days.getJSONObject(0).getInt("month") + " " + days.getJSONObject(0).getInt("year"));
        assertEquals(2, days.length());

        // With an empty filter, a is the only catch saved with a location, so the map holds one
        // entry with place()'s longitude.
        JSONArray map = (JSONArray) json("findUserCatchesForMap", new JSONObject());
        assertEquals(1, map.length());
        assertEquals(2.4, map.getJSONObject(0).getDouble("longitude"), 0);
    }
}
