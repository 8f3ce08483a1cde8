package com.mm.android.easy4ip.me.localfile.task;

import android.os.AsyncTask;

import shared.module.core.media.store.LocalFileDataManager;

/**
 * Loads the local photos ("photo") or videos (any other type) in the background, then tells the
 * listener on the main thread.
 */
public class LocalFileLoadTask extends AsyncTask<Void, Void, Void> {
    private final LocalFileDataManager manager;
    private final String type;
    private final LoadListener listener;

    public interface LoadListener {
        void onLoaded();
    }

    public LocalFileLoadTask(LocalFileDataManager manager, String type, LoadListener listener) {
        this.manager = manager;
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if ("photo".equals(type)) {
            manager.loadPhotos();
        } else {
            manager.loadVideos();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (listener != null) {
            listener.onLoaded();
        }
    }
}
