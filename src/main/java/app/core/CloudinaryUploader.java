package app.core;

import android.net.Uri;
import android.util.Log;

import com.cloudinary.android.MediaManager;
import com.cloudinary.android.r.a_2;
import com.syriro.MainApplication;
import com.nortefen.fishfriender.api.ApiClient;
import com.nortefen.fishfriender.model.DTOs.CloudinaryVideoSignedUploadURLResponseDTO;

import d.c.c_2;

import java.util.Map;

import k.d_2;
import k.f_2;

/**
 * Created on first getInstance, which configures MediaManager for the process.
 */
public class CloudinaryUploader {
    private static CloudinaryUploader instance;

    private CloudinaryUploader() {
        c_2 config = new c_2();
        // cloudinary account info
        config.b = "YOUR_CLOUDINARY_API_KEY";
        config.a = "YOUR_CLOUDINARY_CLOUD_NAME";

        // initialize the Cloudinary Android SDK
        MediaManager.j(MainApplication.getAppContext(), config);
    }

    public static CloudinaryUploader getInstance() {
        if(instance == null) {
            instance = new CloudinaryUploader();
        }
        return instance;
    }

    public interface UploadCallback {
        void onSuccess(Map response);
        void onError(Throwable error);
    }

    /**
     * First requests a signature for publicId and tags, then uploads the file at uri's path.
     * onError gets a Throwable only when the signature request fails outright. An HTTP error, an
     * empty body or an upload error all pass null.
     */
    public void uploadVideo(String publicId, String tags, Uri uri, UploadCallback callback) {
        // get the signature from the server
        ApiClient.getApiService().getCloudinaryVideoSignedUploadURL(publicId, tags).h0(new f_2<CloudinaryVideoSignedUploadURLResponseDTO>() {
            @Override
            public void a(d_2<CloudinaryVideoSignedUploadURLResponseDTO> call, Throwable t) {
                callback.onError(t);
            }

            @Override
            public void b(d_2<CloudinaryVideoSignedUploadURLResponseDTO> call,
                          k.t<CloudinaryVideoSignedUploadURLResponseDTO> response) {
                CloudinaryVideoSignedUploadURLResponseDTO dto = response.a();
                // A non-success response or empty body means no signature, so nothing is uploaded.
                if(response.d() && dto != null) {
                    // Uses uri.getPath(), so the Uri must point to a file path. Timestamp, key and
                    // public id come from the server response, not from the arguments.
                    MediaManager.e().o(uri.getPath()).t(new com.cloudinary.android.t.c_2.c_3().b(1).a()).s("upload_preset","fish-catch-video").s("resource_type", "video").s("signature", dto.getSignature()).s("timestamp", dto.getTimestamp()).s("api_key", dto.getApiKey()).s("public_id", dto.getPublicId()).h(new com.cloudinary.android.r.b_2() {
                        @Override
                        public void b(String eventName) {
                            Log.i("CloudinaryService", "Upload to cloudinary started");
                        }

                        @Override
                        public void onProgress(String requestId, long bytes, long totalBytes) {
                            Log.i("CloudinaryService", "upload to cloudinary progress: "+bytes + " / "+totalBytes);
                        }

                        @Override
                        public void d(String requestId, Map resultData) {
                            Log.i("CloudinaryService", "success sending to cloudinary bitches ! "+resultData.toString());
                            callback.onSuccess(resultData);
                        }

                        @Override
                        public void c(String requestId, a_2 error) {
                            Log.i("CloudinaryService", "error uploading file to cloudinary: "+error.a() + " "+error.toString());
                            // Error details are only logged. The callback gets null.
                            callback.onError(null);
                        }

                        // Rescheduling only logs and never reaches the callback.
                        @Override
                        public void a(String requestId, a_2 error) {
                            Log.i("CloudinaryService","Rescheduling upload request ? what ? maybe we should cancel the request !");
                        }
                    }).k();
                } else {
                    Log.e("CloudinaryService","Error getting signature: "+response.b() );
                    callback.onError(null);
                }
            }
        });
    }

}
