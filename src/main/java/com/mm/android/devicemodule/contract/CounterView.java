package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * setCounter takes an absolute value, while addCounter takes a delta to apply.
 */
public interface CounterView extends Presenter {
    void resetCounter();

    void setCounter(int initialValue);

    void addCounter(int delta);
}
