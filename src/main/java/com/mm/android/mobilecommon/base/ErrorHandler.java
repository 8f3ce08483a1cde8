package com.mm.android.mobilecommon.base;

import android.os.Looper;
import android.os.Message;

import com.mm.android.mobilecommon.utils.ErrorReporter;

/**
 * Reports the error code in arg1. BaseHandler only calls handleError for codes ErrorFilter
 * accepts.
 * <p>
 * Subclasses take their results as processMessage, or under one of the names handleBusiness,
 * onResponse or handleError: processMessage falls through to those, and reaches handleError
 * only when a subclass overrides it to take its results there.
 */
public abstract class ErrorHandler extends BaseHandler {
    /** Whether a subclass overrides handleError, taking its results there. */
    private final boolean resultsInHandleError = declaresOwn("handleError");

    public ErrorHandler() {

    }

    public ErrorHandler(Looper looper) {
        super(looper);
    }

    private boolean declaresOwn(String name) {
        try {
            return getClass().getMethod(name, Message.class).getDeclaringClass() != ErrorHandler.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    @Override
    public void processMessage(Message msg) {
        handleBusiness(msg);
    }

    public void handleBusiness(Message msg) {
        onResponse(msg);
    }

    public void onResponse(Message msg) {
        if (resultsInHandleError) {
            handleError(msg);
        }
    }

    @Override
    public void handleError(Message msg) {
        super.handleError(msg);
        ErrorReporter.report(msg.arg1);
    }
}
