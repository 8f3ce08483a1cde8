/*
 * Presenter for the AP flow: start, stop, retry, cancel, finish, and errors reported with a code
 * and message.
 */
package com.mm.android.deviceaddmodule.contract;

public interface ApPresenter {
    void start();

    void stop();

    void onError(int code, String message);

    void retry();

    void cancel();

    void finish();

}
