/*
 * Runs record downloads per user key. Each record gets one Task, a DownloadTask that also carries
 * the view objects screens hold, and tasks are kept in a list in creation order. runNext hands the
 * first waiting Task in that list to a ProcessDownloadWorker. The worker's callbacks set the
 * task's state, copy it into the views with sync and tell that task's observers on the main
 * thread; the callbacks that end a run also post a RecordDownloadStateEvent and start the next
 * waiting task. The manager's lock guards the task list, running and worker, and each task's
 * observer list has its own lock.
 */
package com.mm.android.playmodule.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.download.DownloadEntity;
import com.mm.android.mobilecommon.entity.download.DownloadItem;
import com.mm.android.mobilecommon.entity.download.DownloadRecord;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.entity.download.RecordDownloadInfo;
import com.mm.android.mobilecommon.entity.file.RecordFileInfo;
import com.mm.android.mobilecommon.entity.record.RecordItem;
import com.mm.android.mobilecommon.eventbus.event.RecordDownloadStateEvent;
import com.mm.android.playmodule.schedule.RecordHolder;
import com.mm.android.playmodule.utils.RecordFileUtils;

import app.provider.ProviderLocator;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The record downloads of one user: one task per record, run one at a time by a
 * ProcessDownloadWorker while the others wait in the order they were added. Screens see a task
 * as the entity their lists use (DownloadItem, DownloadEntity, DownloadRecord) and follow it
 * through DownloadObservers, told on the main thread. A started download is posted as a
 * RecordHolder and every change of state as a RecordDownloadStateEvent.
 */
public class DownloadManager implements ProcessDownloadWorker.DownloadCallback<DownloadTask> {
    /** Task states, the values the entities' state and status carry. */
    static final int STATE_DOWNLOADING = 0;
    /**
     * These numbers are shared by DownloadTask state, DownloadItem status, DownloadEntity state
     * and RecordView status; stateOf uses -1 for a view that belongs to no task, which matches
     * none of them.
     */
    static final int STATE_DONE = 1;
    static final int STATE_WAITING = 2;
    static final int STATE_STOPPED = 3;

    /**
     * One manager per user key, created on first request and stored here. It is read and written
     * only inside the static synchronized getInstance, and nothing in this class removes an entry.
     */
    private static final Map<String, DownloadManager> instances = new HashMap<>();

    /**
     * Observer callbacks are posted to this handler, and the same handler is passed to each
     * worker.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Tasks are kept in creation order, not requeue order. Because runNext picks the first waiting
     * task here, a requeued older task runs before waiting tasks created after it.
     */
    private final List<Task> tasks = new ArrayList<>();
    /**
     * Index given to the next new Task, starting at 1. It only grows, so the index of a deleted
     * task is not reused.
     */
    private int nextIndex = 1;
    /**
     * runNext sets worker and running together, and finished or removeAllTasks clears both, so
     * running is non-null only while a worker exists for it.
     */
    private ProcessDownloadWorker worker;
    private Task running;

    private DownloadManager() {
    }

    /**
     * The manager of the signed-in user.
     */
    public static DownloadManager getInstance(Context context) {
        // The context is not read. The key comes from the app provider and is looked up in the
        // same map used by getInstance(String).
        return getInstance(ProviderLocator.getAppProvider().getUserKey());
    }

    public static synchronized DownloadManager getInstance(String userKey) {
        // A null key and an empty key share the manager stored under "".
        String key = userKey == null ? "" : userKey;
        DownloadManager manager = instances.get(key);
        if (manager == null) {
            manager = new DownloadManager();
            instances.put(key, manager);
        }
        return manager;
    }

    // ---------------------------------------------------------------- starting and queueing

