package com.mm.android.mobilecommon.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * State of the shared storage that recordings and snapshots are saved to.
 */
public class StorageUtils {
    /** Less free space than this is too little to record. */
    private static final long MIN_FREE_BYTES = 100L * 1024 * 1024;

    public static boolean isStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasStorageSpace() {
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getAvailableBytes() >= MIN_FREE_BYTES;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
