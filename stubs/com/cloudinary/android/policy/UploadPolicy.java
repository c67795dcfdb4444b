/*
 * Stand-in for Cloudinary Android's UploadPolicy (media hosting service, not reachable here).
 * Only the members the project's code calls, plus the getter the stand-in's MediaManager reads.
 */
package com.cloudinary.android.policy;

/** How an upload is run: here only how many times a failed copy is tried again. */
public class UploadPolicy {
    private final int maxRetries;

    private UploadPolicy(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public static class Builder {
        private int maxRetries = 5;

        public Builder maxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public UploadPolicy build() {
            return new UploadPolicy(maxRetries);
        }
    }
}
