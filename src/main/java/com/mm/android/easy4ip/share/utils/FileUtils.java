/*
 * Deletes a file or a whole directory tree and reports whether everything was removed; a missing
 * path gives false.
 */
package com.mm.android.easy4ip.share.utils;

import java.io.File;

public class FileUtils {

    //删除文件路径，（未判断文件是否可删除）
    public static boolean deletePath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }

        if (file.isFile()) {
            return deleteFile(path);
        } else {
            return deleteDirectory(path);
        }
    }

    private static boolean deleteDirectory(String fileDir) {

        // A separator is appended before the File is built, which leaves the directory it names
        // unchanged.
        if (!fileDir.endsWith(File.separator)) {
            fileDir = fileDir + File.separator;
        }
        File dirFile = new File(fileDir);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        //删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // A null listing returns false and leaves the directory in place.
        if (files == null) {
            return false;
        }
        // Stops at the first child that fails and returns false. Children deleted before that stay
        // deleted, and the directory itself is removed only after all of its children.
        for (int i = 0; i < files.length; i++) {
            //删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) break;
            } //删除子目录
            else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }
        if (!flag) return false;
        //删除当前目录
        return dirFile.delete();
    }

    private static boolean deleteFile(String fileName) {
        boolean flag = false;
        File file = new File(fileName);
        // Returns true only when the file existed and delete() succeeded.
        if (file.isFile() && file.exists()) {
            flag = file.delete();
        }
        return flag;
    }
}
