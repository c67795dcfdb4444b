/*
 * Saves, deletes and queries fishing catches stored in Realm. saveCatch records where each kept
 * image sits in the list and starts SaveCatchTask. That task resizes new images off the main
 * thread in doInBackground. In onPostExecute it settles the draft, weather and video state, then
 * runs saveCatchInRealm in an asynchronous Realm transaction and reports through SaveCallback. For
 * a catch that is not a draft, the transaction also queues SynchronizationOperation records for
 * the catch, place, media and video. deleteCatch removes the image files and related records, and
 * the two recent* methods return at most five distinct recent ids.
 */
package app.catches;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.syriro.MainApplication;
import com.google.gson.JsonObject;
import com.nortefen.fishfriender.model.DAOs.CatchDAO;
import com.nortefen.fishfriender.model.DAOs.FishingSessionDAO;
import com.nortefen.fishfriender.model.DAOs.MediaDAO;
import com.nortefen.fishfriender.model.DTOs.ImageFile;

import app.core.DaoQueries;
import app.core.ImageManipulation;
import app.services.sync.SynchronizationOperation;
import app.util.DeviceInfo;
import app.util.ExifCopier;
import app.util.FileDeleter;
import app.util.CommonUtils;
import app.util.ObjectUtils;
import app.util.StringUtils;

