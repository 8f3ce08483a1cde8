/*
 * Contract for a version screen: show the current version name and details, offer an update
 * dialog, set the auto-update switch and hide loading.
 */
package com.mm.android.easy4ip.me.settings.contract;

import com.mm.android.mobilecommon.entity.user.AppVersionInfo;

public interface VersionView {
    /**
     * 隐藏loading
     */
    void hideLoading();

    /**
     * 显示更新对话框
     */
    void showUpdateDialog(AppVersionInfo versionInfo);

    /**
     * 显示版本名
     */
    void showVersionName(String versionName);

    /**
     * 显示版本信息
     */
    void showVersionInfo(AppVersionInfo versionInfo);

    /**
     * 设置自动更新开关的状态
     */
    void setAutoUpdate(boolean b);
}
