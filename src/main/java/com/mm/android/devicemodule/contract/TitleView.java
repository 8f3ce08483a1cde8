package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;

/**
 * setTitle and showTitleText both take a title string; setTitleColor takes an int color.
 */
public interface TitleView extends MvpView {
    void hideTitle();

    void showSubtitle(String subtitle);

    void showTitleText(String title);

    void setTitle(String title);

    void setTitleColor(int color);

    void setTitleVisible(boolean visible);
}
