package app.prefs;

import android.os.Environment;

import com.mm.android.oemconfigmodule.app.OemAppManager;

import java.io.File;

/**
 * The app's folders on external storage, all under "<external storage>/<oemName>/". Every path
 * ends with a separator, so a file name can be appended directly. init and prepare create them.
 */
public final class AppKeyHelper {

    private AppKeyHelper() {
    }

    @SuppressWarnings("deprecation")
    private static String getRoot() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator
                + OemAppManager.getInstance().getOemName() + File.separator;
    }

    /**
     * Creates every folder below that is missing.
     */
    public static void init() {
        String[] dirs = {getImageDir(), getRecordDir(), getSnapshotDir(), getImageCachePath(), getCachePath(),
                getApkTempPath(), getQrSavePath(), getAppSecret(), getRegion(), getAppKey()};
        for (String dir : dirs) {
            mkdirs(dir);
        }
    }

    /**
     * Creates the export folder (getRegion) before files are exported there.
     */
    public static void prepare() {
        mkdirs(getRegion());
    }

    private static void mkdirs(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /** Images: the user's avatar and device pictures. */
    public static String getImageDir() {
        return getRoot() + "image" + File.separator;
    }

    /** The avatar folder, the same as getImageDir. */
    public static String getHeadIconDir() {
        return getImageDir();
    }

    /** The avatar folder, the same as getImageDir. */
    public static String getLocale() {
        return getHeadIconDir();
    }

    /** Recorded video. */
    public static String getRecordDir() {
        return getRoot() + "video" + File.separator;
    }

    /** Snapshots taken while playing. */
    public static String getSnapshotDir() {
        return getRoot() + "snapshot" + File.separator;
    }

    /** Pictures saved from messages; the same folder as snapshots. */
    public static String getAppChannel() {
        return getSnapshotDir();
    }

    /** Device thumbnails, named after the device SN. */
    public static String getImageCachePath() {
        return getRoot() + "thumb" + File.separator;
    }

    /** Temporary files. */
    public static String getCachePath() {
        return getRoot() + "cache" + File.separator;
    }

    /** Temporary files of a picture being cropped; the cache folder. */
    public static String getDeviceName() {
        return getCachePath();
    }

    /** Pictures copied for sharing. */
    public static String getAppSecret() {
        return getCachePath() + "share" + File.separator;
    }

    /** Cached device model files. */
    public static String getAppKey() {
        return getCachePath() + "model" + File.separator;
    }

    /** Files exported from the local file list. */
    public static String getRegion() {
        return getRoot() + "mp4" + File.separator;
    }

    /** Downloaded installer packages. */
    public static String getApkTempPath() {
        return getRoot() + "apk" + File.separator;
    }

    /** Saved QR code pictures. */
    public static String getQrSavePath() {
        return getRoot() + "qrcode" + File.separator;
    }
}
