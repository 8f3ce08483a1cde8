package com.mm.android.deviceaddmodule.contract;

/**
 * Failed, connected and finished are separate flags; setState takes an int state code.
 */
public interface ConnectStatePresenter {

    boolean isFailed();

    boolean isConnected();

    boolean isFinished();

    void setState(int state);

}
