/*
 * Presenter contract that gives a view a device connection's details: snapshot bitmap, serial
 * number, channel and device names, stored username and password, and recording, lock and online
 * flags. The launching intent is handed in through dispatchIntentData.
 */
package com.mm.android.devicemodule.contract;

import android.content.Intent;

import android.graphics.Bitmap;

import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface ConnectionPresenter extends Presenter {
    /**
     * 返回设备快照
     *
     * @return 返回设备快照
     */
    Bitmap getSnapshot();

    /**
     * @return 返回设备序列号
     */
    String getSerialNumber();

    /**
     * @return 返回频道名称
     */
    String getChannelName();

    /**
     * @return 返回设备名称
     */
    String getDeviceName();

    boolean isRecording();

    /**
     * @return 返回密码
     */
    String getPassword();

    /**
     * 返回设备用户名
     *
     * @return 返回设备用户名
     */
    String getUsername();

    boolean isLocked();

    boolean isOnline();

    void dispatchIntentData(Intent intent);
}
