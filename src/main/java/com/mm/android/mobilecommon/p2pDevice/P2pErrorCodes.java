package com.mm.android.mobilecommon.p2pDevice;

/**
 * Device login error codes.
 */
public class P2pErrorCodes {
    /** The login result "wrong password". */
    private static final int LOGIN_PASSWORD = 1;
    /** The device SDK's "wrong password" error (0x80000000 | 100). */
    private static final int SDK_LOGIN_PASSWORD = 0x80000000 | 100;

    public static boolean isPasswordError(int error) {
        return error == LOGIN_PASSWORD || error == SDK_LOGIN_PASSWORD;
    }
}
