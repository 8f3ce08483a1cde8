package com.mm.easy4ip.dhcommonlib.p2plogin;

/**
 * The outcome of a device login: the login handle (0 when the login failed), the error code and
 * the number of channels the device reported. handle, loginHandle, loginId and userId all hold the handle.
 */
public class LoginResult {
    public long handle;
    public long loginHandle;
    public long loginId;
    public int errorCode;
    public int channelNum;
    public long userId;

    public LoginResult() {
    }

    public LoginResult(long handle, int errorCode, int channelNum) {
        this.handle = handle;
        this.loginHandle = handle;
        this.loginId = handle;
        this.userId = handle;
        this.errorCode = errorCode;
        this.channelNum = channelNum;
    }
}
