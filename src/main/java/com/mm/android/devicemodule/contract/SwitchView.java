package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * Enabled, locked, visible and on are queried separately; no one of these methods implies another.
 */
public interface SwitchView extends Presenter {
    void setChecked(boolean checked);

    boolean isSwitchEnabled();

    void refreshSwitch();

    boolean isLocked();

    boolean isVisible();

    boolean isSwitchOn();

    void hideSwitch();

    boolean isEnabled();

    void setSwitchEnabled(boolean enabled);

    void showSwitchLoading();

    void toggleSwitch();
}
