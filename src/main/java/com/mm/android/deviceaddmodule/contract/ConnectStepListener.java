/*
 * Step callback with no-op onNext and onPrevious defaults; cancel and start are required.
 */
package com.mm.android.deviceaddmodule.contract;

public interface ConnectStepListener {
    default void onNext() {
    }

    default void onPrevious() {
    }

    void cancel();

    void start();
}
