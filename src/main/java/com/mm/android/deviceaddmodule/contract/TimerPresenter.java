package com.mm.android.deviceaddmodule.contract;

/**
 * Start and stop control, plus setTimeText for the displayed time text.
 */
public interface TimerPresenter {

    void start();

    void stop();

    void setTimeText(String timeText);

}
