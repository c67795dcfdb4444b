/*
 * Drives the fishing-log module's catch methods the way JavaScript would, through helpers of the
 * FishingLogCalls base. json and call invoke a module method by name, bridge records the events
 * sent to JavaScript, catchInput builds a minimal catch, and ops lists the queued sync operations
 * as strings. Each test saves catches with saveCatch and reads them back with getFishCatch or a
 * finder method. It then checks the stored Realm rows, the picture files written under the app's
 * files directory, the emitted events and the operation queue.
 */
package com.syriro.nativemodules.RNFFFishingLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.nortefen.fishfriender.model.DAOs.CatchDAO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.core.DaoQueries;
import io.realm.Realm;

/** The catch jobs of RNFFFishingLog, called as React Native calls them. */
@RunWith(RobolectricTestRunner.class)
public class RNFFFishingLogTest extends FishingLogCalls {
    /**
     * Each test gets a fresh directory that is deleted afterwards, so the source JPEGs never
     * outlive one test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A 2000x1000 JPEG taken by "TestCam", as the picture picker gives it. */
    JSONObject picture() throws Exception {
        // newFile picks a new name on every call, so calling picture() twice in one test gives two
        // distinct source files.
        File file = tmp.newFile();
        Bitmap bitmap = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The maker tag is written only after compressing because Bitmap.compress writes no EXIF;
        // it lets the test check later that metadata survives the resize.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_MAKE, "TestCam");
        exif.saveAttributes();
        // The uri is "file:" followed by an absolute path, nested under
        // localPicture.photoIdentifier.node.image like the picker's answer.
        JSONObject image = new JSONObject().put("uri", "file:" + file.getPath());
        return new JSONObject().put("origin", "camera").put("localPicture",
                new JSONObject().put("photoIdentifier", new JSONObject().put("node", new JSONObject().put("image", image))));
    }

