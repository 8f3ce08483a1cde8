package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;

/**
 * Parallels LargeSwitchView with BigSwitch-prefixed names. clearBigSwitch, clearBigSwitchState and
 * resetBigSwitch are three distinct calls, and showBigSwitchLoading pairs with
 * hideBigSwitchLoading.
 */
public interface BigSwitchView extends MvpView {
    void setBigSwitchChecked(boolean checked);

    void clearBigSwitch();

    void setBigSwitchEnabled(boolean enabled);

    void setBigSwitchLocked(boolean locked);

    void setBigSwitchSize(int textSize);

    void refreshBigSwitch();

    void showBigSwitchLoading();

    void hideBigSwitchLoading();

    void setBigSwitchVisible(boolean visible);

    void setBigSwitchColor(int color);

    void resetBigSwitch();

    void setBigSwitchFocused(boolean focused);

    void setBigSwitchSelected(boolean selected);

    void showBigSwitch();

    void setBigSwitchOn(boolean on);

    void setBigSwitchEditable(boolean editable);

    void setBigSwitchAnimated(boolean animated);

    void setBigSwitchBordered(boolean bordered);

    void setBigSwitchHighlighted(boolean highlighted);

    void clearBigSwitchState();

    void setBigSwitchExpanded(boolean expanded);

    void setBigSwitchHidden(boolean hidden);

    void setBigSwitchInverted(boolean inverted);

    void setBigSwitchClickable(boolean clickable);

    void hideBigSwitch();
}
