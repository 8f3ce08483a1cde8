package com.mm.android.mobilecommon.utils;

import android.text.TextUtils;

/**
 * Sorts out the errors that end the user's session (sign-in no longer valid, or signed in on
 * another phone). Those go to ErrorReporter, which sends the user back to sign-in, instead of
 * to the screen that made the request.
 */
public class ErrorFilter {
    /** The sign-in is no longer valid. */
    private static final int SESSION_INVALID = 2027;
    /** The account signed in on another phone. */
    private static final int SIGNED_IN_ELSEWHERE = 40004;
    private static final int SIGNED_IN_ELSEWHERE_2 = 40005;
    /** Forced out, the reason given elsewhere. */
    private static final int FORCED_OUT = -1;

    public static boolean shouldReport(int code) {
        return code == SESSION_INVALID || code == SIGNED_IN_ELSEWHERE || code == SIGNED_IN_ELSEWHERE_2 || code == FORCED_OUT;
    }

    public static boolean shouldReport(String code) {
        return isReportableError(code);
    }

    /** An error text holding a session-ending code. */
    public static boolean isReportableError(String error) {
        return !TextUtils.isEmpty(error) && error.trim().matches("-?\\d+") && shouldReport(parseCode(error));
    }

    /** A session-ending error: no other source is worth trying. */
    public static boolean isTerminalError(int code) {
        return shouldReport(code);
    }

    /** The number in the text; -1 when it holds none. */
    public static int parseCode(String text) {
        if (text == null) {
            return -1;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