    @Test
    public void newCatchIsStoredInSiWithPlacesPictureAndVideoAndQueuedForSync() throws Exception {
        // Imperial values are converted on save: size 10 becomes 25.4 (10 × 2.54) and weight 2
        // becomes 0.90718474 (2 × 0.45359237), as asserted below.
        JSONObject input = catchInput("c1", "pike", 1_700_000_000L)
                .put("size", new JSONObject().put("unit", "IMPERIAL").put("value", 10))
                .put("weight", new JSONObject().put("unit", "IMPERIAL").put("value", 2))
                .put("creationLocation", new JSONObject().put("latitude", 48.8).put("longitude", 2.3).put("altitude", 35).put("accuracy", 5))
                .put("location", new JSONObject().put("latitude", 48.9).put("longitude", 2.4))
                .put("fullTacklebox", new JSONObject()
                        .put("productArticles", new JSONArray().put(new JSONObject().put("productArticleId", "pa1")))
                        .put("customProducts", new JSONArray().put(new JSONObject().put("id", "cp1").put("name", "Spoon"))))
                .put("pictures", new JSONArray().put(picture()))
                .put("video", new JSONObject().put("localVideo", new JSONObject().put("cropPickerImage", new JSONObject().put("path", "/v.mp4"))));
        // saveCatch answers only the id, and because a species is set only the catches-changed
        // event is sent, with no drafts event.
        assertEquals("{\"id\":\"c1\"}", json("saveCatch", input).toString());
        assertEquals(List.of("RNFFFishingLogOnCatchesChanged"), bridge.eventNames());

        JSONObject stored = (JSONObject) json("getFishCatch", "c1");
        // A tolerance of 1e-9 is used because the unit conversions are floating point.
        assertEquals(25.4, stored.getJSONObject("size").getDouble("value"), 1e-9);
        assertEquals(0.90718474, stored.getJSONObject("weight").getDouble("value"), 1e-9);
        assertEquals("SI", stored.getJSONObject("weight").getString("unit"));
        // Altitude and location are stored exactly as given, so the tolerance is 0.
        assertEquals(35, stored.getJSONObject("creationLocation").getDouble("altitude"), 0);
        assertEquals(2.4, stored.getJSONObject("location").getDouble("longitude"), 0);
        // getFishCatch keeps the date in seconds, unlike findUserDrafts, which answers
        // milliseconds.
        assertEquals(1_700_000_000L, stored.getLong("date"));
        assertFalse(stored.getBoolean("isDraft"));
        assertEquals("Spoon", stored.getJSONObject("fullTacklebox").getJSONArray("customProducts").getJSONObject(0).getString("name"));

        // The picture is resized into the app's files, EXIF kept; the video keeps its path.
        JSONObject media = stored.getJSONArray("pictures").getJSONObject(0).getJSONObject("existingMedia");
        // Strips the "file:" prefix so the value can be used as a plain path by File,
        // BitmapFactory and ExifInterface.
        String path = media.getString("localUri").substring("file:".length());
        // The picture is copied into filesDir/catches/<creationDeviceId>/; the path is the failure
        // message so a wrong location shows up.
        assertTrue(path, path.startsWith(RuntimeEnvironment.getApplication().getFilesDir() + "/catches/c1/"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the width and height from the header, without decoding any
        // pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, size);
        // 2000x1000 becomes 1500x750, both sides scaled by 0.75, so the 2:1 ratio is kept.
        assertEquals(1500, size.outWidth);
        assertEquals(750, size.outHeight);
        assertEquals("TestCam", new ExifInterface(path).getAttribute(ExifInterface.TAG_MAKE));
        JSONObject video = stored.getJSONObject("video").getJSONObject("existingMedia");
        // The video is not copied: its path "/v.mp4" only gains the "file:" prefix.
        assertEquals("file:/v.mp4", video.getString("localUri"));

        // The place's key is read from Realm because the JSON answer does not expose it; the Realm
        // is closed before asserting.
        Realm db = DaoQueries.openRealm();
        String place = db.where(CatchDAO.class).findFirst().getPlace().getPrimaryKeyStr();
        db.close();
        // One operation is queued per saved row, in the order catch, media, place, video, each
        // keyed by its own creationDeviceId.
        assertEquals(List.of("CATCH CREATED_OR_UPDATED c1", "MEDIA CREATED_OR_UPDATED " + media.getString("creationDeviceId"),
                "PLACE_OF_CATCH CREATED_OR_UPDATED " + place, "VIDEO CREATED_OR_UPDATED " + video.getString("creationDeviceId")), ops());
    }

    @Test
    public void catchReadBackSavesAgainAsItWasAndEditsApply() throws Exception {
        // The marks array mixes a number and a string, to check that free-form measurement values
        // come back unchanged.
        json("saveCatch", catchInput("c1", "pike", 1_700_000_000L)
                .put("location", new JSONObject().put("latitude", 48.9).put("longitude", 2.4))
                .put("pictures", new JSONArray().put(picture()).put(picture()))
                .put("video", new JSONObject().put("localVideo", new JSONObject().put("cropPickerImage", new JSONObject().put("path", "/v.mp4"))))
                .put("fullTacklebox", new JSONObject().put("productArticles", new JSONArray().put(new JSONObject()
                        .put("productArticleId", "pa1").put("productArticleSupplierData", new JSONObject().put("price", 5)))))
                .put("individualMeasurements", new JSONArray().put(new JSONObject().put("size", 30).put("marks", new JSONArray().put(1.5).put("x")))));
        JSONObject stored = (JSONObject) json("getFishCatch", "c1");
        // The mixed array survives the round trip as written, with the number kept as 1.5 and the
        // string as "x".
        assertEquals("[1.5,\"x\"]", stored.getJSONArray("individualMeasurements").getJSONObject(0).getJSONArray("marks").toString());
        Realm db = DaoQueries.openRealm();
        String place = db.where(CatchDAO.class).findFirst().getPlace().getPrimaryKeyStr();
        db.close();

        // Saving the read-back JSON must change nothing: the next read equals it string for
        // string, so every field that getFishCatch writes is accepted by saveCatch.
        json("saveCatch", stored);
        assertEquals(stored.toString(), json("getFishCatch", "c1").toString());

        // Edited in SI, the first picture dropped, the second kept; the place is the same one.
        JSONArray pictures = stored.getJSONArray("pictures");
        // Dropping index 0 leaves the second picture, which still carries existingMedia, so the
        // save keeps that media row instead of importing a new one.
        pictures.remove(0);
        stored.put("size", new JSONObject().put("unit", "SI").put("value", 31.5)).put("pictures", pictures);
        json("saveCatch", stored);
        JSONObject edited = (JSONObject) json("getFishCatch", "c1");
        assertEquals(31.5, edited.getJSONObject("size").getDouble("value"), 0);
        assertEquals(1, edited.getJSONArray("pictures").length());
        // An equal creationDeviceId shows that the kept picture is the same media row, not a copy.
        assertEquals(pictures.getJSONObject(0).getJSONObject("existingMedia").getString("creationDeviceId"),
                edited.getJSONArray("pictures").getJSONObject(0).getJSONObject("existingMedia").getString("creationDeviceId"));
        db = DaoQueries.openRealm();
        // The place key is unchanged, so an edit updates the existing place rather than adding a
        // new one.
        assertEquals(place, db.where(CatchDAO.class).findFirst().getPlace().getPrimaryKeyStr());
        db.close();

        // Saved without a date: dated now, to the second.
        json("saveCatch", new JSONObject().put("creationDeviceId", "c2").put("speciesId", "pike").put("timezone", "UTC"));
        // Expected seconds are compared as a double with a delta of 1, which allows for a second
        // boundary passing between the save and the check.
        assertEquals(System.currentTimeMillis() / 1000.0, ((JSONObject) json("getFishCatch", "c2")).getLong("date"), 1);
    }

    @Test
    public void draftIsNotSyncedUntilItGetsASpecies() throws Exception {
        // A null species makes the catch a draft: only the drafts event is sent and nothing is
        // queued for sync.
        json("saveCatch", catchInput("d1", null, 1_700_000_000L));
        assertEquals(List.of("RNFFFishingLogOnDraftsChanged"), bridge.eventNames());
        assertEquals(List.of(), ops());
        JSONObject draft = ((JSONArray) json("findUserDrafts")).getJSONObject(0);
        assertEquals("d1", draft.getString("id"));
        // A draft holding only the fields from catchInput scores a completion of 20.
        assertEquals(20, draft.getInt("completion"));
        // The drafts list gives the date in milliseconds: 1_700_000_000 s × 1000.
        assertEquals(1_700_000_000_000L, draft.getLong("date"));

        // Clearing the events makes the next assertion see only what the second save emits.
        bridge.events.clear();
        json("saveCatch", catchInput("d1", "pike", 1_700_000_000L));
        // Once it has a species, the same id leaves the drafts list, both lists change, and only
        // then is a catch operation queued.
        assertEquals(0, ((JSONArray) json("findUserDrafts")).length());
        assertTrue(bridge.eventNames().containsAll(List.of("RNFFFishingLogOnDraftsChanged", "RNFFFishingLogOnCatchesChanged")));
        assertEquals(List.of("CATCH CREATED_OR_UPDATED d1"), ops());
        Realm db = DaoQueries.openRealm();
        // The context records when the draft became a full catch.
        assertTrue(db.where(CatchDAO.class).findFirst().getContext().has("draftToFullCatchAt"));
        db.close();
    }

    @Test
    public void deletingByServerIdRemovesCatchPictureAndPendingOpsAndQueuesServerDeletion() throws Exception {
        // c1 has server id s1; c2 has none.
        json("saveCatch", catchInput("c1", "pike", 1_700_000_000L).put("serverId", "s1").put("pictures", new JSONArray().put(picture())));
        json("saveCatch", catchInput("c2", "perch", 1_700_000_000L));
        // getFishCatch also finds a catch by its server id.
        String path = ((JSONObject) json("getFishCatch", "s1")).getJSONArray("pictures").getJSONObject(0)
                .getJSONObject("existingMedia").getString("localUri").substring("file:".length());
        bridge.events.clear();

        // deleteFishCatch resolves true for a server id, a local id and an unknown id alike.
        assertEquals("resolve true", call("deleteFishCatch", "s1").toString());
        assertEquals("resolve true", call("deleteFishCatch", "c2").toString());
        assertEquals("resolve true", call("deleteFishCatch", "unknown").toString());
        assertNull(json("getFishCatch", "c1"));
        // Deleting the catch also removes its copied picture from disk.
        assertFalse(new File(path).exists());
        assertTrue(bridge.eventNames().contains("RNFFFishingLogOnCatchesChanged"));
        List<String> ops = ops();
        // The server deletion is queued under the server id, and the pending create operations of
        // both deleted catches are dropped.
        assertTrue(ops.toString(), ops.contains("CATCH DELETED s1"));
        assertFalse(ops.toString(), ops.contains("CATCH CREATED_OR_UPDATED c1") || ops.contains("CATCH CREATED_OR_UPDATED c2"));
    }

    @Test
    public void latestSelectedIdsAreTheFiveNewestDistinctOnesLeavingOutTheGivenOnes() throws Exception {
        // s2 appears twice, and each catch is one second newer than the one before it.
        String[] species = {"s1", "s2", "s2", "s3", "s4", "s5", "s6", "s7"};
        for (int i = 0; i < species.length; i++) {
            // catchMethodId cycles m0, m1, m2 over i = 0..7.
            json("saveCatch", catchInput("c" + i, species[i], 1_700_000_000L + i).put("catchMethodId", "m" + (i % 3)));
        }
        // Newest first: s7, then s6 excluded, then s5, s4, s3 and s2 (counted once); s1 would be
        // sixth and is cut off at five.
        assertEquals("[\"s7\",\"s5\",\"s4\",\"s3\",\"s2\"]", json("findLatestSelectedSpeciesIds", new JSONArray().put("s6")).toString());
        // By date: i=7 gives m1, i=6 gives m0, i=5 gives m2; only three distinct ids exist, so the
        // list has three.
        assertEquals("[\"m1\",\"m0\",\"m2\"]", json("findLatestSelectedCatchMethodIds", new JSONArray()).toString());
    }
}
