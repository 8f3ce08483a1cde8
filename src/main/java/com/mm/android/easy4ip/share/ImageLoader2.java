/*
 * Wraps a universal-image-loader request so the caller gets one of two callbacks, each carrying
 * the context and message id it passed in, which ties the result to its message. Loading goes
 * through ImageLoader.getInstance(), so the loader must be initialised before loadImage is called.
 */
package com.mm.android.easy4ip.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loads an image through the app's image loader and reports the result for a message.
 */
public class ImageLoader2 {

    public interface ImageLoadCallback {
        void onImageLoaded(Bitmap bitmap, Context context, long messageId);

        void onImageLoadFailed(Context context, String imageUrl, long messageId);
    }

    public static void loadImage(final ImageLoadCallback callback, final String imageUrl, final Context context, final long messageId) {
        // A cancelled load triggers neither callback, because onLoadingCancelled is not
        // overridden.
        ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                // A completed load with a null bitmap is reported as a failure, so onImageLoaded
                // always receives a bitmap.
                if (loadedImage != null) {
                    callback.onImageLoaded(loadedImage, context, messageId);
                } else {
                    callback.onImageLoadFailed(context, imageUrl, messageId);
                }
            }

            @Override
            public void onLoadingFailed(String uri, View view, FailReason failReason) {
                // Reports the caller's imageUrl rather than the uri the loader passes in.
                callback.onImageLoadFailed(context, imageUrl, messageId);
            }
        });
    }
}
