package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;

/**
 * Two independent setters, one taking an int and one taking a string.
 */
public interface IntStringView extends MvpView {
    void setIntValue(int value);

    void setStringValue(String string);
}