    /**
     * Queues a download for each record that has none waiting or running. key unlocks the
     * recordings (the device password, or the serial number by default). savePath is where a
     * single record is written; with several records, or none given, each goes to the video
     * directory under the name RecordFileUtils builds for it.
     */
    public synchronized void startDownload(List<RecordInfo> records, String key, String savePath) {
        // A null list returns at once, without the runNext call at the end.
        if (records == null) {
            return;
        }
        for (RecordInfo record : records) {
            if (record == null) {
                continue;
            }
            // Records are matched to tasks by id, so a second RecordInfo object with the same id
            // reuses the existing task instead of adding a new one.
            Task task = findTaskOf(record);
            if (task == null) {
                // The caller's path is used only when the list has exactly one entry (nulls
                // included in the count) and the path is non-empty and ends in .mp4. With two
                // records, or a path ending in .avi, each record gets defaultPath.
                String path = records.size() == 1 && !TextUtils.isEmpty(savePath) && savePath.endsWith(".mp4")
                        ? savePath : defaultPath(record);
                task = new Task(record, key, path, nextIndex++);
                tasks.add(task);
                // Only new tasks are written through the download DB provider; a reused task is
                // not written again.
                ProviderLocator.getDownloadDbProvider().addDownload(record.getId(), task.item, task.entity);
            }
            // Every state except downloading is requeued, including done and stopped. Because
            // queue zeroes size and progress, a finished record is downloaded again from offset 0.
            // The running task is left alone.
            if (task.getState() != STATE_DOWNLOADING) {
                queue(task);
            }
        }
        // Starts the first waiting task if nothing is running; otherwise the new tasks wait until
        // finished calls runNext.
        runNext();
    }

    public boolean hasRunningTask() {
        synchronized (this) {
            for (Task task : tasks) {
                // Waiting tasks count as well as the downloading one; if every task is stopped or
                // done, the result is false.
                if (task.getState() == STATE_DOWNLOADING || task.getState() == STATE_WAITING) {
                    return true;
                }
            }
        }
        return false;
    }

    public synchronized boolean hasRecords() {
        return !tasks.isEmpty();
    }

    /** Puts the task of item back in the queue. */
    public void resumeDownload(DownloadItem item) {
        // resumeDownload, startDownload(DownloadItem) and startTask all go through restart, which
        // ignores unknown views, the running task and deleted tasks. Because queue sets the
        // downloaded size to 0 and getOffset returns that size, a resumed task starts over from
        // the beginning.
        restart(taskOf(item));
    }

    public void startDownload(DownloadItem item) {
        restart(taskOf(item));
    }

    public void startTask(DownloadEntity entity) {
        restart(taskOf(entity));
    }

    /**
     * Applies a reset record (its password carries the save path) and queues its task again.
     */
    public void updateTask(DownloadRecord record) {
        Task task = taskOf(record);
        // The path comes from RecordView's own copy of the password, which its setPassword keeps.
        // An empty value leaves savePath unchanged.
        if (task != null && !TextUtils.isEmpty(task.downloadRecord.password)) {
            task.savePath = task.downloadRecord.password;
        }
        restart(task);
    }

    public void addRecordEntry(RecordItem entry) {
        // The entry is matched by identity, so only a RecordView handed out by a task has any
        // effect; any other RecordItem is ignored.
        updateTask(entry);
    }

    public void stopTask(DownloadEntity entity) {
        // stop acts on the running task, through its worker, and on a waiting task, which it marks
        // stopped. Done and stopped tasks stay as they are.
        stop(taskOf(entity));
    }

    public void cancelDownload(DownloadItem item) {
        // The four delete variants differ only in which view they use to look up the task.
        delete(taskOf(item));
    }

    public void deleteTask(DownloadEntity entity) {
        delete(taskOf(entity));
    }

    public void removeDownloadTask(DownloadRecord record) {
        delete(taskOf(record));
    }

    public void deleteDownload(RecordDownloadInfo info) {
        delete(taskOf(info));
    }

    /** Stops the running download and forgets every task. */
    public void removeAllTasks() {
        ProcessDownloadWorker current;
        // The slots and the list are cleared under the lock, and the worker is stopped after the
        // lock is released. The worker's later onStop reaches finished with a task that is no
        // longer running, so nothing is cleared twice; that task's observers still get onStop, and
        // runNext finds an empty list.
        synchronized (this) {
            current = worker;
            worker = null;
            running = null;
            tasks.clear();
        }
        if (current != null) {
            current.stop();
        }
    }

    public void release() {
        removeAllTasks();
        ProcessDownloadWorker.cancelTimer();
    }

    // ---------------------------------------------------------------- observers

