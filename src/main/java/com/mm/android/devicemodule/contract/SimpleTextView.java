package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;

/**
 * clearText takes no arguments; showText takes the string to show.
 */
public interface SimpleTextView extends MvpView {
    void clearText();

    void showText(String text);
}
