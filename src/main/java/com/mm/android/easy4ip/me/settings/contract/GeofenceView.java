/*
 * Callbacks for a screen that loads geofence preset data: signal the start of loading, show the
 * preset or an empty view, and confirm a save.
 */
package com.mm.android.easy4ip.me.settings.contract;

import com.mm.android.mobilecommon.entity.GeofencePresetInfo;

public interface GeofenceView {
    /**
     * 加载开始
     */
    void onLoadStart();

    /**
     * 显示预置信息
     */
    void showPresetInfo(GeofencePresetInfo data);

    /**
     * 显示空view
     */
    void showEmpty();

    /**
     * 保存成功
     */
    void onSaveSuccess();
}
