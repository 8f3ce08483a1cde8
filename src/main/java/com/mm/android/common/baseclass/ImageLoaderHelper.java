/*
 * Static wrapper around the Universal Image Loader singleton that configures it on first display
 * and lets callers pause or resume loading.
 */
package com.mm.android.common.baseclass;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ImageLoaderHelper {

    private static ImageLoader imageLoader = null;

    public static void displayImage(Context context, ImageView imageView, String path, DisplayImageOptions options) {
        // Lazy setup on the first call; the context is used only for this first configuration.
        if (imageLoader == null) {
            initImageLoader(context);
        }

        path = "file://" + path;
        imageLoader.displayImage(path, imageView, options);
    }

    private static void initImageLoader(Context context) {

        imageLoader = ImageLoader.getInstance();
        // Cache files are named by MD5, the memory cache is 5 * 1024 * 1024 = 5,242,880 bytes, and
        // tasks run first in, first out.
        ImageLoaderConfiguration conft = new ImageLoaderConfiguration.Builder(context)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .threadPriority(Thread.NORM_PRIORITY)
                .memoryCacheSize(5 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .build();
        ImageLoader.getInstance().init(conft);
    }

    public static void pauseLoading() {
        // Does nothing until the first displayImage call has set up the loader.
        if (imageLoader != null && imageLoader.isInited()) {
            imageLoader.pause();
        }
    }

    public static void resumeLoading() {
        if (imageLoader != null && imageLoader.isInited()) {
            imageLoader.resume();
        }
    }
}
