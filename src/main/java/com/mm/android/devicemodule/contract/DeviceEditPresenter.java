package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.TimeSettingInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * Presenter for editing a device's TimeSettingInfo items, title and password.
 */
public interface DeviceEditPresenter extends Presenter {
    /**
     *  添加新的Item
     * @param edit item
     */
    void addItem(TimeSettingInfo edit);

    /**
     * Clears the edit state; addItem and removeItem change one item at a time.
     */
    void clearEdit();
    /**
     * 获取设备
     *
     * @return 设备对象
     */
    DHDevice getDevice();

    /**
     * Returns the title text for the edit screen.
     */
    String getTitle();
    /**
     * 删除Item
     * @param timeSettingInfo item
     */
    void removeItem(TimeSettingInfo timeSettingInfo);

    /**
     * @param password password
     * @param confirm confirm
     */
    boolean checkPassword(String password, String confirm);
}
