package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;

/**
 * Each boolean setter controls its own flag. Enabled, editable, clickable and readOnly are
 * distinct calls, as are checked, on and selected. Sizing uses the int setters setSwitchTextSize,
 * setSwitchWidth, setSwitchHeight and setSwitchPadding.
 */
public interface LargeSwitchView extends MvpView {
    void setSwitchIndex(int index);

    boolean isSwitchOn();

    void setSwitchOn(boolean on);

    void showSwitch(String title, boolean enabled);

    void setSwitchVisible(boolean visible);

    void setSwitchColor(int color);

    void setSwitchEnabled(boolean enabled);

    void setSwitchLocked(boolean locked);

    void setSwitchTextSize(int textSize);

    void setSwitchChecked(boolean checked);

    void setSwitchEditable(boolean editable);

    boolean isSwitchEnabled();

    void setSwitchFocused(boolean focused);

    void setSwitchSelected(boolean selected);

    void setSwitchHighlighted(boolean enabled);

    void setSwitchLoading(boolean loading);

    void setSwitchExpanded(boolean expanded);

    void setSwitchHidden(boolean hidden);

    void setSwitchWidth(int width);

    void setSwitchInverted(boolean inverted);

    void setSwitchHeight(int height);

    void setSwitchClickable(boolean clickable);

    void setSwitchReadOnly(boolean readOnly);

    void clearSwitch();

    void setSwitchAnimated(boolean animated);

    void setSwitchPadding(int padding);

    void setSwitchBordered(boolean bordered);

    void setSwitchShadowed(boolean shadowed);
}
