package com.mm.android.mobilecommon.eventbus.event;

/**
 * Forces the user out: code -2 logs out, -1 carries the error code in the message text, any
 * other code is itself the error code.
 */
public class LoginOutEvent {
    private final int code;
    private final String message;

    public LoginOutEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
