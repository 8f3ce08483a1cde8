/*
 * Copies a media file into a folder on a new thread, named outputDir/name plus the source's
 * extension. Progress reports stay below 100, and the thread ends with state 5 or 2. One stop flag
 * is shared by the caller and the worker thread, so after stop() the copy ends early without a
 * state report.
 */
package app.core.media.common.export;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Exports a media file into a folder on a background thread: the file is written as
 * outputDir/name plus its own extension. Progress is reported below 100 while copying, then state
 * 5 (done) or 2 (failed). After stop() the running export ends without a further report.
 */
public class MediaExporter {
    /**
     * Volatile because stop() runs on the caller's thread and the copy loop reads the flag on the
     * worker thread.
     */
    private volatile boolean stopped;

    public void export(final ExportListener listener, final String source, final String outputDir, final String name) {
        // Reset for each export; because the flag is shared, a stop() call also affects any export
        // still running.
        stopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int state = copy(listener, source, outputDir, name) ? 5 : 2;
                // Checked after the copy, so a stopped export reports no state.
                if (!stopped) {
                    listener.onStateChanged(state);
                }
            }
        }, "media-export").start();
    }

    public void stop() {
        stopped = true;
    }

    private boolean copy(ExportListener listener, String source, String outputDir, String name) {
        File src = new File(source);
        long total = src.length();
        // A missing or empty source fails at once, which also keeps total above 0 for the division
        // below.
        if (!src.exists() || total <= 0) {
            return false;
        }
        int dot = source.lastIndexOf('.');
        // For "/a/b/clip.mp4" this gives ".mp4". For "/a.b/clip" the last dot comes before the
        // last slash, so the extension is "".
        String extension = dot > source.lastIndexOf('/') ? source.substring(dot) : "";
        File dir = new File(outputDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(new File(dir, name + extension));
            byte[] buffer = new byte[8192];
            long done = 0;
            int read;
            int lastProgress = -1;
            while ((read = in.read(buffer)) != -1) {
                // Checked before each write; stopping leaves whatever was already written in the
                // output file.
                if (stopped) {
                    return false;
                }
                out.write(buffer, 0, read);
                done += read;
                // 100 is left for the done state.
                int progress = (int) Math.min(99, done * 100 / total);
                // Only a change in the percentage is reported.
                if (progress != lastProgress) {
                    lastProgress = progress;
                    listener.onProgressChanged(progress);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed whether the copy succeeded, failed or was stopped.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
