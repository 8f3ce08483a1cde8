package com.mm.android.mobilecommon.base;

import android.os.Looper;
import android.os.Message;

import com.mm.android.mobilecommon.utils.ErrorReporter;

/**
 * Reports the error code in arg1. BaseHandler only calls handleError for codes ErrorFilter
 * accepts.
 */
public abstract class ErrorHandler extends BaseHandler {
    public ErrorHandler() {

    }

    public ErrorHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleError(Message msg) {
        super.handleError(msg);
        ErrorReporter.report(msg.arg1);
    }
}
