package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * isChecked and isEnabled are separate queries, so checked state and enabled state are reported
 * independently.
 */
public interface ToggleView extends Presenter {
    boolean isChecked();

    boolean isEnabled();

    void setToggleEnabled(boolean enabled);

    void refreshToggle();

    void toggle();
}
