/*
 * Stand-in for Cloudinary Android's UploadRequest (media hosting service, not reachable here).
 * Only the members the project's code calls.
 */
package com.cloudinary.android;

import com.cloudinary.android.callback.UploadCallback;
import com.cloudinary.android.policy.UploadPolicy;

import java.util.LinkedHashMap;
import java.util.Map;

/** One upload being set up; dispatch hands it to MediaManager. */
public class UploadRequest {
    final MediaManager manager;
    final String filePath;
    final Map<String, Object> options = new LinkedHashMap<>();
    UploadPolicy policy = new UploadPolicy.Builder().build();
    UploadCallback callback;

    UploadRequest(MediaManager manager, String filePath) {
        this.manager = manager;
        this.filePath = filePath;
    }

    public UploadRequest policy(UploadPolicy policy) {
        this.policy = policy;
        return this;
    }

    public UploadRequest option(String name, Object value) {
        options.put(name, value);
        return this;
    }

    public UploadRequest callback(UploadCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Starts the upload in the background and returns its request id. */
    public String dispatch() {
        return manager.dispatch(this);
    }
}
