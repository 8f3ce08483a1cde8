package com.mm.android.mobilecommon.jsbridge;

/**
 * Handles one named call from the page: data is what the page sent; the answer goes back through
 * callback.
 */
public interface BridgeHandler {
    void handle(String data, CallbackFunction callback);
}