    public void registerListener(DownloadItem item, DownloadObserver observer) {
        // An observer is attached to the task behind the view. A view that belongs to no task, or
        // a null observer, is dropped without error, and adding the same observer twice keeps only
        // one entry.
        addObserver(taskOf(item), observer);
    }

    public void addListener(DownloadItem item, DownloadObserver observer) {
        addObserver(taskOf(item), observer);
    }

    public void addObserver(DownloadEntity entity, DownloadObserver observer) {
        addObserver(taskOf(entity), observer);
    }

    public void unregisterListener(DownloadItem item, DownloadObserver observer) {
        // Removing an observer that was never added, or using a view that belongs to no task, does
        // nothing.
        removeObserver(taskOf(item), observer);
    }

    public void removeListener(DownloadItem item, DownloadObserver observer) {
        removeObserver(taskOf(item), observer);
    }

    public void removeObserver(DownloadEntity entity, DownloadObserver observer) {
        removeObserver(taskOf(entity), observer);
    }

    // ---------------------------------------------------------------- queries

    public synchronized DownloadItem findByRecord(RecordInfo record) {
        // Looks the task up by record id and returns the task's own DownloadItem, which sync keeps
        // updated; it is not a snapshot.
        Task task = findTaskOf(record);
        return task == null ? null : task.item;
    }

    public DownloadItem findDownloadItem(RecordInfo record) {
        return findByRecord(record);
    }

    /** The item view of the task record belongs to, or null for a record of no task. */
    public synchronized DownloadItem getItem(DownloadRecord record) {
        // taskOf matches by identity, so only the RecordView that a task handed out finds that
        // task.
        Task task = taskOf(record);
        return task == null ? null : task.item;
    }

    public synchronized DownloadTask findTask(RecordInfo record) {
        // Returns the live Task itself, typed as DownloadTask.
        return findTaskOf(record);
    }

    public DownloadTask findDownload(RecordInfo record) {
        return findTask(record);
    }

    public synchronized DownloadRecord findDownloadRecord(long recordId) {
        // Linear search by id over the tasks, returning the first match.
        for (Task task : tasks) {
            if (task.record.getId() == recordId) {
                return task.downloadRecord;
            }
        }
        return null;
    }

    public synchronized List<DownloadEntity> getTaskList() {
        // A fresh list in task creation order, holding the live entities that sync updates.
        List<DownloadEntity> list = new ArrayList<>();
        for (Task task : tasks) {
            list.add(task.entity);
        }
        return list;
    }

    public synchronized List<DownloadRecord> getDownloadTasks(List<RecordInfo> records) {
        List<DownloadRecord> list = new ArrayList<>();
        // Each RecordItem is added as a DownloadRecord, so the list keeps mapRecords' order and
        // skips records that have no task.
        for (RecordItem item : mapRecords(records)) {
            list.add(item);
        }
        return list;
    }

    /** The download records of those records that have a task. */
    public synchronized List<RecordItem> mapRecords(List<RecordInfo> records) {
        List<RecordItem> list = new ArrayList<>();
        if (records != null) {
            // The output follows the input order. Null records and records with no task are
            // skipped, so the result may be shorter than the input.
            for (RecordInfo record : records) {
                Task task = findTaskOf(record);
                if (task != null) {
                    list.add(task.downloadRecord);
                }
            }
        }
        return list;
    }

