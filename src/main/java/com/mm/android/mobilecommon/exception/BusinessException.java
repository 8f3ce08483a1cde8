package com.mm.android.mobilecommon.exception;

/**
 * A failed business call. errorCode names the failure (9 is the generic one, 4002 and the 303x
 * codes come from the device calls); expandCode and errorDescription carry what the server added.
 */
public class BusinessException extends Exception {
    public int errorCode;
    public int expandCode;
    public String errorDescription;

    public BusinessException(int errorCode) {
        super("error code " + errorCode);
        this.errorCode = errorCode;
    }
}
