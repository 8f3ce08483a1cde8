/*
 * Copies the given files into saveDir on a background thread, then asks the media scanner to index
 * the copies. doInBackground first checks that the folder exists or can be made and that its
 * usable space covers the total size of the sources. It then copies one file at a time, checks for
 * cancellation before each file and publishes the fraction done after each. The failed counter is
 * written on the worker thread and read on the main thread by onPostExecute or onCancelled, which
 * report status, total and failed count to the listener.
 */
package com.mm.android.easy4ip.me.localfile.convert;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Saves the chosen local files into a folder the gallery shows and reports the outcome:
 * status 0 all saved, 1 not enough free space, 2 cancelled, 3 some files failed.
 */
public class ConvertTask extends AsyncTask<Void, Float, Integer> {
    public static final int STATUS_OK = 0;
    public static final int STATUS_NO_SPACE = 1;
    public static final int STATUS_CANCELLED = 2;
    public static final int STATUS_FAILED = 3;

    private final List<String> paths;
    private final Context context;
    private final String saveDir;
    private final ConvertListener listener;
    /**
     * Count of files not saved; it is set to the full count when the task gives up before copying.
     */
    private int failed;

    public interface ConvertListener {
        void onFinished(int status, int total, int failed);

        void onProgress(float progress);
    }

    public ConvertTask(ArrayList<String> paths, Context context, String saveDir, ConvertListener listener) {
        this.paths = paths;
        // Keeps the application context, which outlives the screen that started the task.
        this.context = context.getApplicationContext();
        this.saveDir = saveDir;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        File dir = new File(saveDir);
        if (!dir.exists() && !dir.mkdirs()) {
            failed = paths.size();
            return STATUS_FAILED;
        }
        // Sum of the source sizes. File.length() is 0 for a missing file, so such a file adds
        // nothing here and then fails in copy.
        long needed = 0;
        for (String path : paths) {
            needed += new File(path).length();
        }
        // Example: three files of 4, 5 and 6 MB need 15 MB; with 14 MB usable the task stops with
        // STATUS_NO_SPACE and failed = 3.
        if (dir.getUsableSpace() < needed) {
            failed = paths.size();
            return STATUS_NO_SPACE;
        }
        List<String> saved = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            // Returning here leaves failed at the count so far; after cancel(), AsyncTask calls
            // onCancelled instead of onPostExecute.
            if (isCancelled()) {
                return STATUS_CANCELLED;
            }
            File source = new File(paths.get(i));
            // The target keeps the source's file name, so FileOutputStream overwrites a file of
            // the same name in saveDir.
            File target = new File(dir, source.getName());
            if (copy(source, target)) {
                saved.add(target.getAbsolutePath());
            } else {
                failed++;
            }
            // Example: after the 2nd of 4 files this publishes 0.5, whether or not that copy
            // worked.
            publishProgress((i + 1) / (float) paths.size());
        }
        if (!saved.isEmpty()) {
            // Only files that copied successfully are scanned; the null MIME types let the scanner
            // infer them, and the null callback means no report comes back.
            MediaScannerConnection.scanFile(context, saved.toArray(new String[0]), null, null);
        }
        return failed == 0 ? STATUS_OK : STATUS_FAILED;
    }

    private static boolean copy(File source, File target) {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Float... values) {
        if (listener != null) {
            listener.onProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Integer status) {
        if (listener != null) {
            listener.onFinished(status, paths.size(), failed);
        }
    }

    @Override
    protected void onCancelled(Integer status) {
        if (listener != null) {
            // Reports STATUS_CANCELLED whatever doInBackground returned, because cancel() routes
            // here even when the loop has finished.
            listener.onFinished(STATUS_CANCELLED, paths.size(), failed);
        }
    }
}
