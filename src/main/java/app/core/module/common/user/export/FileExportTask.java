/*
 * Exports a list of media files into one output directory on an AsyncTask and reports
 * byte-weighted percent and a final result code through ExportCallback. doInBackground records
 * each file's size, starts item 0, then polls until the shared index passes the end or the task is
 * cancelled. Each item is either byte-copied by copyFile or handed to MediaExporter, and the inner
 * ProgressListener advances currentIndex and starts the next item when an item finishes. Final
 * codes are 0 with no failure, 3 if any item reported state 2, 1 on state 7, and 2 on
 * cancellation; finishSent stops later paths from reporting again.
 */
package app.core.module.common.user.export;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;

import app.core.media.common.export.ExportListener;
import app.core.media.common.export.MediaExporter;
import app.prefs.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * <li> 模块: 视频下载部分
 * <li> 文件名: FileExportTask.java
 * <li> 描述: 视频下载异步任务
 */
public class FileExportTask extends AsyncTask<Integer, Integer, Integer> {
    /**
     * Reports percent after each 1 KB chunk, e.g. 512 of 2048 bytes gives 25. A missing or empty
     * source reports state 6, as does a copy exception.
     */
    public static void copyFile(ExportListener listener, String from, String to) {
        float bytesum = 0;
        int byteread = 0;

        File srcFile = new File(from);
        float totalSize = srcFile.length();
        if (! srcFile.exists() || totalSize <= 0) {
            listener.onStateChanged(6);
            return;
        }
        int progress = 0;

        InputStream in = null;  // 待拷贝源文件
        FileOutputStream out = null; // 拷贝的目标
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[1024];
            while ((byteread = in.read(buffer)) != -1) {
                bytesum += byteread;
                out.write(buffer, 0, byteread);

                progress = (int) ((bytesum / totalSize) * 100);
                // The size is read before copying starts, so a file that grows during the copy
                // could exceed 100 without this cap.
                if(progress > 100){
                    progress = 100;
                }
                // At 100 the listener starts the next item from inside this call, before the
                // finally block closes these streams, so consecutive copied files nest on the same
                // call stack.
                listener.onProgressChanged(progress);
            }
        } catch (java.lang.Exception e) {
            e.printStackTrace();
            listener.onStateChanged(6);
        } finally {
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

    /**
     * onProgress takes a percent from 0 to 100; onFinished takes a result code, the item count and
     * the number counted as successful.
     */
    public interface ExportCallback {
        void onProgress(float progress);
        void onFinished(int result, int total, int success);
    }

    public FileExportTask(ArrayList<String> filePaths, Context context,
                          String outputDir, ExportCallback callback) {
        this.filePaths = filePaths;
        this.outputDir = outputDir;
        this.context = context;
        exporter = new MediaExporter();
        listener = new ProgressListener();
        this.callback = callback;
        // The count is fixed here, so the list must not change after construction.
        totalCount = filePaths.size();
        successCount = 0;
    }

    private Context context;
    private ArrayList<String> filePaths;
    private String outputDir;

    private MediaExporter exporter;
    private ExportListener listener;
    private ExportCallback callback;

    private ArrayList<Long> fileSizes = new ArrayList<Long>();
    /**
     * Written from listener callbacks and read by the polling loop in doInBackground, which may
     * run on different threads.
     */
    private volatile int currentIndex;
    /**
     * Byte totals: doneSize sums the sizes of finished items, and totalSize sums all sizes
     * recorded in doInBackground.
     */
    private double doneSize;
    private double totalSize;
    private boolean hasFailure = false;
    private volatile boolean finishSent = false;

    private int totalCount;
    private int successCount;

    private class ProgressListener extends ExportListener {
        @Override
        public void onStateChanged(int result) {
            switch (result) {
                // Only 5 adds to successCount; copyFile sends 6 when copying throws.
                case 5:
                case 6:
                    if (result == 5) {
                        successCount ++;
                    }
                    // The finish is reported only when the item at the last index reports; earlier
                    // items fall through and advance.
                    if (currentIndex >= filePaths.size() - 1 && ! finishSent) {
                        finishSent = true;
                        if (callback != null) {
                            if (hasFailure) {
                                callback.onFinished(3, totalCount, successCount);
                            } else {
                                callback.onFinished(0, totalCount, successCount);
                            }
                        }
                    }
                    break;
                case 2:
                    // Only marks the run as failed so the final code becomes 3; the item still
                    // advances below.
                    hasFailure = true;
                    break;
                case 7:
                    // State 7 cancels the task, reports 1 and starts no further item.
                    FileExportTask.this.cancel(true);
                    if (callback != null && ! finishSent) {
                        finishSent = true;
                        callback.onFinished(1, totalCount, successCount);
                    }
                    return;
                default:
                    break;
            }

            // Every state except 7 advances to the next item.
            if (currentIndex < filePaths.size()) {
                // fileSizes is indexed in step with filePaths, so it must be filled before any
                // item reports.
                doneSize += fileSizes.get(currentIndex);
                currentIndex ++;
                FileExportTask.this.startItem(currentIndex);
            }
        }

        @Override
        public void onProgressChanged(int i) {
            // Late reports after the last item are ignored.
            if (currentIndex >= filePaths.size()) {
                return;
            }

            // copyFile sends no success state, so reaching 100 is what counts a copied file and
            // moves past it.
            if (i >= 100) {
                successCount ++;
                doneSize += fileSizes.get(currentIndex);
                currentIndex ++;

                FileExportTask.this.startItem(currentIndex);
            }

            if (currentIndex < filePaths.size()) {
                // For example, with sizes 1000 and 3000 and item 1 at 50, the total is 1000 + 1500
                // = 2500 of 4000, published as 62.
                double curProgress = doneSize + fileSizes.get(currentIndex) * i / 100;
                publishProgress((int) (((double) curProgress / (double) totalSize) * 100));
            } else {
                // Once the index passes the end, the exporter is stopped; this path runs after the
                // final item reaches 100.
                exporter.stop();
            }
        }
    }

    private void startItem(int index) {
        // The chain of items ends here, when the index passes the last path.
        if (index >= filePaths.size()) {
            return;
        }
        String src = filePaths.get(index);
        // Name between the last '/' and the last '.' after it (or the end), e.g. "/d/clip.x" gives "clip".
        int nameStart = src.lastIndexOf("/") + 1;
        int nameEnd = src.lastIndexOf(".") >= nameStart ? src.lastIndexOf(".") : src.length();
        String fileName = src.substring(nameStart, nameEnd);
        if (FileUtils.isMp4File(src)) {
            // copyFile runs synchronously on the calling thread and reports into the same
            // listener, so progress and advancing happen before this returns.
            copyFile(listener, src, this.outputDir + File.separator + fileName + ".mp4");
        } else {
            // The exporter reports through the same listener, so it must send states or a 100
            // percent for the chain to continue.
            this.exporter.export(listener, src, this.outputDir, fileName);
        }
    }

    public void cancelExport() {
        this.cancel(true);
        exporter.stop();
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        // Called on the worker thread, unlike later progress, which arrives on the main thread
        // through onProgressUpdate.
        callback.onProgress(0);
        for (String path : filePaths) {
            // Prepares each file and records its size; returning null leads to onPostExecute.
            FileUtils.prepareFile(context, path);
            long size = new File(path).length();
            fileSizes.add(size);
            totalSize += size;
        }
        // With an empty list this is a no-op, the loop below exits at once, and onPostExecute
        // reports code 0 with 0 of 0.
        startItem(0);
        // Exports report on the exporter's thread: wait until the last item has reported, or the
        // task is cancelled, so that onPostExecute comes after them.
        while (currentIndex < filePaths.size() && ! isCancelled()) {
            // Polls every 100 ms.
            SystemClock.sleep(100);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Skips the report if the listener already sent one, for example for the last item or for
        // state 7.
        if (finishSent) {
            return;
        }
        finishSent = true;
        if (hasFailure) {
            callback.onFinished(3, totalCount, successCount);
        }else {
            callback.onFinished(0, totalCount, successCount);
        }
    }

    @Override
    protected void onCancelled(Integer result) {
        if (finishSent) {
            return;
        }
        finishSent = true;
        callback.onFinished(2, totalCount, successCount);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Drops progress that was queued before cancellation.
        if (this.isCancelled()) {
            return;
        }

        callback.onProgress(values[0]);
    }
}
