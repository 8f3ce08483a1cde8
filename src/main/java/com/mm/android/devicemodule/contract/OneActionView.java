package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * setActionIndex takes an int index, while performOneAction takes no arguments.
 */
public interface OneActionView extends Presenter {
    void performOneAction();

    void setActionIndex(int index);
}
