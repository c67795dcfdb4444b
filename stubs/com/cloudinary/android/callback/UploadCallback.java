/*
 * Stand-in for Cloudinary Android's UploadCallback (media hosting service, not reachable here).
 * Only the members the project's code implements.
 */
package com.cloudinary.android.callback;

import java.util.Map;

/** Events of one upload, delivered on the main looper. */
public interface UploadCallback {
    void onStart(String requestId);

    void onProgress(String requestId, long bytes, long totalBytes);

    void onSuccess(String requestId, Map resultData);

    void onError(String requestId, ErrorInfo error);

    void onReschedule(String requestId, ErrorInfo error);
}
