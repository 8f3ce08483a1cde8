package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Checks a device password and answers with a result code: 60000 passes; 60001 empty; 59999
 * holds characters outside letters, digits and printable symbols; 60002 shorter than 8;
 * 60003 longer than 32; 60005 too simple (fewer than two of letters, digits and symbols).
 * The two-string forms check the second string, the one the user typed last.
 */
public class PasswordChecker {
    private static final int VALID = 60000;
    private static final int EMPTY = 60001;
    private static final int ILLEGAL_CHAR = 59999;
    private static final int TOO_SHORT = 60002;
    private static final int TOO_LONG = 60003;
    private static final int TOO_SIMPLE = 60005;
    private static final int MIN_LENGTH = 8;
    private static final int MAX_LENGTH = 32;

    public static int check(String first, String password, Context context) {
        return validatePassword(password);
    }

    public static int checkPassword(String first, String password, Context context) {
        return validatePassword(password);
    }

    public static int validatePassword(Context context, String password) {
        return validatePassword(password);
    }

    public static int validatePassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return EMPTY;
        }
        if (!password.matches("[\\x21-\\x7e]+")) {
            return ILLEGAL_CHAR;
        }
        if (password.length() < MIN_LENGTH) {
            return TOO_SHORT;
        }
        if (password.length() > MAX_LENGTH) {
            return TOO_LONG;
        }
        int kinds = 0;
        if (password.matches(".*[a-zA-Z].*")) {
            kinds++;
        }
        if (password.matches(".*[0-9].*")) {
            kinds++;
        }
        if (password.matches(".*[^a-zA-Z0-9].*")) {
            kinds++;
        }
        return kinds < 2 ? TOO_SIMPLE : VALID;
    }
}
