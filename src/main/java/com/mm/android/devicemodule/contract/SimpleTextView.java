package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;

/**
 * View contract that navigates by position, shows status text, reports a three-part selection and
 * finishes with a result; the text defaults do nothing.
 */
public interface SimpleTextView extends MvpView {
    default void clearText() {
    }

    default void showText(String text) {
    }

    void onNavigate(int position);

    void finishWithResult();

    void setStatusText(String text);

    void onSelected(String first, String second, String third);

    // The device-address presenter's names.
}
