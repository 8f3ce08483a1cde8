package app.resource;

import android.content.Context;

import com.mm.android.yale.R;

/**
 * Turns the error code of a failed request (arg1 of a what 2 message, or
 * BusinessException.errorCode) into the text shown to the user. Code 1 is a network failure,
 * code 9 a request without a usable reply, codes 23020 to 23022 a wrong verification code (they
 * share one hint), 22001 a wrong password, 23002 an account already registered; every other
 * code shows the unknown-error text.
 * The methods named ...Id, ...Res, ...ResId, getErrorTip and the one-argument getErrorMessage
 * return the string resource id; those taking a Context return the text.
 */
public final class ErrorCodeHelper {
    private static final int ERROR_NETWORK = 1;
    private static final int ERROR_REPLY = 9;

    private ErrorCodeHelper() {
    }

    public static int getErrorResId(int errorCode) {
        switch (errorCode) {
            case ERROR_NETWORK:
                return R.string.common_network_exception;
            case ERROR_REPLY:
                return R.string.request_failed;
            case 23020:
            case 23021:
            case 23022:
                return R.string.account_reset_password_code_error;
            case 22001:
                return R.string.passwordErrorTip;
            case 23002:
                return R.string.emailAlreadyRegistered;
            default:
                return R.string.common_unknown_error;
        }
    }

    public static int getErrorMessage(int errorCode) {
        return getErrorResId(errorCode);
    }

    public static int getErrorMessageId(int errorCode) {
        return getErrorResId(errorCode);
    }

    public static int getErrorMessageRes(int errorCode) {
        return getErrorResId(errorCode);
    }

    public static int getErrorStringId(int errorCode) {
        return getErrorResId(errorCode);
    }

    public static int getErrorStringRes(int errorCode) {
        return getErrorResId(errorCode);
    }

    public static int getErrorTip(int errorCode) {
        return getErrorResId(errorCode);
    }

    public static int getErrorTipId(int errorCode) {
        return getErrorResId(errorCode);
    }

    public static int getErrorTipRes(int errorCode) {
        return getErrorResId(errorCode);
    }

    public static int getErrorTipResId(int errorCode) {
        return getErrorResId(errorCode);
    }

    public static int getMessageResId(int errorCode) {
        return getErrorResId(errorCode);
    }

    public static String getErrorMessage(int errorCode, Context context) {
        return context.getString(getErrorResId(errorCode));
    }

    public static String getErrorTip(int errorCode, Context context) {
        return getErrorMessage(errorCode, context);
    }

    public static String getMessage(int errorCode, Context context) {
        return getErrorMessage(errorCode, context);
    }

    /**
     * The text followed by the code, e.g. "Unknown error (3036)".
     */
    public static String getErrorDescription(int errorCode, Context context) {
        return getErrorMessage(errorCode, context) + " (" + errorCode + ")";
    }

    /**
     * The code with the name of its text resource, for logs, e.g. "3036 common_unknown_error".
     */
    public static String getErrorDescription(int errorCode) {
        return errorCode + " " + describe(getErrorResId(errorCode));
    }

    private static String describe(int resId) {
        if (resId == R.string.common_network_exception) {
            return "common_network_exception";
        }
        if (resId == R.string.request_failed) {
            return "request_failed";
        }
        if (resId == R.string.account_reset_password_code_error) {
            return "account_reset_password_code_error";
        }
        if (resId == R.string.passwordErrorTip) {
            return "passwordErrorTip";
        }
        if (resId == R.string.emailAlreadyRegistered) {
            return "emailAlreadyRegistered";
        }
        return "common_unknown_error";
    }
}
