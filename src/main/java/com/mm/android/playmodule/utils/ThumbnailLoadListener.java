/*
 * Reports the outcome of one picture load to the callback at most once, whichever source comes
 * first: a decoded bitmap, progress reaching the total, or a completed load with an image count as
 * success; a failed load or a failed or empty decode count as failure. success and failure share
 * the synchronized reported flag, so later outcomes from other loader threads are dropped. With no
 * callback nothing is reported.
 */
package com.mm.android.playmodule.utils;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.IOException;

/**
 * Loads a device's picture with the key that unlocks it (see {@link PlayUrlUtils}) and tells the
 * callback whether it could be shown: onSuccess with the key, or onError with
 * {@link #ERROR_LOAD_FAILED} or {@link #ERROR_DECODE_FAILED}. It serves the image loader as
 * decoder, loading listener and progress listener.
 */
public class ThumbnailLoadListener extends FileImageDecoder implements ImageLoadingListener, ImageLoadingProgressListener {
    public static final int ERROR_LOAD_FAILED = 1;
    public static final int ERROR_DECODE_FAILED = 2;

    private final String key;
    private final String deviceSn;
    private final PlayUrlUtils.PreviewResultCallback callback;
    /**
     * Set by the first report; guarded by this object's monitor through success and failure.
     */
    private boolean reported;

    public ThumbnailLoadListener(String key) {
        this(key, null, null);
    }

    public ThumbnailLoadListener(String key, String deviceSn) {
        this(key, deviceSn, null);
    }

    public ThumbnailLoadListener(String key, String deviceSn, PlayUrlUtils.PreviewResultCallback callback) {
        this.key = key;
        this.deviceSn = deviceSn;
        this.callback = callback;
    }

    private synchronized void success() {
        if (!reported && callback != null) {
            reported = true;
            callback.onSuccess(key);
        }
    }

    private synchronized void failure(int code) {
        if (!reported && callback != null) {
            reported = true;
            callback.onError(code);
        }
    }

    @Override
    public Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException {
        Bitmap bitmap;
        try {
            bitmap = super.decode(decodingInfo);
        } catch (IOException e) {
            failure(ERROR_DECODE_FAILED);
            // Rethrown after reporting so the loader still handles the failure; a later
            // onLoadingFailed then reports nothing, since reported is already set.
            throw e;
        }
        if (bitmap == null) {
            failure(ERROR_DECODE_FAILED);
        } else {
            success();
        }
        return bitmap;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        failure(ERROR_LOAD_FAILED);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A completed load with no image is treated as a decode failure.
        if (loadedImage != null) {
            success();
        } else {
            failure(ERROR_DECODE_FAILED);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        // All bytes received counts as success before any decoding, e.g. current 4096 of total
        // 4096; an unknown total of 0 is ignored, and a later decode failure goes unreported.
        if (total > 0 && current >= total) {
            success();
        }
    }
}
