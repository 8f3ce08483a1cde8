/*
 * Turns list-query results into callbacks for a view that WeakHandler has already found present
 * and active.
 */
package com.mm.android.mobilecommon.base;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 处理列表查询操作
 *
 */
public abstract class ListHandler<T> extends WeakHandler {
    public ListHandler(WeakReference viewRef) {
        super(viewRef);
    }

    @Override
    public void onHandle(Message msg) {
        // Checked again after onPrepare has run, so a cancel made there stops this result.
        if (isCancelled()) {
            return;
        }
        switch (msg.what) {
            // what 1 is a finished load. A non-empty list goes to onDataLoaded first. For an empty
            // or non-empty list alike, isEndOfData then picks onLoadComplete, or otherwise
            // onLoadError with false.
            case 1:
                //已完成一次加载
                List<T> list = (List<T>) msg.obj;
                if (list == null || list.isEmpty()) {
                    if (isEndOfData(msg)) {
                        onLoadComplete();
                    } else {
                        onLoadError(false, msg);
                    }
                } else {
                    onDataLoaded(list);
                    if (isEndOfData(msg)) {
                        //数据已经全部加载完毕
                        onLoadComplete();
                    } else {
                        onLoadError(false, msg);
                    }
                }
                break;
            // Only error codes that ErrorFilter rejects arrive here, because BaseHandler sends
            // accepted codes to handleError instead.
            case 2:
                onLoadError(true, msg);
                break;
            default:
                break;
        }
    }

    public abstract void onLoadError(boolean fromErrorHandler, Message msg);

    public abstract boolean isEndOfData(Message msg);

    public abstract void onLoadComplete();

    public abstract void onDataLoaded(List<T> list);
}