import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CatchStore {



    // Container class for catch save results
    private static class CatchSaveResult {
        /**
         * deletedMediaKeys holds the keys of existing images to delete; mediaToSave holds the new
         * images plus the existing ones that were kept.
         */
        List<String> deletedMediaKeys = new ArrayList<>();
        RealmList<MediaDAO> mediaToSave = new RealmList<>();

        CatchSaveResult(List<String> deletedMediaKeys, RealmList<MediaDAO> mediaToSave) {
            this.deletedMediaKeys = deletedMediaKeys;
            this.mediaToSave = mediaToSave;
        }
    }




    // Interface for save callback
    public interface SaveCallback {
        /**
         * Called after the asynchronous transaction has committed and the Realm opened for the
         * save has been closed.
         */
        void onSuccess();
        /**
         * Receives the transaction's error, also after that Realm has been closed.
         */
        void onError(Throwable error);
    }

    // Async task to handle catch saving operation
    private static class SaveCatchTask extends AsyncTask<Void, Void, CatchSaveResult> {
        /**
         * Taken from the catch in saveCatch, before onPostExecute may clear the catch's own flag;
         * used to stamp draftToFullCatchAt when a draft becomes a full catch.
         */
        private boolean draft;

        private CatchDAO catchDao;
        private boolean isNew;
        private boolean deviceLocationModified;
        private boolean isDateModified;
        /**
         * Video the catch had before the edit; onPostExecute compares it with the current video to
         * decide whether to delete its file and queue a server deletion.
         */
        private MediaDAO draftMedia;
        private List<ImageFile> imageFiles;
        /**
         * Maps the keys of kept images to their index in imageFiles, as built by saveCatch.
         */
        private Map<String, Integer> mediaOrder;
        private SaveCallback callback;

        SaveCatchTask(boolean draft, CatchDAO catchDao, boolean isNew, boolean deviceLocationModified,
                      boolean isDateModified, MediaDAO draftMedia, List<ImageFile> imageFiles,
                      Map<String, Integer> mediaOrder, SaveCallback callback) {
            this.draft = draft;
            this.catchDao = catchDao;
            this.isNew = isNew;
            this.deviceLocationModified = deviceLocationModified;
            this.isDateModified = isDateModified;
            this.draftMedia = draftMedia;
            this.imageFiles = imageFiles;
            this.mediaOrder = mediaOrder;
            this.callback = callback;
        }

        // Saves catch to realm with all related data
        private void saveCatchInRealm(CatchSaveResult result,
                                     boolean refreshWeather, String deletedVideoId, Realm realm) {
            // Referenced product articles and custom products are upserted by primary key before
            // the catch; empty lists are skipped.
            if (catchDao.getProductArticles().size() > 0) {
                realm.copyToRealmOrUpdate(catchDao.getProductArticles());
            }
            if (catchDao.getCustomProducts().size() > 0) {
                realm.copyToRealmOrUpdate(catchDao.getCustomProducts());
            }
            // Then insert catch
            CatchDAO managedCatch = realm.copyToRealmOrUpdate(catchDao);
            // Collected here but queued further down only when the catch is not a draft; removed
            // media without a server id need no server deletion.
            List<SynchronizationOperation> deletionOperations = new ArrayList<>();
            if (result.deletedMediaKeys.size() > 0) {
                // Loads the stored media whose keys doInBackground marked for deletion.
                RealmResults<MediaDAO> toDeleteMedia = realm.where(MediaDAO.class).in("primaryKeyStr", result.deletedMediaKeys.toArray(new String[result.deletedMediaKeys.size()])).findAll();
                for (MediaDAO media : toDeleteMedia) {
                    // Delete pending synchronization operations of the removed media
                    DaoQueries.queryAll(realm, SynchronizationOperation.class).equalTo("operationEntityEnumName", SynchronizationOperation.OperationEntity.MEDIA.name())
                            .equalTo("objectPrimaryKeyStr", media.getPrimaryKeyStr())
                            .equalTo("treated", false)
                            .findAll().deleteAllFromRealm();
                    if (StringUtils.isNotEmpty(media.getServerId()))
                        deletionOperations.add(SynchronizationOperation.createDeletedMedia(media.getServerId(), managedCatch.getPrimaryKeyStr()));
                }
                // The media rows are deleted only after their pending operations are gone and
                // their server ids have been read.
                toDeleteMedia.deleteAllFromRealm();
            }
            // Upserting returns managed copies, which are then tied to the catch and given the
            // position the user chose. New images keep the index set in doInBackground, because
            // mediaOrder holds only kept keys. Example: [kept A, new, kept B] gives mediaOrder
            // {A:0, B:2}, and the new image already has order 1.
            List<MediaDAO> treatedMedia = realm.copyToRealmOrUpdate(result.mediaToSave);
            for (int index = 0; index < treatedMedia.size(); index++) {
                treatedMedia.get(index).setCatchPrimaryKey(managedCatch.getPrimaryKeyStr());
                Integer order = mediaOrder.get(treatedMedia.get(index).getPrimaryKeyStr());
                if (order != null)
                    treatedMedia.get(index).setOrder(order);
            }
            // The image list is replaced rather than merged, so removed images no longer link to
            // the catch.
            managedCatch.getImages().clear();
            managedCatch.getImages().addAll(treatedMedia);
            if (managedCatch.getPlace() != null)
                managedCatch.getPlace().setCatchPrimaryKey(managedCatch.getPrimaryKeyStr());
            // refreshWeather comes from onPostExecute; deleting the stored weather together with
            // its day data leaves the catch without weather.
            if (refreshWeather && managedCatch.getWeather() != null) {
                if (managedCatch.getWeather().getDayData() != null)
                    managedCatch.getWeather().getDayData().deleteFromRealm();
                managedCatch.getWeather().deleteFromRealm();
            }
            // Links the catch to the first stored fishing session whose start and end dates
            // enclose the catch date, both bounds inclusive; with no match the session id is left
            // as it was.
            FishingSessionDAO matchingSession = DaoQueries.queryFishingSessions(realm).lessThanOrEqualTo("startDate", catchDao.getDate()).greaterThanOrEqualTo("endDate", catchDao.getDate()).findFirst();
            if (matchingSession != null)
                managedCatch.setFishingSessionId(CommonUtils.combine(matchingSession.getServerId(), matchingSession.getPrimaryKeyStr()));
            // Drafts are only saved locally; no synchronization operation is queued for them.
            if (!managedCatch.isDraft()) {
                List<SynchronizationOperation> createOrUpdateOps = new ArrayList<>();
                // Catch update operation
                SynchronizationOperation catchUpdateOp = SynchronizationOperation.createCatchUpdate(managedCatch.getPrimaryKeyStr());
                // Shift its creation date back by one millisecond
                catchUpdateOp.setCreatedAt(new Date(catchUpdateOp.getCreatedAt().getTime() - 1));
                createOrUpdateOps.add(catchUpdateOp);
                // A place is queued for upload only while it has no server id.
                if (managedCatch.getPlace() != null && managedCatch.getPlace().getServerId() == null)
                    createOrUpdateOps.add(SynchronizationOperation.createPlaceUpdate(managedCatch.getPlace().getPrimaryKeyStr()));
                // Operations are listed as catch update, place, media deletions, media updates,
                // then video deletion and video upload.
                createOrUpdateOps.addAll(deletionOperations);
                // Every kept or new image is queued for update, not only the changed ones.
                for (MediaDAO media : result.mediaToSave) {
                    createOrUpdateOps.add(SynchronizationOperation.createMediaUpdate(media.getPrimaryKeyStr()));
                }

                // deletedVideoId is set in onPostExecute only when the earlier video was removed
                // and the catch has no video now.
                if (StringUtils.isNotEmpty(deletedVideoId))
                    createOrUpdateOps.add(SynchronizationOperation.createDeletedVideo(deletedVideoId, managedCatch.getPrimaryKeyStr()));
                // A video without a server id still needs uploading, so its upload is queued by
                // the key set in onPostExecute.
                if (managedCatch.getVideo() != null && TextUtils.isEmpty(managedCatch.getVideo().getServerId()))
                    createOrUpdateOps.add(SynchronizationOperation.createVideoUpdate(managedCatch.getVideo().getPrimaryKeyStr()));
                realm.copyToRealm(createOrUpdateOps);
            }
        }

        /**
         * Closes the Realm opened in onPostExecute before notifying the caller.
         */
        private void onSaveSuccess(Realm realm) {
            realm.close();
            callback.onSuccess();
        }

        /**
         * Closes that Realm on failure as well, then passes the error on.
         */
        private void onSaveError(Realm realm, Throwable error) {
            realm.close();
            callback.onError(error);
        }

        /**
         * Runs off the main thread and does only file work; Realm writes wait for onPostExecute.
         * With imageFiles null both lists stay empty, so saveCatchInRealm deletes no media.
         */
        @Override
        protected CatchSaveResult doInBackground(Void... voids) {
            // Handle image files processing
            List<String> deletedMediaKeys = new ArrayList<>();
            RealmList<MediaDAO> mediaToSave = new RealmList<>();
            List<String> keptMediaKeys = new ArrayList<>();

            if (imageFiles != null) {
                // Images go into a subfolder named after the catch primary key, under the
                // directory chosen by catchesDirectory.
                File savingDirectory = catchesDirectory(MainApplication.getAppContext());
                String savingDirectoryPath = savingDirectory.getAbsolutePath() + "/" + catchDao.getPrimaryKeyStr();
                File savingDirectoryFile = new File(savingDirectoryPath);
                savingDirectoryFile.mkdirs();

                // Entries carrying a media key are existing images to keep. All other entries are
                // resized to at most 1500 by 1500 into the catch folder, named by the current time
                // in milliseconds. A failed resize is logged and the image is dropped. Null
                // entries are skipped, as saveCatch skips them.
                for (int index = 0; index < imageFiles.size(); index++) {
                    ImageFile imageFile = imageFiles.get(index);
                    if (imageFile == null)
                        continue;
                    if (!TextUtils.isEmpty(imageFile.getMediaPK())) {
                        keptMediaKeys.add(imageFile.getMediaPK());
                        continue;
                    }
                    String originalFilePath = imageFile.getFileUrl();
                    String finalFilePath = savingDirectoryPath + "/" + System.currentTimeMillis() + ".jpg";
                    boolean imageResized = ImageManipulation.resizeImage(originalFilePath, 1500, 1500, finalFilePath);
                    if (imageResized) {
                        // Copies the source image's EXIF data onto the resized file.
                        ExifCopier.copyExifFromFile(originalFilePath, finalFilePath);
                        // Create a media for the new image
                        MediaDAO media = new MediaDAO();
                        DaoQueries.initNewRecord(media);
                        media.setLocalImagePath(finalFilePath);
                        // The order is the position in imageFiles, counting skipped nulls, so it
                        // matches the indexes saveCatch gives kept images.
                        media.setOrder(index);
                        // The media context gets device info plus how and where the image was
                        // imported; importedInAppAt is stored in epoch milliseconds and left out
                        // when unknown.
                        JsonObject context = DeviceInfo.addDeviceInfo(media.getContext());
                        context.addProperty("importedInForm", imageFile.getOriginForm().getRawValue());
                        context.addProperty("origin", imageFile.getOrigin().getRawValue());
                        if (imageFile.getImportedInAppAt() != null)
                            context.addProperty("importedInAppAt", imageFile.getImportedInAppAt().getTime());
                        media.setContext(context);
                        mediaToSave.add(media);
                    } else {
                        Log.e("CatchesService", "Could not resize image at path: " + originalFilePath + " to path: " + finalFilePath);
                    }
                }

                // Each stored image of the catch is kept if its key came back in imageFiles and is
                // marked for deletion otherwise; a kept key with no matching stored image adds
                // nothing.
                for (MediaDAO media : catchDao.getImages()) {
                    if (keptMediaKeys.contains(media.getPrimaryKeyStr()))
                        mediaToSave.add(media);
                    else
                        deletedMediaKeys.add(media.getPrimaryKeyStr());
                }
            }
            return new CatchSaveResult(deletedMediaKeys, mediaToSave);
        }

        /**
         * Runs on the main thread once the images are processed.
         */
        @Override
        protected void onPostExecute(CatchSaveResult result) {
            super.onPostExecute(result);

            // A catch with a species id or a custom species name leaves draft state;
            // draftToFullCatchAt is recorded only if the catch was a draft when saveCatch was
            // called.
            if (catchDao.getSpeciesId() != null || !TextUtils.isEmpty(catchDao.getSpeciesCustomName())) {
                catchDao.setDraft(false);
                if (draft) {
                    JsonObject catchContext = catchDao.getContext();
                    catchContext.addProperty("draftToFullCatchAt", new Date().getTime());
                    catchDao.setContext(catchContext);
                }
            }

            // Weather is dropped only when the device location or the date changed and the catch
            // has weather.
            boolean refreshWeather = (deviceLocationModified || isDateModified) && catchDao.getWeather() != null;
            // A new video gets a generated key before the save, so saveCatchInRealm can queue its
            // upload by key.
            if (catchDao.getVideo() != null && TextUtils.isEmpty(catchDao.getVideo().getPrimaryKeyStr()))
                catchDao.getVideo().setPrimaryKeyStr(DaoQueries.generateKey());
            String deletedVideoId = null;
            // If the earlier video is gone or replaced, its local file is deleted. A server
            // deletion is queued only when the catch now has no video, using the earlier video's
            // server id.
            if (draftMedia != null) {
                if (catchDao.getVideo() == null || !ObjectUtils.objectsEqual(catchDao.getVideo().getPrimaryKeyStr(), draftMedia.getPrimaryKeyStr())) {
                    if (StringUtils.isNotEmpty(draftMedia.getLocalImagePath()))
                        FileDeleter.deleteFile(draftMedia.getLocalImagePath());
                    if (catchDao.getVideo() == null)
                        deletedVideoId = draftMedia.getServerId();
                }
            }

            // Opened here and closed by onSaveSuccess or onSaveError when the asynchronous
            // transaction ends.
            Realm realm = DaoQueries.openRealm();
            // The lambda needs an effectively final copy of the id.
            String finalDeletedVideoId = deletedVideoId;
            DaoQueries.executeTransactionAsync(realm,
                    (io.realm.Realm change) -> saveCatchInRealm(result, refreshWeather, finalDeletedVideoId, change),
                    () -> onSaveSuccess(realm),
                    error -> onSaveError(realm, error));

        }
    }




    /**
     * Deletes the image files first, outside the transaction. One transaction then removes the
     * images, device place, place, weather with its day data, the catch and its pending catch
     * operations. With cleanSynchro and a non-empty server id it also queues a server deletion of
     * the catch.
     */
    public static void deleteCatch(io.realm.Realm realm, final CatchDAO catchDao, boolean cleanSynchro) {
        for (MediaDAO media : catchDao.getImages()) {
            if (!TextUtils.isEmpty(media.getLocalImagePath())) {
                File imageFile = new File(media.getLocalImagePath());
                imageFile.delete();
            }
        }

        DaoQueries.executeTransaction(realm, new io.realm.Realm.Transaction() {
            @Override
            public void execute(io.realm.Realm realm) {
                // Read before deletion, since a deleted Realm object can no longer be read.
                String catchDaoPrimaryKey = catchDao.getPrimaryKeyStr();
                String catchDaoServerId = catchDao.getServerId();
                
                catchDao.getImages().deleteAllFromRealm();
                if (catchDao.getPlaceFromDevice() != null)
                    catchDao.getPlaceFromDevice().deleteFromRealm();
                if (catchDao.getPlace() != null)
                    catchDao.getPlace().deleteFromRealm();
                if (catchDao.getWeather() != null) {
                    if (catchDao.getWeather().getDayData() != null)
                        catchDao.getWeather().getDayData().deleteFromRealm();
                    catchDao.getWeather().deleteFromRealm();
                }
                
                catchDao.deleteFromRealm();
                // Only untreated operations for this catch are removed.
                realm.where(SynchronizationOperation.class)
                        .equalTo("treated", false)
                        .equalTo("objectPrimaryKeyStr", catchDaoPrimaryKey)
                        .equalTo("operationEntityEnumName", SynchronizationOperation.OperationEntity.CATCH.name())
                        .findAll().deleteAllFromRealm();

                if (cleanSynchro && StringUtils.isNotEmpty(catchDaoServerId))
                    realm.copyToRealm(SynchronizationOperation.createDeletedCatch(catchDaoServerId));
            }
        });
    }

    /**
     * Walks the catches newest first and collects up to five distinct catch method ids that are
     * not in ignoredIds. Example: methods by date m1, m2, m1, m3, m4, m5, m6 with ignoredIds [m3]
     * give m1, m2, m4, m5, m6.
     */
    public static List<String> recentCatchMethodIds(io.realm.Realm realm, List<String> ignoredIds) {
        RealmResults<CatchDAO> catches = realm.where(CatchDAO.class)
                .isNotNull("catchMethodId")
                .sort("date", Sort.DESCENDING)
                .findAll();
        List<String> recentIds = new ArrayList<>();
        for (int i = 0; i < catches.size(); i++) {
            CatchDAO catchDao = catches.get(i);
            if (catchDao == null)
                continue;
            if (StringUtils.isNotEmpty(catchDao.getCatchMethodId())) {
                if (!recentIds.contains(catchDao.getCatchMethodId())) {
                    if (ignoredIds.contains(catchDao.getCatchMethodId()))
                        continue;
                    recentIds.add(catchDao.getCatchMethodId());
                }
            }
            // 5 most recent
            if (recentIds.size() >= 5)
                break;
        }

        return recentIds;
    }

    /**
     * Same walk as recentCatchMethodIds, applied to species ids, with at most five results.
     */
    public static List<String> recentSpeciesIds(io.realm.Realm realm, List<String> ignoredIds) {
        RealmResults<CatchDAO> catches = realm.where(CatchDAO.class).isNotNull("speciesId").sort("date", Sort.DESCENDING).findAll();
        List<String> recentIds = new ArrayList<>();
        for (int i = 0; i < catches.size(); i++) {
            CatchDAO catchDao = catches.get(i);
            if (catchDao == null)
                continue;
            if (StringUtils.isNotEmpty(catchDao.getSpeciesId())) {
                if (!recentIds.contains(catchDao.getSpeciesId())) {
                    if (ignoredIds.contains(catchDao.getSpeciesId()))
                        continue;
                    recentIds.add(catchDao.getSpeciesId());
                }
            }
            // 5 most recent
            if (recentIds.size() >= 5)
                break;
        }

        return recentIds;
    }

    /**
     Returns the directory used to store catches
     */
    private static File catchesDirectory(Context context) {
        // Prefers the app's external pictures folder when storage is mounted and that folder is
        // available; otherwise falls back to internal files storage. Both paths end in catches and
        // are created if missing.
        if (isExternalStorageMounted()) {
            File pictureFile = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (pictureFile != null) {
                File destinationFile = new File(pictureFile.getAbsoluteFile() + "/catches");
                destinationFile.mkdirs();
                return destinationFile;
            }
        }
        File pictureFile = new File(context.getFilesDir() + "/catches");
        pictureFile.mkdirs();
        return pictureFile;
    }

    private static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Reads the draft flag now, before onPostExecute may clear it, and records the position of
     * each kept image. Example: [A with key k1, null, new image, B with key k2] gives {k1:0,
     * k2:3}, and the new image gets order 2 in doInBackground.
     */
    public static void saveCatch(CatchDAO catchDao, boolean isNew, boolean deviceLocationModified, boolean isDateModified, MediaDAO draftMedia, List<ImageFile> imageFiles, SaveCallback callback) {

        boolean draft = catchDao.isDraft();
        // Create map with ordering for images
        Map<String, Integer> mediaOrder = new HashMap<>();
        if (imageFiles != null) {
            for (int i=0; i<imageFiles.size(); i++) {
                if (imageFiles.get(i) != null && StringUtils.isNotEmpty(imageFiles.get(i).getMediaPK()))
                    mediaOrder.put(imageFiles.get(i).getMediaPK(), i);
            }
        }




        // Create and execute background task
        SaveCatchTask saveCatchTask = new SaveCatchTask(draft, catchDao, isNew, deviceLocationModified, isDateModified, draftMedia, imageFiles, mediaOrder, callback);
        // Returns at once; the outcome arrives through callback.
        saveCatchTask.execute();

    }
}
