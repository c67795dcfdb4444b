/*
 * Stand-in for Cloudinary Android's MediaManager (media hosting service, not reachable here).
 * Only the members the project's code calls. An upload copies the file into the backend
 * stand-in's media folder (system property backend.mediaDir, default java.io.tmpdir/backend-media)
 * and reports the copy's address under the backend stand-in's /media/ (system property
 * backend.url, e.g. http://127.0.0.1:8099; without it a file: URL of the copy). A request with a
 * signature is checked as the service does: SHA-1 of the sorted options other than file, api_key,
 * resource_type, cloud_name and signature, joined by '&', followed by the account secret (system
 * property backend.cloudinarySecret, default "stand-in-secret"). Callbacks run on the main looper.
 */
package com.cloudinary.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cloudinary.Configuration;
import com.cloudinary.android.callback.ErrorInfo;
import com.cloudinary.android.callback.UploadCallback;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaManager {
    private static final int FILE_MISSING = 1;
    private static final int BAD_SIGNATURE = 2;
    private static final int COPY_FAILED = 3;
    private static final List<String> UNSIGNED = Arrays.asList("file", "api_key", "resource_type", "cloud_name", "signature");

    private static MediaManager instance;

    private final Configuration configuration;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "cloudinary-upload");
        thread.setDaemon(true);
        return thread;
    });

    private MediaManager(Configuration configuration) {
        this.configuration = configuration;
    }

    /** Sets up the process-wide instance; a later call replaces it. */
    public static synchronized void init(Context context, Configuration configuration) {
        // The context is ignored and a later call swaps the instance; the real library uses the
        // context to schedule uploads and throws IllegalStateException when init runs a second
        // time.
        instance = new MediaManager(configuration);
    }

    public static synchronized MediaManager get() {
        if (instance == null) {
            throw new IllegalStateException("Must call init() before accessing Cloudinary.");
        }
        return instance;
    }

    public UploadRequest upload(String filePath) {
        return new UploadRequest(this, filePath);
    }

    String dispatch(UploadRequest request) {
        String requestId = UUID.randomUUID().toString();
        worker.execute(() -> run(requestId, request));
        return requestId;
    }

    private void run(String requestId, UploadRequest request) {
        UploadCallback callback = request.callback;
        post(() -> callback.onStart(requestId), callback);
        File source = request.filePath == null ? null : new File(request.filePath);
        if (source == null || !source.isFile() || !source.canRead()) {
            post(() -> callback.onError(requestId, new ErrorInfo(FILE_MISSING, "File not found: " + request.filePath)), callback);
            return;
        }
        Object signature = request.options.get("signature");
        if (signature != null && !signature.toString().equals(sign(request.options))) {
            post(() -> callback.onError(requestId, new ErrorInfo(BAD_SIGNATURE, "Invalid Signature " + signature)), callback);
            return;
        }

        Object publicIdOption = request.options.get("public_id");
        String publicId = publicIdOption != null ? publicIdOption.toString() : UUID.randomUUID().toString().replace("-", "");
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        String format = dot > 0 ? name.substring(dot + 1).toLowerCase() : null;
        String fileName = publicId.replaceAll("[^A-Za-z0-9._-]", "_") + (format != null ? "." + format : "");
        Path target = Paths.get(System.getProperty("backend.mediaDir",
                Paths.get(System.getProperty("java.io.tmpdir"), "backend-media").toString())).resolve(fileName);

        // A failed copy is tried again at once with no wait, and each failure within the limit
        // reports onReschedule; with the default of 5 retries that is up to 6 copies. The real
        // library reschedules the upload in the background with a backoff.
        for (int attempt = 0; ; attempt++) {
            try {
                Files.createDirectories(target.getParent());
                Files.copy(source.toPath(), target, StandardCopyOption.REPLACE_EXISTING);
                break;
            } catch (IOException e) {
                ErrorInfo error = new ErrorInfo(COPY_FAILED, "Upload failed: " + e.getMessage());
                if (attempt >= request.policy.getMaxRetries()) {
                    post(() -> callback.onError(requestId, error), callback);
                    return;
                }
                post(() -> callback.onReschedule(requestId, error), callback);
            }
        }

        long bytes = source.length();
        // Progress comes as a single event with the whole size once the copy is done, while the
        // real library reports it as the bytes are sent.
        post(() -> callback.onProgress(requestId, bytes, bytes), callback);

        String backendUrl = System.getProperty("backend.url");
        String url = backendUrl != null
                ? backendUrl.replaceAll("/+$", "").replaceAll("/api$", "") + "/media/" + fileName
                : target.toUri().toString();
        Instant now = Instant.now();
        // The result is built here from the file and the options, with url equal to secure_url;
        // the real service returns it in its reply, with secure_url on https.
        Map<String, Object> result = new HashMap<>();
        result.put("public_id", publicId);
        result.put("version", now.getEpochSecond());
        result.put("resource_type", request.options.getOrDefault("resource_type", "image"));
        result.put("type", "upload");
        result.put("format", format);
        result.put("bytes", bytes);
        result.put("created_at", now.toString());
        result.put("original_filename", dot > 0 ? name.substring(0, dot) : name);
        result.put("url", url);
        result.put("secure_url", url);
        result.put("api_key", request.options.getOrDefault("api_key", configuration.apiKey));
        post(() -> callback.onSuccess(requestId, result), callback);
    }

    private void post(Runnable event, UploadCallback callback) {
        if (callback != null) {
            mainHandler.post(event);
        }
    }

    private static String sign(Map<String, Object> options) {
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, Object> option : new TreeMap<>(options).entrySet()) {
            if (option.getValue() == null || UNSIGNED.contains(option.getKey())) {
                continue;
            }
            joined.append(joined.length() > 0 ? "&" : "").append(option.getKey()).append('=').append(option.getValue());
        }
        joined.append(System.getProperty("backend.cloudinarySecret", "stand-in-secret"));
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(joined.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
