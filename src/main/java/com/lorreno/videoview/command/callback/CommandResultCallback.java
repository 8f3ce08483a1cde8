package com.lorreno.videoview.command.callback;

/**
 * Told the result of a command sent to one window.
 */
public interface CommandResultCallback {
    void onSuccess(int winId, String result);

    void onFailure(int winId);
}
