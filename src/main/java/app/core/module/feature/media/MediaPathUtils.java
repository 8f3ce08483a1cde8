/*
 * Builds file paths for recordings, thumbnails and snapshots from AppKeyHelper's directories and
 * the current time, and parses or rewrites fields inside those names. Record names are made of '_'
 * separated fields, and withIndex rewrites the fourth field, which buildRecordFiles sets to 0.
 * buildRecordFiles also creates the parent directories of the paths it returns.
 */
package app.core.module.feature.media;

import app.prefs.AppKeyHelper;

import com.mm.android.mobilecommon.utils.DateUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <li> 模块: 媒体文件管理
 * <li> 文件名: MediaPathUtils.java
 * <li> 描述: 通过静态方法构造图片和视频的命名
 */
public class MediaPathUtils {
    /**
     * Creates each directory level in subDir, treating the text after the last '/' as a file name.
     * For example, x/y/z.jpg creates x, then x/y, and stops at z.jpg because it has no '/'. The
     * return value reflects only the first level; the recursive result is not checked.
     */
    public static boolean createDirectories(File path, String subDir) {
        File temp;
        String dir;
        //查找下一级目录
        int index = subDir.indexOf("/");

        //最后一级目录
        if (index == -1) {
            return false;
        }

        //去掉开头的分隔符
        if (index == 0) {
            // Only one leading '/' is removed, and the remaining path is then treated as relative
            // when path is null.
            subDir = subDir.substring(1, subDir.length());
            index = subDir.indexOf("/");
        }

        //一级目录名
        dir = subDir.substring(0, index);
        if (null == path) {
            temp = new File(dir);
        } else {
            temp = new File(path.getPath() + "/" + dir);
        }
        if (temp.exists() || temp.mkdir()) {
            if (index < subDir.length() - 1) {
                subDir = subDir.substring(index + 1, subDir.length());
                createDirectories(temp, subDir);
            }
            return true;
        } else {
            return false;
        }
    }

    public static String withIndex(String destName, int destIndex) {
        //替换文件名第四段为序号
        int preLen = AppKeyHelper.getRecordDir().length();
        if (null == destName) {
            return "default";
        }
        // Assumes destName starts with the record directory. A name with fewer than four '_'
        // fields throws ArrayIndexOutOfBoundsException at params[3].
        String name = destName.substring(preLen, destName.length());

        String[] params = name.split("_");
        params[3] = String.valueOf(destIndex);
        StringBuffer rebuilt = new StringBuffer();
        for (String item : params) {
            rebuilt.append(item + "_");
        }
        // For example, T_dev_L_0_Lx.mp4 with index 2 becomes T_dev_L_2_Lx.mp4.
        name = name.replace(name, rebuilt.substring(0, rebuilt.length() - 1));
        return destName.replace(destName.substring(preLen, destName.length()), name);
    }

    public static String[] buildRecordPaths(String videoName) {
        return buildRecordFiles(videoName, "L");
    }

    public static String buildImagePath(String currentDevId, String ipcName) {
        return AppKeyHelper.getImageDir() + currentDevId + "_" + ipcName + ".jpg";
    }

    public static String[] buildRecordFiles(String currentDevId, String recType) {
        String[] videoNames = new String[2];
        Date dt = new Date();
        SimpleDateFormat date = DateUtils.getDateFormat("yyyyMMddHHmmssSSS");
        SimpleDateFormat simpleDate = DateUtils.getDateFormat("MMddHHmmss");
        // Despite its name, this value comes from Date.getYear, which counts years since 1900, and
        // is zero-padded to two digits in the name.
        int timeZone = dt.getYear() - 115 + 1;
        // The layout is millisecond time, device ID, type, 0, and then the type again with the
        // two-digit value and a month-to-second time. The video and thumbnail differ only in
        // extension.
        String defName = AppKeyHelper.getRecordDir() + date.format(dt) + "_" + currentDevId + "_" + recType + "_0_" + recType + String.format("%02d", timeZone) + simpleDate.format(dt);
        videoNames[0] = defName + ".mp4";
        videoNames[1] = defName + ".jpg";

        // Both paths share a directory, so the second call finds it already created.
        createDirectories(null, videoNames[0]);
        createDirectories(null, videoNames[1]);

        return videoNames;
    }

    public static int parseIndex(String fileName) {
        // Expects exactly three '$' separated parts, for example x$y$7 gives 7. Any other count
        // gives 0, and a non-numeric third part throws NumberFormatException.
        String[] params = fileName.split("\\$");
        if (params.length != 3) {
            return 0;
        }
        return Integer.valueOf(params[2]);
    }

    public static String parsePrefix(String fileName) {
        // With the same three-part rule, x$y$7 gives x; any other count gives an empty string.
        String[] params = fileName.split("\\$");
        if (params.length != 3) {
            return "";
        }
        return params[0];
    }

    public static String buildSnapshotName() {
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        SimpleDateFormat formatter = DateUtils.getDateFormat("yyyyMMddHHmmss");
        // Precision is whole seconds, so two snapshots taken in the same second get the same path;
        // no directory is created here.
        String snapshotName = AppKeyHelper.getSnapshotDir() + formatter.format(curDate) + ".jpg";
        return snapshotName;
    }
}
