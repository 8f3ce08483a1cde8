package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;

/**
 * Switch-level and list-level state are set separately: setSwitchEnabled versus setListEnabled,
 * and setSwitchVisible versus setListVisible. selectSwitch takes a position.
 */
public interface SwitchListView extends MvpView {
    void showSwitchTitle(String title);

    void setSwitchVisible(boolean visible);

    void setSwitchCount(int count);

    void updateSwitch(String title, boolean checked);

    void setSwitchEnabled(boolean enabled);

    void setListEnabled(boolean listEnabled);

    void setListVisible(boolean visible);

    void setSwitchOn(boolean on);

    void selectSwitch(int pos);

    void setLoadingVisible(boolean visible);

    void setSwitchEditable(boolean editable);

    void setSaveEnabled(boolean enabled);

    void clearSwitches();

    void refreshSwitches();
}
