package com.lorreno.videoview.command;

/**
 * Runs commands on a window and reports their results.
 */
public interface CommandExecutor {

    /**
     * A result callback in the form of a code and a message: success is code 0 with the result.
     */
    abstract class CommandResultCallback
            implements com.lorreno.videoview.command.callback.CommandResultCallback {

        public abstract void onResult(int code, String result);

        public abstract void onError(int winId);

        @Override
        public void onSuccess(int winId, String result) {
            onResult(0, result);
        }

        @Override
        public void onFailure(int winId) {
            onError(winId);
        }
    }
}
