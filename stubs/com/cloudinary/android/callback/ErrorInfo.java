/*
 * Stand-in for Cloudinary Android's ErrorInfo (media hosting service, not reachable here).
 * Only the members the project's code calls.
 */
package com.cloudinary.android.callback;

/** Why an upload failed or was rescheduled. */
public class ErrorInfo {
    private final int code;
    private final String description;

    public ErrorInfo(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "ErrorInfo{code=" + code + ", description=" + description + "}";
    }
}
