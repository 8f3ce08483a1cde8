package com.mm.android.mobilecommon.base.progress;

/**
 * Receives progress for a running task, then one onComplete when it finishes.
 */
public interface ProgressListener {
    public void onProgress(int progress);
    public void onComplete();

    /** Ends the progress display, as onComplete does. */
    default void dismissProgress() {
        onComplete();
    }
}
