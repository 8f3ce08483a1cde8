/*
 * Handler that forwards each message to a weakly held MessageListener. Messages are dropped once
 * the listener has been collected or the released flag is set.
 */
package com.mm.android.common.baseclass;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class WeakMessageHandler extends Handler {

    private WeakReference<MessageListener> listenerRef;
    private AtomicBoolean released = new AtomicBoolean(false);

    public WeakMessageHandler(MessageListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        if (released.get()) {
            return;
        }

        // A null reference is treated like a collected listener.
        MessageListener listener = listenerRef == null ? null : listenerRef.get();
        if (listener == null) {
            return;
        }
        listener.onMessage(msg);
    }
}
