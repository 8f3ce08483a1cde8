/*
 * Handler that delivers messages only while its weakly held view is present and active, running
 * onPrepare and then onHandle.
 */
package com.mm.android.mobilecommon.base;

import android.os.Message;

import com.mm.android.mobilecommon.base.mvp.MvpView;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T extends MvpView> extends ErrorHandler {
    WeakReference<T> viewRef;

    public WeakHandler(WeakReference<T> viewRef) {
        this.viewRef = viewRef;
    }

    /**
     * Overriding processMessage bypasses ErrorHandler's handleBusiness and onResponse chain for
     * every subclass.
     */
    @Override
    public void processMessage(Message msg) {
        if (viewRef == null || viewRef.get() == null || !viewRef.get().isActive()) {
            return;
        }
        onPrepare();
        onHandle(msg);
    }

    protected abstract void onPrepare();

    protected abstract void onHandle(Message msg);

    public abstract void onFinish();
}
