package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * File helpers: content URIs for sharing, rename and delete, assets, upload-sized images.
 */
public class FileUriUtils {
    private static final int MAX_UPLOAD_SIDE = 1280;

    /**
     * A content URI for the file through the app's FileProvider (authority: package name +
     * ".fileprovider"); a file URI when no provider is declared.
     */
    public static Uri getUriForFile(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (RuntimeException e) {
            return Uri.fromFile(file);
        }
    }

    public static Uri getFileUri(Context context, File file) {
        return getUriForFile(context, file);
    }

    public static Uri getShareUri(Context context, File file) {
        return getUriForFile(context, file);
    }

    /** Renames (moves) the file; true on success. */
    public static boolean renameFile(String from, String to) {
        if (from == null || to == null) {
            return false;
        }
        File source = new File(from);
        File target = new File(to);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        return source.exists() && source.renameTo(target);
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    public static boolean delete(String path) {
        return deleteFile(path);
    }

    /** Deletes the folder and everything in it. */
    public static boolean deleteDir(String path) {
        return path != null && deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /** The text of an asset file; "" when it can't be read. */
    public static String readAssetText(Context context, String name) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(name), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (Exception e) {
            Logger2.error("FileUriUtils", "readAssetText " + name + ": " + e);
        }
        return sb.toString();
    }

    /** The image scaled down so its longer side is at most 1280 px; smaller images stay. */
    public static Bitmap adjustBitmap(Bitmap source) {
        if (source == null) {
            return null;
        }
        int longer = Math.max(source.getWidth(), source.getHeight());
        if (longer <= MAX_UPLOAD_SIDE) {
            return source;
        }
        float scale = MAX_UPLOAD_SIDE / (float) longer;
        return Bitmap.createScaledBitmap(source, Math.round(source.getWidth() * scale), Math.round(source.getHeight() * scale), true);
    }
}
