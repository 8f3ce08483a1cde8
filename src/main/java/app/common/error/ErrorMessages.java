/*
 * Turns a failed request's BusinessException into display text by passing its error code to
 * ErrorCodeHelper; the other three methods give the same result.
 */
package app.common.error;

import android.content.Context;

import app.resource.ErrorCodeHelper;

import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * The text shown for a failed request's BusinessException; see ErrorCodeHelper.
 */
public final class ErrorMessages {
    private ErrorMessages() {
    }

    public static String getErrorMessage(BusinessException e, Context context) {
        // A null exception is looked up as code 1, the same code BusinessTask sends for an
        // unexpected failure.
        return ErrorCodeHelper.getErrorMessage(e == null ? 1 : e.errorCode, context);
    }

    public static String getErrorText(BusinessException e, Context context) {
        return getErrorMessage(e, context);
    }

    public static String getMessage(BusinessException e, Context context) {
        return getErrorMessage(e, context);
    }

    public static String toMessage(BusinessException e, Context context) {
        return getErrorMessage(e, context);
    }
}
