/*
 * Holds the fields of a signed video upload response. Gson reads them from the JSON keys given in
 * each @SerializedName, or the constructor sets them. Only getters are exposed, so the values
 * cannot be changed after the object is built.
 */
package com.nortefen.fishfriender.model.DTOs;

import com.google.gson.annotations.SerializedName;

public class CloudinaryVideoSignedUploadURLResponseDTO {
    @SerializedName("upload_preset")
    private String uploadPreset;

    @SerializedName("public_id")
    private String publicId;

    /**
     * Stored as a primitive long, so a response that lacks this key leaves it at 0 rather than
     * null.
     */
    @SerializedName("timestamp")
    private long timestamp;

    @SerializedName("api_key")
    private String apiKey;

    @SerializedName("signature")
    private String signature;

    public CloudinaryVideoSignedUploadURLResponseDTO(String uploadPreset, String publicId, long timestamp, String apiKey, String signature) {
        this.uploadPreset = uploadPreset;
        this.publicId = publicId;
        this.timestamp = timestamp;
        this.apiKey = apiKey;
        this.signature = signature;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getPublicId() {
        return publicId;
    }

    public String getSignature() {
        return signature;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUploadPreset() {
        return uploadPreset;
    }
}
