package com.mm.android.mobilecommon.jsbridge;

/**
 * Sends a handler's answer back to the page.
 */
public interface CallbackFunction {
    void onCallback(String data);
}
