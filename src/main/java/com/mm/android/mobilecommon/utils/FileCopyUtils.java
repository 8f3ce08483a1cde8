/*
 * Copies one file's bytes to another path through an 8 KB buffer, creating missing target folders
 * first.
 */
package com.mm.android.mobilecommon.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copying.
 */
public class FileCopyUtils {

    /** Copies source to target, creating target's folder and replacing target. */
    public static void copy(File source, File target) throws IOException {
        // A bare file name has no parent, so folder creation is skipped.
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Both streams close even when copying throws.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                // Writes only the n bytes the last read filled.
                out.write(buffer, 0, n);
            }
        }
    }
}
