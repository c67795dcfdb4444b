/*
 * Uploads a video file to Cloudinary in two asynchronous steps: a server request through ApiClient
 * returns signed upload parameters, and only a successful response with a body leads to an upload
 * through the Cloudinary Android SDK using them. The constructor runs on the first getInstance
 * call and configures and initializes MediaManager, which uploadVideo then reaches through
 * MediaManager.get(), so uploads go through the instance from getInstance. Progress, the server's
 * answer and the upload result are logged, and the outcome is passed to the caller's
 * UploadCallback.
 */
package app.core;

import android.net.Uri;
import android.util.Log;

import com.cloudinary.android.MediaManager;
import com.cloudinary.android.callback.ErrorInfo;
import com.syriro.MainApplication;
import com.nortefen.fishfriender.api.ApiClient;
import com.nortefen.fishfriender.model.DTOs.CloudinaryVideoSignedUploadURLResponseDTO;

import com.cloudinary.Configuration;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CloudinaryUploader {
    /**
     * Set on the first getInstance call and returned afterward, so later calls skip the SDK
     * initialization in the constructor.
     */
    private static CloudinaryUploader instance;

    /**
     * Builds the SDK configuration from the account key and cloud name and passes it to
     * MediaManager.init with the application context; the upload in uploadVideo depends on this
     * having run.
     */
    private CloudinaryUploader() {
        Configuration config = new Configuration();
        // cloudinary account info
        config.apiKey = "YOUR_CLOUDINARY_API_KEY";
        config.cloudName = "YOUR_CLOUDINARY_CLOUD_NAME";

        // initialize the Cloudinary Android SDK
        MediaManager.init(MainApplication.getAppContext(), config);
    }

    public static CloudinaryUploader getInstance() {
        if(instance == null) {
            instance = new CloudinaryUploader();
        }
        return instance;
    }

    /**
     * Receives the outcome of uploadVideo: onSuccess gets the SDK's result map unchanged, onError
     * gets a Throwable or null.
     */
    public interface UploadCallback {
        void onSuccess(Map response);
        void onError(Throwable error);
    }

    /**
     * First requests a signature for the catch and media ids, then uploads the file at uri's path.
     * onError gets a Throwable only when the signature request fails outright. An HTTP error, an
     * empty body or an upload error all pass null.
     */
    public void uploadVideo(String fishCatchId, String mediaUniqueId, Uri uri, UploadCallback callback) {
        // get the signature from the server
        ApiClient.getApiService().getCloudinaryVideoSignedUploadURL(fishCatchId, mediaUniqueId).enqueue(new Callback<CloudinaryVideoSignedUploadURLResponseDTO>() {
            @Override
            public void onFailure(Call<CloudinaryVideoSignedUploadURLResponseDTO> call, Throwable t) {
                callback.onError(t);
            }

            @Override
            public void onResponse(Call<CloudinaryVideoSignedUploadURLResponseDTO> call,
                          Response<CloudinaryVideoSignedUploadURLResponseDTO> response) {
                // A 2xx response can still carry no body, so both conditions are checked before
                // any DTO field is read.
                CloudinaryVideoSignedUploadURLResponseDTO dto = response.body();
                if(response.isSuccessful() && dto != null) {
                    // Uploads the local path of uri as a video with the fixed preset and at most
                    // one retry. Signature, timestamp, api_key and public_id all come from the
                    // server's DTO, so the server, not the app, decides the signature and the
                    // stored id. dispatch() queues the request and returns at once; results arrive
                    // in the callback below.
                    MediaManager.get().upload(uri.getPath()).policy(new com.cloudinary.android.policy.UploadPolicy.Builder().maxRetries(1).build()).option("upload_preset","fish-catch-video").option("resource_type", "video").option("signature", dto.getSignature()).option("timestamp", dto.getTimestamp()).option("api_key", dto.getApiKey()).option("public_id", dto.getPublicId()).callback(new com.cloudinary.android.callback.UploadCallback() {
                        @Override
                        public void onStart(String eventName) {
                            Log.i("CloudinaryService", "Upload to cloudinary started");
                        }

                        @Override
                        public void onProgress(String requestId, long bytes, long totalBytes) {
                            Log.i("CloudinaryService", "upload to cloudinary progress: "+bytes + " / "+totalBytes);
                        }

                        @Override
                        public void onSuccess(String requestId, Map resultData) {
                            Log.i("CloudinaryService", "success sending to cloudinary bitches ! "+resultData.toString());
                            callback.onSuccess(resultData);
                        }

                        @Override
                        public void onError(String requestId, ErrorInfo error) {
                            Log.i("CloudinaryService", "error uploading file to cloudinary: "+error.getDescription() + " "+error.toString());
                            callback.onError(null);
                        }

                        @Override
                        public void onReschedule(String requestId, ErrorInfo error) {
                            // A reschedule is only logged; the caller's callback is not invoked
                            // for it.
                            Log.i("CloudinaryService","Rescheduling upload request ? what ? maybe we should cancel the request !");
                        }
                    }).dispatch();
                } else {
                    // The HTTP status is logged; a 2xx response with an empty body also lands here
                    // and logs its status.
                    Log.e("CloudinaryService","Error getting signature: "+response.code() );
                    callback.onError(null);
                }
            }
        });
    }

}