    /**
     * As mapRecords, for the records of type recordType (a RecordType name) on day date
     * (yyyy-MM-dd); an empty type or date matches all.
     */
    public synchronized List<RecordItem> filterRecords(ArrayList<RecordInfo> records, String recordType, String date) {
        List<RecordInfo> matching = new ArrayList<>();
        if (records != null) {
            // A new formatter is made on each call. The day is computed in the device's default
            // time zone, with Locale.US only fixing the digits, and the start time is read as
            // milliseconds by Date.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            for (RecordInfo record : records) {
                if (record == null) {
                    continue;
                }
                // The type test compares the enum constant's name exactly, so case matters, and a
                // record with no type passes only when recordType is empty.
                boolean typeMatches = TextUtils.isEmpty(recordType)
                        || (record.getType() != null && record.getType().name().equals(recordType));
                boolean dateMatches = TextUtils.isEmpty(date)
                        || date.equals(format.format(new java.util.Date(record.getStartTime())));
                if (typeMatches && dateMatches) {
                    matching.add(record);
                }
            }
        }
        // The filtered records go through mapRecords, so only those with a task are returned.
        return mapRecords(matching);
    }

    /** Whether the record has a download waiting, running or stopped, not yet done. */
    public synchronized boolean hasDownloadTask(RecordInfo record) {
        Task task = findTaskOf(record);
        // Waiting, running and stopped tasks all count; a done task, or no task at all, gives
        // false.
        return task != null && task.getState() != STATE_DONE;
    }

    public boolean isRecordValid(RecordInfo record) {
        return hasDownloadTask(record);
    }

    public synchronized boolean isDownloaded(RecordInfo record) {
        Task task = findTaskOf(record);
        return task != null && task.getState() == STATE_DONE;
    }

    public synchronized List<RecordDownloadInfo> getDownloadedItems(List<RecordInfo> records) {
        List<RecordDownloadInfo> list = new ArrayList<>();
        // Each RecordFileInfo is returned as a RecordDownloadInfo, in the order given by
        // getDownloadedRecords.
        for (RecordFileInfo info : getDownloadedRecords(records)) {
            list.add(info);
        }
        return list;
    }

    public synchronized List<RecordFileInfo> getDownloadedRecords(List<RecordInfo> records) {
        List<RecordFileInfo> list = new ArrayList<>();
        if (records != null) {
            for (RecordInfo record : records) {
                Task task = findTaskOf(record);
                // Only done tasks contribute, and what is added is the task's FileInfo, whose
                // getters read the task each time they are called.
                if (task != null && task.getState() == STATE_DONE) {
                    list.add(task.fileInfo);
                }
            }
        }
        return list;
    }

    public boolean isDownloading(DownloadItem item) {
        // stateOf gives -1 for a view that belongs to no task, so each of these checks returns
        // false for it.
        return stateOf(taskOf(item)) == STATE_DOWNLOADING;
    }

    public boolean isDownloading(DownloadEntity entity) {
        return stateOf(taskOf(entity)) == STATE_DOWNLOADING;
    }

    public boolean isWaiting(DownloadEntity entity) {
        return stateOf(taskOf(entity)) == STATE_WAITING;
    }

    public boolean isPaused(DownloadItem item) {
        return stateOf(taskOf(item)) == STATE_STOPPED;
    }

    public boolean isCompleted(DownloadItem item) {
        return stateOf(taskOf(item)) == STATE_DONE;
    }

    // ---------------------------------------------------------------- worker callbacks

    @Override
    public void onStarted(DownloadTask downloadTask) {
        // Workers are built only in runNext and only with a Task, so the cast holds for callbacks
        // from this manager's workers.
        final Task task = (Task) downloadTask;
        task.setState(STATE_DOWNLOADING);
        task.sync();
        // Screens receive the RecordView on the event bus when a download starts; unlike the end
        // of a run, no RecordDownloadStateEvent is posted here.
        EventBus.getDefault().post(new RecordHolder(task.downloadRecord));
        notifyObservers(task, new ObserverCall() {
            @Override
            public void call(DownloadObserver observer) {
                observer.onStart();
            }
        });
    }

    @Override
    public void onProgress(DownloadTask downloadTask, final long done, final long total, int speed) {
        final Task task = (Task) downloadTask;
        // sync copies whatever size the task holds into the views; this method does not set a size
        // itself.
        task.sync();
        // The percentage is computed in long arithmetic before the cast: 512 of 2048 bytes gives
        // 51200 / 2048 = 25, and a total of 0 gives 0 instead of dividing by zero.
        final int percent = total > 0 ? (int) (done * 100 / total) : 0;
        notifyObservers(task, new ObserverCall() {
            @Override
            public void call(DownloadObserver observer) {
                observer.onDataReceived(done, total, percent);
            }
        });
    }

    @Override
    public void onFinish(DownloadTask downloadTask) {
        final Task task = (Task) downloadTask;
        task.setState(STATE_DONE);
        // Progress is set to 1 so the views show a full bar even if the last progress report was
        // lower; progress() also returns 1 for done tasks.
        task.setProgress(1f);
        finished(task, new ObserverCall() {
            @Override
            public void call(DownloadObserver observer) {
                observer.onComplete();
            }
        });
    }

    @Override
    public void onStop(DownloadTask downloadTask) {
        final Task task = (Task) downloadTask;
        // The downloaded size is kept while the task is stopped; only queue resets it when the
        // task runs again.
        task.setState(STATE_STOPPED);
        finished(task, new ObserverCall() {
            @Override
            public void call(DownloadObserver observer) {
                observer.onStop();
            }
        });
    }

    @Override
    public void onError(DownloadTask downloadTask, int errorCode) {
        final Task task = (Task) downloadTask;
        task.setState(STATE_STOPPED);
        // The error code goes both to DownloadTask and to Task's own field. sync copies that field
        // into the views, and queue resets it to -1.
        task.setErrorCode(errorCode);
        task.errorCode = errorCode;
        finished(task, new ObserverCall() {
            @Override
            public void call(DownloadObserver observer) {
                observer.onFailure();
            }
        });
    }

    @Override
    public void onDelete(DownloadTask downloadTask) {
        final Task task = (Task) downloadTask;
        synchronized (this) {
            // The task is removed before finished runs, so runNext cannot pick it again. Observers
            // are told onStop, the same call a plain stop makes.
            tasks.remove(task);
        }
        finished(task, new ObserverCall() {
            @Override
            public void call(DownloadObserver observer) {
                observer.onStop();
            }
        });
    }

    // ---------------------------------------------------------------- internals

    private interface ObserverCall {
        /**
         * Carries one worker event to each observer, so notifyObservers can deliver every event
         * type through one path.
         */
        void call(DownloadObserver observer);
    }

    private String defaultPath(RecordInfo record) {
        // The name format isRecordFileExists in the playback screens looks for: "T" for header
        // recordings, "C" for the others.
        return RecordFileUtils.buildRecordFilePaths(record.getDeviceSnCode(),
                RecordInfo.RecordEventType.CloudHeaderRecord == record.getEventType() ? "T" : "C",
                record.getStartTime())[0];
    }

    /**
     * Not synchronized itself, because every caller already holds the manager's lock. Matching is
     * by record id, not by object.
     */
    private Task findTaskOf(RecordInfo record) {
        if (record == null) {
            return null;
        }
        for (Task task : tasks) {
            if (task.record.getId() == record.getId()) {
                return task;
            }
        }
        return null;
    }

    /**
     * Matches by identity against the four views a task hands out, so equal-looking copies do not
     * match. It locks the same monitor its synchronized callers already hold, which Java locks
     * allow.
     */
    private synchronized Task taskOf(Object view) {
        for (Task task : tasks) {
            if (view != null && (view == task.item || view == task.entity || view == task.downloadRecord || view == task.fileInfo)) {
                return task;
            }
        }
        return null;
    }

    private static int stateOf(Task task) {
        return task == null ? -1 : task.getState();
    }

    private void queue(Task task) {
        // Called only with the manager's lock held. Resetting the size to 0 also resets getOffset,
        // so the next run starts at the beginning of the file, and the error code goes back to -1.
        task.setState(STATE_WAITING);
        task.setDownloadedSize(0L);
        task.setProgress(0f);
        task.errorCode = -1;
        task.sync();
    }

    private void restart(Task task) {
        if (task == null) {
            return;
        }
        synchronized (this) {
            // The running task is skipped so that its progress is not reset while the worker is
            // using it, and a task that is no longer in the list is not brought back.
            if (task == running || !tasks.contains(task)) {
                return;
            }
            queue(task);
        }
        // runNext is called after the lock is released, as every caller here does.
        runNext();
    }

    private void stop(Task task) {
        if (task == null) {
            return;
        }
        ProcessDownloadWorker current = null;
        synchronized (this) {
            // The running task is only taken note of here; its worker is stopped after the lock is
            // released.
            if (task == running) {
                current = worker;
            } else if (task.getState() == STATE_WAITING) {
                // A waiting task is marked stopped and synced directly, with no observer call and
                // no RecordDownloadStateEvent; runNext then skips it.
                task.setState(STATE_STOPPED);
                task.sync();
            }
        }
        if (current != null) {
            // The worker reports onStop, which starts the next waiting task.
            current.stop();
        }
    }

    private void delete(Task task) {
        if (task == null) {
            return;
        }
        ProcessDownloadWorker current = null;
        synchronized (this) {
            // The running task stays in the list until the worker's onDelete; any other task is
            // removed at once.
            if (task == running) {
                current = worker;
            } else {
                tasks.remove(task);
            }
        }
        if (current != null) {
            // The worker reports onDelete, which drops the task and starts the next one.
            current.cancel2();
        } else {
            // A non-running task gets its state event here, but its observers are not called.
            postState(task);
        }
    }

    private void addObserver(Task task, DownloadObserver observer) {
        // Each task's observer list has its own lock, separate from the manager's, so adding an
        // observer does not wait on the manager's lock.
        if (task != null && observer != null) {
            synchronized (task.observers) {
                if (!task.observers.contains(observer)) {
                    task.observers.add(observer);
                }
            }
        }
    }

    private void removeObserver(Task task, DownloadObserver observer) {
        if (task != null) {
            synchronized (task.observers) {
                task.observers.remove(observer);
            }
        }
    }

    private void notifyObservers(Task task, final ObserverCall call) {
        final List<DownloadObserver> observers;
        synchronized (task.observers) {
            // Delivery uses a copy taken at this point: an observer removed after this line still
            // gets this call, and one added afterwards does not.
            observers = new ArrayList<>(task.observers);
        }
        // A Handler runs posted work in posting order, so calls reach observers on the main thread
        // in the order this method was called.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadObserver observer : observers) {
                    call.call(observer);
                }
            }
        });
    }

    /** A task left the running slot: observers and screens are told, then the next one starts. */
    private void finished(Task task, ObserverCall call) {
        // The views are synced before the slot is freed and observers are told, so anything they
        // read already shows the final state.
        task.sync();
        synchronized (this) {
            // The slot is cleared only when this task is the running one, so a late callback from
            // a worker dropped by removeAllTasks leaves any newer run alone.
            if (task == running) {
                running = null;
                worker = null;
            }
        }
        notifyObservers(task, call);
        postState(task);
        // The next waiting task starts only after the old task's end has been reported.
        runNext();
    }

    private void postState(Task task) {
        // The event carries the live FileInfo, whose getters read the task when they are called.
        EventBus.getDefault().post(new RecordDownloadStateEvent(task.fileInfo));
    }

    private void runNext() {
        ProcessDownloadWorker next = null;
        synchronized (this) {
            if (running != null) {
                return;
            }
            // Scans in creation order and takes the first waiting task; if none is waiting,
            // running stays null and no worker is made.
            for (Task task : tasks) {
                if (task.getState() == STATE_WAITING) {
                    running = task;
                    worker = new ProcessDownloadWorker(this, task, mainHandler);
                    next = worker;
                    break;
                }
            }
        }
        if (next != null) {
            // Started after the lock is released.
            next.start();
        }
    }

    /**
     * One record's download, in the form the worker reads (DownloadTask) and with the views the
     * screens use.
     */
    private static final class Task extends DownloadTask {
        final RecordInfo record;
        final String key;
        final int index;
        /**
         * Not final, because updateTask replaces it; Entity, RecordView and FileInfo read it on
         * every call.
         */
        String savePath;
        /**
         * -1 means no error; onError sets it and queue clears it.
         */
        int errorCode = -1;
        final List<DownloadObserver> observers = new ArrayList<>();
        /**
         * These four views are what screens hold, and taskOf finds this task from any of them by
         * identity.
         */
        final DownloadItem item = new DownloadItem();
        final DownloadEntity entity;
        final RecordView downloadRecord;
        final FileInfo fileInfo;

        Task(RecordInfo record, String key, String savePath, int index) {
            this.record = record;
            this.key = key;
            this.savePath = savePath;
            this.index = index;
            this.fileName = record.getFileName();
            this.entity = new Entity(this);
            this.downloadRecord = new RecordView(this);
            this.fileInfo = new FileInfo(this);
            // A new task starts in the waiting state; startDownload still runs queue on it,
            // because its state is not downloading.
            setState(STATE_WAITING);
        }

        /** Copies the task's state into its views. */
        void sync() {
            // Copies the state into item, entity and downloadRecord only; fileInfo holds no copied
            // fields and reads the task directly.
            item.setStatus(getState());
            item.setProgress(progress());
            item.setErrorCode(errorCode);
            entity.setState(getState());
            entity.setProgress(progress());
            entity.setDownloadedSize(getDownloadedSize());
            entity.setErrorCode(errorCode);
            // recordState is 1 only for a done task, and 0 for every other state.
            entity.setRecordState(getState() == STATE_DONE ? 1 : 0);
            downloadRecord.setStatus(getState());
            downloadRecord.setProgress(progress());
            downloadRecord.setDownloadedSize(getDownloadedSize());
            downloadRecord.setErrorCode(errorCode);
        }

        float progress() {
            if (getState() == STATE_DONE) {
                return 1f;
            }
            // A fraction from 0 to 1: 300 of 1200 bytes gives 0.25, and a total of 0 gives 0.
            return getTotalSize() > 0 ? (float) getDownloadedSize() / getTotalSize() : 0f;
        }

        @Override
        public String getDeviceSn() {
            return record.getDeviceSnCode();
        }

        @Override
        public String getEncryptKey() {
            // With a null or empty key, the device serial number is used as the encryption key.
            return TextUtils.isEmpty(key) ? record.getDeviceSnCode() : key;
        }

        @Override
        public String getStartTime() {
            // The long times are passed as decimal strings, so a start time of 1500 becomes
            // "1500".
            return String.valueOf(record.getStartTime());
        }

        @Override
        public String getEndTime() {
            return String.valueOf(record.getEndTime());
        }

        @Override
        public String getFileName() {
            return record.getFileName();
        }

        @Override
        public int getIndex() {
            return index;
        }

        @Override
        public long getOffset() {
            // The worker's offset is the downloaded size, which queue sets to zero before each
            // run.
            return getDownloadedSize();
        }

        @Override
        public String getRecordId() {
            return String.valueOf(record.getId());
        }

        @Override
        public String getSavePath() {
            return savePath;
        }
    }

    /** A task as the download list shows it. */
    private static final class Entity extends DownloadEntity {
        private final Task task;

        Entity(Task task) {
            this.task = task;
        }

        @Override
        public String getDeviceId() {
            return task.record.getDeviceSnCode();
        }

        @Override
        public int getChannelId() {
            try {
                // Parses the channel index: "3" gives 3, while a null or non-numeric index such as
                // "ch3" throws NumberFormatException and gives 0.
                return Integer.parseInt(task.record.getChannelIndex());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        @Override
        public String getTitle() {
            return task.record.getChannelName();
        }

        @Override
        public String getDescription() {
            // The name part of the current save path, so it follows any path change made by
            // updateTask.
            return RecordFileUtils.getFileName(task.savePath);
        }

        @Override
        public String getFilePath() {
            return task.savePath;
        }

        @Override
        public String getThumbnailUrl() {
            return task.record.getBackgroudThumbUrl();
        }
    }

    /** A task as the record screens keep it. */
    private static final class RecordView extends RecordItem {
        private final Task task;
        /** Set by screens that requeue the record: the path to save it to. */
        private String password;

        RecordView(Task task) {
            this.task = task;
        }

        @Override
        public void setPassword(String password) {
            // The password is stored here as well as in the parent, so updateTask can read it from
            // this field as the new save path.
            super.setPassword(password);
            this.password = password;
        }

        @Override
        public String getName() {
            return RecordFileUtils.getFileName(task.savePath);
        }
    }

    /** A task's record and the file it is written to. */
    private static final class FileInfo extends RecordFileInfo {
        private final Task task;

        FileInfo(Task task) {
            this.task = task;
        }

        @Override
        public long getRecordId() {
            // FileInfo copies nothing: each getter reads the task when called, so it stays current
            // without sync.
            return task.record.getId();
        }

        @Override
        public String getRecordName() {
            return task.record.getFileName();
        }

        @Override
        public String getName() {
            return RecordFileUtils.getFileName(task.savePath);
        }
    }
}
