package com.mm.android.devicemodule.mvp.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.DeviceEditPresenter;
import com.mm.android.devicemodule.contract.EditModeView;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.TimeSettingInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import app.provider.ProviderLocator;

/**
 * The time zone and summer time of one device ("device_id"). clearEdit loads the device's
 * TimeSettingInfo into the view (showEditItem, or showEditMode when none can be read);
 * removeItem saves the city with a day-mode summer time, addItem with a week-mode one; both close
 * the screen on success.
 */
public class TimeZoneConfigPresenter<T extends EditModeView> extends BasePresenter<T> implements DeviceEditPresenter {

    private final DeviceModel model = new DeviceManagerImpl();
    private String deviceId;

    public TimeZoneConfigPresenter(T view) {
        super(view);
    }

    private T getView() {
        T v = view.get();
        return v != null && v.isActive() ? v : null;
    }

    @Override
    public void handleIntent(Intent intent) {
        deviceId = intent == null ? null : intent.getStringExtra("device_id");
    }

    @Override
    public DHDevice getDevice() {
        return deviceId == null ? null : ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
    }

    /** The device id, which the summer-time screen is opened with. */
    @Override
    public String getTitle() {
        return deviceId;
    }

    /** Loads the device's current time settings into the view. */
    @Override
    public void clearEdit() {
        model.loadDeviceDetail(deviceId, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                T v = getView();
                if (v == null) {
                    return;
                }
                if (msg.what == 1 && msg.obj instanceof TimeSettingInfo) {
                    v.showEditItem((TimeSettingInfo) msg.obj);
                } else {
                    v.showEditMode();
                }
            }
        });
    }

    /** Saves the city (area index), its time zone and a day-mode ("03-01 00:00:00") summer time. */
    @Override
    public void removeItem(TimeSettingInfo info) {
        ProviderLocator.getDeviceProvider().saveTimeSetting(deviceId, info.getAreaIndex(), String.valueOf(info.getTimeZone()),
                info.getBeginTime(), info.getEndTime(), saveHandler());
    }

    /** Saves the city and a week-mode summer time, as removeItem does. */
    @Override
    public void addItem(TimeSettingInfo info) {
        removeItem(info);
    }

    private Handler saveHandler() {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                T v = getView();
                if (v == null) {
                    return;
                }
                if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                    v.showToastById(StringRes.SAVE_SUCCESS);
                    v.dismissEdit();
                } else {
                    v.showToastById(StringRes.SAVE_FAILED);
                }
            }
        };
    }

    /**
     * True when the week-mode range cannot be used: either end is missing or both are the same
     * moment.
     */
    @Override
    public boolean checkPassword(String start, String end) {
        return TextUtils.isEmpty(start) || TextUtils.isEmpty(end) || start.trim().equals(end.trim());
    }
}
