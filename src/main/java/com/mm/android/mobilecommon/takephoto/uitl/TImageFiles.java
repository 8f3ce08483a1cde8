package com.mm.android.mobilecommon.takephoto.uitl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the picture files the photo taker wrote.
 */
public class TImageFiles {

    /**
     * The whole file, or null when the path is empty or the file can't be read.
     */
    public static byte[] readBytes(String path) {
        if (path == null || path.length() == 0 || !new File(path).isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The encoded picture in the file; null when it can't be read.
     */
    public static byte[] readImage(String path) {
        return readBytes(path);
    }
}
