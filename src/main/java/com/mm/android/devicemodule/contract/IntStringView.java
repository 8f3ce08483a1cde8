package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;

/**
 * Two independent setters, one taking an int and one taking a string.
 */
public interface IntStringView extends MvpView {
    default void setIntValue(int value) {
    }

    default void setStringValue(String string) {
    }

    void onRecordSaved(String url);

    // The ring-upload presenter's name: the uploaded ring's layout or text resource.
}
