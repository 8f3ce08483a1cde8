package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;

/**
 * View contract for an option screen with a switch, a checked id, a selected index and a tip.
 */
public interface OptionsView extends MvpView {
    /**
     * 设置开关状态
     * @param isChecked 是否选中开关
     */
    default void setSwitchChecked(boolean isChecked) {
    }

    /**
     * @param checkedId 选中项的id
     */
    default void setCheckedId(int checkedId) {
    }

    /**
     * @param selectedIndex 选中项的下标
     */
    default void setSelectedIndex(int selectedIndex) {
    }

    /**
     * @param visible 是否显示
     */
    default void setTipVisible(boolean visible) {
    }

    /**
     * No range is declared for mode, so callers and implementations must agree on its values.
     */
    default void setMode(int mode) {
    }

    void onDialogButtonClick(int requestCode);

    void showMaxSensitivityLayout(boolean isMaxLevel);

    void selectLevel(int level);

    void setInitialLevel(int level);

    void setSixLevelsSupported(boolean isMaxLevel);

    void onSensitivitySaved(int selectedLevel);

    void createPresenter();

    // The motion-detect presenter's names.

    /** The levels can be shown once the device's sensitivity was read. */
    default void setOptionA(boolean loaded) {
        if (loaded) {
            showMaxSensitivityLayout(false);
        }
    }
}
