/*
 * Contract for a view with an on/off switch: set its enabled state and mode, read the switch,
 * refresh, or show an empty or loading state.
 */
package com.mm.android.easy4ip.me.settings.contract;

public interface ToggleView {
    /**
     * 设置可用状态
     */
    void setEnabledState(boolean enabled);

    /**
     * 获得开关状态
     */
    boolean isChecked();

    /**
     * 设置模式
     */
    void setMode(int mode);

    void refresh();

    /**
     * 显示空view
     */
    void showEmpty();

    /**
     * 显示loading
     */
    void showLoading();
}
