/*
 * Stand-in for Play Core's ReviewInfo (the store's in-app review service cannot run here): the
 * token a review request hands to launchReviewFlow.
 */
package com.google.android.play.core.review;

public class ReviewInfo {
    ReviewInfo() {
    }
}
