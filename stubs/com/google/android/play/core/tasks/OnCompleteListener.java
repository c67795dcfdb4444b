/*
 * Stand-in for Play Core's OnCompleteListener (the store's in-app review service cannot run here).
 */
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
