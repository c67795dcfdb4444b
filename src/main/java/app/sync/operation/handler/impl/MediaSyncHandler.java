/*
 * Synchronizes catch images with the server. An image that already has a server id only has its
 * order updated with a plain PUT. An image without one is uploaded as a multipart request from its
 * local file, after which the server id is stored, the local path cleared and the file deleted.
 * Both paths need the owning catch to have a server id first. delete removes a server image
 * through its parent catch.
 */
package app.sync.operation.handler.impl;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.nortefen.fishfriender.api.ApiClient;
import com.nortefen.fishfriender.api.ApiInterface;
import com.nortefen.fishfriender.model.DAOs.CatchDAO;
import com.nortefen.fishfriender.model.DAOs.MediaDAO;

import app.core.DaoQueries;
import app.services.sync.SynchronizationOperation;
import app.sync.operation.handler.OperationHandler;
import app.util.FileDeleter;
import app.util.StringUtils;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MediaType;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import retrofit2.Response;

public class MediaSyncHandler implements OperationHandler {
    @Override
    public boolean push(SynchronizationOperation operation) {
        Realm realm = DaoQueries.openRealm();

        ApiInterface service = ApiClient.getApiService();
        MediaDAO mediaDAO = DaoQueries.findMedia(realm, operation.getPrimaryKeyStr());

        if (mediaDAO == null) {
            // media was probably deleted in the meantime
            Log.e("SyncMediaImpl", "Asked to post a media that does NOT exists");
            realm.close();
            return true;
        }

        boolean success;
        File imageFile;
        // Finds the catch whose images list contains this media's primary key.
        CatchDAO catchDAO = DaoQueries.queryAll(realm, CatchDAO.class)
            .equalTo("images.primaryKeyStr", mediaDAO.getPrimaryKeyStr())
            .findFirst();

        if (catchDAO == null) {
            if (mediaDAO.isValid()) {
                Log.e("SyncMediaImpl", "asked for a sync of media but concerned catch can not be found " + mediaDAO.toString());
            } else {
                Log.e("SyncMediaImpl", "asked for a sync of media but concerned catch can not be found and media is invalid");
            }

            // media was probably deleted in the meantime:
            // we do not want to retry.
            realm.close();
            return true;
        }

        // Waits for the catch to be pushed. filterOperations puts catch operations first, so the
        // catch is usually sent earlier in the same run.
        if (TextUtils.isEmpty(catchDAO.getServerId())) {
            if (mediaDAO.isValid()) {
                Log.i("SyncMediaImpl", "Not pushing media because catch has not been saved yet " + mediaDAO.toString());
            } else {
                Log.i("SyncMediaImpl", "Not pushing media because catch has not been saved yet and media is invalid");
            }

            // the catch has to be synced first, retry later
            realm.close();
            return false;
        }

        // An image with a server id only gets its order updated with a PUT; the file is not
        // uploaded again and the local row is not changed.
        if (StringUtils.isNotEmpty(mediaDAO.getServerId())) {
            // if Server ID exists then we try to update the catch image. To do so we have to do it without multipart here !
            retrofit2.Call<ResponseBody> call = service.putFishCatchImage(catchDAO.getServerId(), mediaDAO.getServerId(), mediaDAO.getOrder());

            try {
                Response<ResponseBody> response = call.execute();
                // Any non-2xx reply returns false, so the operation is retried.
                success = response.isSuccessful();
            }
            catch (IOException e) {
                if (mediaDAO.isValid()) {
                    Log.e("SyncMediaImpl", "Error while posting media " + mediaDAO.toString());
                } else {
                    Log.e("SyncMediaImpl", "Error while posting media : invalid");
                }

                success = false;
            }

            realm.close();

            return success;
        } else {
            // Without a local path or an existing file there is nothing to upload, so true drops
            // the operation.
            if (TextUtils.isEmpty(mediaDAO.getLocalImagePath())) {
                Log.e("SyncMediaImpl", "Cannot send media to server, because this fucking shit has no local image path !");
                // we cant do anything here, the operation can be deleted
                realm.close();
                return true;
            }

            // if Server ID does not exist then we have to create the BDD entry and the resource
            imageFile = new File(mediaDAO.getLocalImagePath());

            if (!imageFile.exists()) {
                Log.e("SyncMediaImpl", "Cannot send media to server, because this fucking shit file does not exists " + mediaDAO.toString());
                // we cant do anything here, the operation can be deleted
                realm.close();
                return true;
            }
        }

        // MimeTypeMap derives the extension from the path and maps it; mimeType stays null when
        // the extension is empty or unknown.
        String extension = MimeTypeMap.getFileExtensionFromUrl(mediaDAO.getLocalImagePath());
        String mimeType = null;

        if (extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }

        RequestBody requestFile = RequestBody.create(MediaType.parse(mimeType), imageFile);
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", imageFile.getName(), requestFile);
        // Plain-text parts carry the media type label, the local primary key, the order and the
        // context JSON alongside the file part named image.
        RequestBody mediaTypePart = RequestBody.create(MediaType.parse("text/plain"), "image");
        RequestBody primaryKeyStrPart = RequestBody.create(MediaType.parse("text/plain"), mediaDAO.getPrimaryKeyStr());
        RequestBody orderPart = RequestBody.create(MediaType.parse("text/plain"), "" + mediaDAO.getOrder());
        // A missing context JSON is sent as an empty object.
        RequestBody contextJsonPart = (mediaDAO.getContextJsonString() != null)
            ? RequestBody.create(MediaType.parse("text/plain"), mediaDAO.getContextJsonString())
            : RequestBody.create(MediaType.parse("text/plain"), "{}");

        retrofit2.Call<List<MediaDAO>> call = service.postFishCatchImage(
                catchDAO.getServerId(),
                primaryKeyStrPart,
                orderPart,
                contextJsonPart,
                body,
                mediaTypePart);

        try {
            Response<List<MediaDAO>> response = call.execute();

            // An empty list counts as failure even when isSuccessful() holds; only the first element's
            // server id is used.
            if (response.isSuccessful() && response.body() != null && response.body().size() > 0) {
                success = true;

                if (mediaDAO.isValid()) {
                    // The path is read before the transaction clears it, so the file can still be
                    // deleted afterwards.
                    String previousImagePath = mediaDAO.getLocalImagePath();

                    DaoQueries.executeTransaction(realm, (realm1) -> {
                        // Checked again inside the transaction because the media can be removed
                        // between the outer check and the write.
                        if (mediaDAO.isValid()) {
                            mediaDAO.setServerId(response.body().get(0).getServerId());

                            // clear the image path
                            mediaDAO.setLocalImagePath(null);
                        }
                    });

                    if (StringUtils.isNotEmpty(previousImagePath)) {
                        // The local file is deleted only after a successful upload; on failure it
                        // stays for the retry.
                        FileDeleter.deleteFile(previousImagePath);
                    }
                }
            } else {
                success = false;
            }
        } catch (IOException e) {
            if (mediaDAO.isValid()) {
                Log.e("SyncMediaImpl", "Error while posting media " + mediaDAO.toString());
            } else {
                Log.e("SyncMediaImpl", "Error while posting media : invalid");
            }

            success = false;
        }

        realm.close();

        return success;
    }

