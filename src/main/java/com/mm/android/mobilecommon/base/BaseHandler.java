/*
 * Handler base that drops every message once cancel has been called, and routes error messages. A
 * message with what 2 is logged first. If ErrorFilter.shouldReport accepts its arg1 code, it goes
 * to handleError alone; otherwise it falls through to processMessage like any other message.
 */
package com.mm.android.mobilecommon.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.android.mobilecommon.utils.ErrorFilter;
import com.mm.android.mobilecommon.utils.Logger2;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseHandler extends Handler {
    /**
     * Atomic, so a cancel made on another thread is seen by handleMessage on the looper thread.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);

    public BaseHandler() {
    }

    public BaseHandler(Looper looper) {
        super(looper);
    }

    public void handleError(Message msg) {
    }

    public abstract void processMessage(Message msg);

    public void cancel() {
        cancelled.set(true);
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (cancelled.get()) {
            return;
        }

        if (msg.what == 2) {
            Logger2.log("LorreNo.BaseHandler", "base hander throw exception. what =" + msg.what);

            if (ErrorFilter.shouldReport(msg.arg1)) {
                handleError(msg);

                return;
            }
        }

        processMessage(msg);
    }
}
