package com.mm.android.deviceaddmodule.contract;

/**
 * Moves the flow one step forward or one step back.
 */
public interface ConnectStepListener {
    void onNext();

    void onPrevious();
}
