package com.mm.android.deviceaddmodule.contract;

/**
 * Two exits from a step: proceed with onNext or leave with onCancel.
 */
public interface SimpleStepListener {
    void onNext();

    void onCancel();
}
