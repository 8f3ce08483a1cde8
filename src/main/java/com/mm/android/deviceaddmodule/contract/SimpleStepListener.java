/*
 * Step callback with no-op onNext and onCancel defaults; start and release are required.
 */
package com.mm.android.deviceaddmodule.contract;

public interface SimpleStepListener {
    default void onNext() {
    }

    default void onCancel() {
    }

    void start();

    void release();
}
