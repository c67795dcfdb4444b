/*
 * Synchronizes catch videos with the server as an OperationHandler. delete asks the API to remove
 * a catch's video. push uploads the local video file through CloudinaryUploader, blocks on a lock
 * until an upload callback fires, then posts the upload result to the API and stores the returned
 * server id and url. Both methods return true when the operation is done or cannot apply, and
 * false when a network step fails.
 */
package app.sync.operation.handler.impl;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nortefen.fishfriender.api.ApiClient;
import com.nortefen.fishfriender.api.ApiInterface;
import com.nortefen.fishfriender.model.DAOs.CatchDAO;
import com.nortefen.fishfriender.model.DAOs.MediaDAO;

import app.core.CloudinaryUploader;
import app.core.DaoQueries;
import app.services.sync.SynchronizationOperation;
import app.sync.operation.handler.OperationHandler;
import app.util.FileDeleter;
import app.util.StringUtils;

import okhttp3.ResponseBody;

import io.realm.Realm;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class VideoSyncImpl implements OperationHandler {


	/**
	 * Handles only videos of a catch. Returns true with no parent entity, a missing catch, or a
	 * catch without a server id; returns false on an IOException or an unplanned parent type.
	 */
	@Override
    public boolean delete(SynchronizationOperation op) {
        ApiInterface service = ApiClient.getApiService();
        try {
            SynchronizationOperation.OperationEntity parentEntity = op.getParentEntity();
            if (parentEntity == null) {
                return true;
            }
            switch (parentEntity) {
                case CATCH:
                    Realm realm = DaoQueries.openRealm();
                    CatchDAO parent = DaoQueries.queryAll(realm, CatchDAO.class).equalTo("primaryKeyStr", op.getParentPrimaryKeyStr()).findFirst();
                    if (parent == null) {
                        Log.e("SynchroVideoImpl", "media parent should NOT be null, it might has been deleted " + op.toString());
                        realm.close();
                        return true;
                    }
                    // Read before closing, since the managed object cannot be read afterwards.
                    String catchServerId = parent.getServerId();
                    realm.close();
                    if (TextUtils.isEmpty(catchServerId)) {
                        Log.i("SynchroVideoImpl", "media can not be deleted because catch has not been saved yet " + op.toString());
                        return true;
                    }
                    String videoId = op.getServerId();
					Response<ResponseBody> response = service.deleteFishCatchVideo(catchServerId, videoId).execute();
                    // A bad request or not found reply counts as done, as does any successful
                    // code.
                    return (response.isSuccessful() || response.code() == HttpURLConnection.HTTP_BAD_REQUEST || response.code() == HttpURLConnection.HTTP_NOT_FOUND);
                default:
                    Log.e("SynchroVideoImpl", "Asked to delete a video but this was not planned by the app !!!");
                    break;
            }
        } catch (IOException e) {
            Log.e("SynchroVideoImpl", "error while deleting video object " + op.toString());
        }
        return false;
    }

    /**
     * Written by the upload callbacks and read by push under uploadLock: null until a callback
     * runs, then the outcome.
     */
    private Boolean uploadSucceeded = null;
    /**
     * Upload result map, or null after an error.
     */
    private Map uploadResult = null;
    @Override
    public boolean push(SynchronizationOperation op) {
        Realm realm = DaoQueries.openRealm();
        MediaDAO vdao = DaoQueries.findMedia(realm, op.getPrimaryKeyStr());
        if (vdao == null || vdao.getPrimaryKeyStr() == null) {
            Log.e("SynchroVideoImpl", "Asked to post a video that does NOT exists");
            realm.close();
            return true;
        }
        // The owning catch is found through its video link.
        CatchDAO catchDao = DaoQueries.queryAll(realm, CatchDAO.class).equalTo("video.primaryKeyStr", vdao.getPrimaryKeyStr()).findFirst();
        if (catchDao == null) {
            if (vdao.isValid())
                Log.e("SynchroVideoImpl", "asked for a sync of video but concerned catch can not be found " + vdao.toString());
            else
                Log.e("SynchroVideoImpl", "asked for a sync of video but concerned catch can not be found and media is invalid");
            realm.close();
            return true;
        }
        String catchDaoServerId = catchDao.getServerId();
        if (TextUtils.isEmpty(catchDaoServerId)) {
            if (vdao.isValid())
                Log.i("SynchroVideoImpl", "Not pushing video because catch has not been saved yet " + vdao.toString());
            else
                Log.i("SynchroVideoImpl", "Not pushing video because catch has not been saved yet and video is invalid");
            realm.close();
            return true;
        }

        if (StringUtils.isNotEmpty(vdao.getServerId())) {
            Log.i("SynchroVideoImpl", "Not pushing video because it already is saved");
            realm.close();
            return true;
        }

		if (TextUtils.isEmpty(vdao.getLocalImagePath())) {
			Log.e("SynchroVideoImpl", "Cannot send video to server, because this fucking shit has no local image path !");
			realm.close();
			return true;
		}
        // An unmanaged copy, since a managed object cannot be read after its realm is closed.
        vdao = realm.copyFromRealm(vdao);
        realm.close();



		Uri imageUri = Uri.parse(vdao.getLocalImagePath());
        Object uploadLock = new Object();
        // Reset so an outcome left over from an earlier push is not read.
        uploadSucceeded = null;
        uploadResult = null;
        CloudinaryUploader.getInstance().uploadVideo(catchDaoServerId, vdao.getPrimaryKeyStr(), imageUri, new CloudinaryUploader.UploadCallback() {
            @Override
            public void onSuccess(Map result) {
                synchronized (uploadLock) {
                    uploadSucceeded = true;
                    uploadResult = result;
                    uploadLock.notifyAll();
                }
            }
            @Override
            public void onError(Throwable error) {
                synchronized (uploadLock) {
                    uploadSucceeded = false;
                    uploadResult = null;
                    Log.e("SynchroVideoImpl", "error while uploading to cloudinary ! " + String.valueOf(imageUri), error);
                    uploadLock.notifyAll();
                }
            }
        });

        // Wait for the upload to finish
        synchronized (uploadLock) {
            // Loops until a callback sets the flag; the callbacks notify under the same lock.
            while (uploadSucceeded == null) {
                try {
                    uploadLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // A failed upload leaves the result null, so push returns false.
        if (uploadResult == null) {
            Log.e("SynchroVideoImpl", "Error while uploading video ! " + catchDaoServerId + " / " + vdao.getPrimaryKeyStr());
            return false;
        }

        ApiInterface service = ApiClient.getApiService();
		// The upload result map is turned into JSON and extended with the media key, context and
		// metadata before posting.
		JsonObject cloudinaryJson = (JsonObject) new JsonParser().parse(new Gson().toJson(uploadResult));
		cloudinaryJson.addProperty("creationDeviceId", vdao.getPrimaryKeyStr());
		cloudinaryJson.add("context", vdao.getContext());
		cloudinaryJson.add("inputFileMetadata", vdao.getMetadata());
		Call<MediaDAO> callResponse = service.postFishCatchVideo(catchDaoServerId, cloudinaryJson);
		Response<MediaDAO> response;
		try {
			response = callResponse.execute();
		} catch (IOException e) {
			Log.e("SynchroVideoImpl", "Error while posting video data ? ", e);
			return false;
		}
		if (!response.isSuccessful() || response.body() == null) {
			Log.e("SynchroVideoImpl", "Error pushing video data to ffr server " + response.code() + " / " + response.toString());
			return false;
		}
		// Reopened to store the server's answer; the media is looked up again because the earlier
		// copy is unmanaged.
		realm = DaoQueries.openRealm();
		MediaDAO indb = DaoQueries.findMedia(realm, op.getPrimaryKeyStr());
		if (indb == null) {
			Log.e("SynchroVideoImpl", "Asked to post a video that does NOT exists");
			realm.close();
			return true;
		}
        // Read before the transaction clears it, so the file can be deleted after the commit.
        String localPath = indb.getLocalImagePath();
        DaoQueries.executeTransaction(realm, r -> {
            indb.setServerId(response.body().getServerId());
            indb.setUrl(response.body().getUrl());
			indb.setLocalImagePath(null);
        });
		realm.close();
        if (StringUtils.isNotEmpty(localPath)) {
            FileDeleter.deleteFile(localPath);
        }
		return true;
    }
}
