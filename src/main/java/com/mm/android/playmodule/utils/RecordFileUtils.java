package com.mm.android.playmodule.utils;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.core.module.feature.media.MediaPathUtils;
import app.prefs.AppKeyHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Names and finds the recordings and pictures the app keeps. A recording is
 * "&lt;record dir&gt;&lt;yyyyMMddHHmmssSSS&gt;_&lt;device&gt;_&lt;type&gt;_&lt;index&gt;_&lt;name&gt;.mp4" (the scheme of
 * MediaPathUtils), its thumbnail the same path ending in ".jpg"; the last field is the name shown
 * to the user. A downloaded recording is named after the record's start time, so it is found
 * again from the record.
 */
public class RecordFileUtils {
    private static final String VIDEO_EXT = ".mp4";
    private static final String IMAGE_EXT = ".jpg";

    private static String recordDir() {
        return AppKeyHelper.getRecordDir();
    }

    /** The base name (no directory, no extension) for a device, type and name prefix at a time. */
    private static String baseName(String deviceSn, String type, String prefix, Date date) {
        SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        SimpleDateFormat shortStamp = new SimpleDateFormat("MMddHHmmss", Locale.US);
        // The same year number as MediaPathUtils: years since 2015, plus one.
        String year = String.format(Locale.US, "%02d", date.getYear() - 115 + 1);
        return stamp.format(date) + "_" + deviceSn + "_" + type + "_0_" + prefix + year + shortStamp.format(date);
    }

    private static String[] paths(String deviceSn, String type, String prefix, Date date) {
        String base = recordDir() + baseName(deviceSn, type, prefix, date);
        String[] paths = {base + VIDEO_EXT, base + IMAGE_EXT};
        MediaPathUtils.createDirectories(null, paths[0]);
        return paths;
    }

    /** The video and thumbnail paths of a record of this device, type ("C", "T", ...) and start time. */
    public static String[] getRecordPaths(String deviceSn, String type, long startTime) {
        return paths(deviceSn, type, type, new Date(startTime));
    }

    public static String[] buildRecordFilePaths(String deviceSn, String type, long startTime) {
        return getRecordPaths(deviceSn, type, startTime);
    }

    public static String[] buildFilePaths(String deviceSn, String type, long startTime) {
        return getRecordPaths(deviceSn, type, startTime);
    }

    /** New video and thumbnail paths for a recording of this type made now, named after prefix. */
    public static String[] buildCorridorFilePaths(String deviceSn, String type, String prefix) {
        return paths(deviceSn, type, prefix, new Date());
    }

    /** The names of the files in a directory that end with ext; empty when there are none. */
    public static ArrayList<String> listFileNames(String directory, String ext) {
        ArrayList<String> names = new ArrayList<>();
        if (TextUtils.isEmpty(directory)) {
            return names;
        }
        File[] files = new File(directory).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(ext)) {
                    names.add(file.getName());
                }
            }
        }
        return names;
    }

    public static ArrayList<String> listFilesWithExtension(String directory, String ext) {
        return listFileNames(directory, ext);
    }

    public static ArrayList<String> listFiles(String directory, String ext) {
        return listFileNames(directory, ext);
    }

    /** The file name of a path, extension included. */
    public static String getFileName(String path) {
        return path == null ? "" : new File(path).getName();
    }

    /** The path of a file name in the record directory. */
    public static String getRecordFilePath(String fileName) {
        return recordDir() + fileName;
    }

    public static String getLocalFilePath(String fileName) {
        return getRecordFilePath(fileName);
    }

    public static String getFilePath(String fileName) {
        return getRecordFilePath(fileName);
    }

    /** The thumbnail next to a recording, or "" when there is none. */
    public static String getThumbnailPath(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return "";
        }
        String thumb = videoPath.replace(VIDEO_EXT, IMAGE_EXT);
        return new File(thumb).exists() ? thumb : "";
    }

    private static String stripExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The name shown for a recording: the last "_" field of its file name, or the whole name for short names. */
    public static String getRecordName(String path) {
        String name = stripExtension(getFileName(path));
        String[] fields = name.split("_");
        return fields.length < 4 ? name : fields[fields.length - 1];
    }

    /** The record type (third "_" field) of a file name, or null. */
    public static String getRecordType(String fileName) {
        String[] fields = getFileName(fileName).split("_");
        return fields.length < 3 ? null : fields[2];
    }

    /** The path a recording gets when its shown name becomes newName. */
    public static String getRenamedPath(String path, String newName) {
        File file = new File(path);
        String name = stripExtension(file.getName());
        int last = name.lastIndexOf('_');
        String renamed = (last < 0 ? "" : name.substring(0, last + 1)) + newName;
        return new File(file.getParentFile(), renamed + VIDEO_EXT).getPath();
    }

    /** The path a short-named recording gets when renamed to newName. */
    public static String getRenamedPathForShortName(String path, String newName) {
        return new File(new File(path).getParentFile(), newName + VIDEO_EXT).getPath();
    }

    /** The length of a recording in seconds, 0 when it can't be read. */
    public static int getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : (int) (Long.parseLong(ms) / 1000);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** A new picture path for a frame taken from a recording. */
    public static String getSnapshotPath(String videoPath) {
        SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        String path = AppKeyHelper.getSnapshotDir() + stamp.format(new Date()) + "_" + getRecordName(videoPath) + IMAGE_EXT;
        MediaPathUtils.createDirectories(null, path);
        return path;
    }

    public static String getCapturePath(String videoPath) {
        return getSnapshotPath(videoPath);
    }

    /** Makes the directories a new file at path (under parent, when given) needs. */
    public static boolean createFile(File parent, String path) {
        return MediaPathUtils.createDirectories(parent, path);
    }

    public static boolean scanMedia(File parent, String path) {
        return createFile(parent, path);
    }

    /** Deletes the file at path (under parent, when given); true when nothing is left there. */
    public static boolean deleteFile(File parent, String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File file = parent == null ? new File(path) : new File(parent, path);
        return !file.exists() || file.delete();
    }

    /** Copies a picture into the device's gallery. */
    public static boolean saveImageToAlbum(Context context, String path) {
        File source = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, source.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        android.net.Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            if (out == null) {
                context.getContentResolver().delete(uri, null, null);
                return false;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            context.getContentResolver().delete(uri, null, null);
            return false;
        }
    }
}
