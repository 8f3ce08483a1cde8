package com.mm.android.deviceaddmodule.helper;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Image loader options for the pictures of the device-add pages (guides, devices, accessories,
 * results), all downloaded from the server: kept in memory and on disk, so a page that comes back
 * shows its picture at once.
 */
public class DeviceImageOptions {

    private static DisplayImageOptions options;

    private DeviceImageOptions() {
    }

    public static synchronized DisplayImageOptions getOptions() {
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }
        return options;
    }

    public static DisplayImageOptions getDisplayOptions() {
        return getOptions();
    }

    public static DisplayImageOptions getGuideOptions() {
        return getOptions();
    }

    public static DisplayImageOptions getDeviceOptions() {
        return getOptions();
    }

    public static DisplayImageOptions getApOptions() {
        return getOptions();
    }
}