    @Override
    public boolean delete(SynchronizationOperation operation) {
        ApiInterface service = ApiClient.getApiService();
        Realm realm = DaoQueries.openRealm();
        Response<ResponseBody> response;
        retrofit2.Call<ResponseBody> call;

        try {
            SynchronizationOperation.OperationEntity entity = operation.getParentEntity();

            if (entity == null) {
                return true;
            }

            switch (entity) {
                case CATCH:
                    CatchDAO catchDAO = DaoQueries.queryAll(realm, CatchDAO.class)
                        .equalTo("primaryKeyStr", operation.getParentPrimaryKeyStr())
                        .findFirst();

                    if (catchDAO == null) {
                        Log.e("SyncMediaImpl", "media parent should NOT be null, it might has been deleted " + operation.toString());
                        return true;
                    }

                    if (TextUtils.isEmpty(catchDAO.getServerId())) {
                        Log.i("SyncMediaImpl", "media can not be deleted because catch has not been saved yet " + operation.toString());
                        // no need to hang operation
                        return true;
                    }

                    call = service.deleteFishCatchImage(catchDAO.getServerId(), operation.getServerId());
                    response = call.execute();

                    // force true if error code is 400 or 404
                    return response.isSuccessful() || response.code() == HttpURLConnection.HTTP_BAD_REQUEST || response.code() == HttpURLConnection.HTTP_NOT_FOUND;
            }
        } catch (IOException e) {
            Log.e("SyncMediaImpl", "error while deleting media object " + operation.toString());
            return false;
        } finally {
            realm.close();
        }

        // Reached only for a parent entity other than CATCH; returning false keeps the operation
        // queued.
        Log.e("SyncMediaImpl", "Asked to delete a media but this was not planned by the app !!!");
        return false;
    }
}
