/*
 * Drives the last setup screen of the device-add flow. It reads the device being added from
 * DeviceAddManager and fills a WlanView with its name, serial, image and options. In app mode 1 it
 * also loads the summer-time setting, the access help row and the device list. The view is held
 * weakly, and each async callback returns early unless the view is still alive. uploadRecordTime
 * is the confirm path: it checks the network, saves the time range or syncs, then calls
 * modifyDeviceName, whose success callback calls reloadDevice, which ends in onInfoConfirmed.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dahua.mobile.utility.network.DHNetworkUtil;
import com.mm.android.deviceaddmodule.DeviceAddStrings;
import com.mm.android.deviceaddmodule.contract.ActivityResultListener;
import com.mm.android.deviceaddmodule.contract.WlanView;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.TimeSettingInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.utils.CityHelper;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import app.provider.ProviderLocator;
import app.mobile.common.utils.error.ErrorCodeHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class DeviceSetupPresenter implements ActivityResultListener {

    /**
     * deviceInfo is the shared add-flow record, read once in init and reused by every later call;
     * deviceName is only the initial value shown in the view.
     */
    DeviceAddInfo deviceInfo;
    String        deviceName;
    /**
     * beginTime and endTime hold the range text shown in the view. They are filled by
     * applyTimeSetting, by request 151 in onActivityResult or by setDefaultTimeRange, and read
     * when uploading or opening the picker.
     */
    String        beginTime;
    String        endTime;
    /**
     * 1 means a day range, 2 a week range and -1 none, as set by applyTimeSetting; a 151 result
     * without the extra defaults to 2.
     */
    int           timeType;
    /**
     * True only when the app mode is 1; it gates the options block, the time fetch, the device
     * list, the upload branch, and it suppresses the sync branch.
     */
    boolean       enabled;
    WeakReference<WlanView> view;

    /**
     * The constructor calls init at once, so the view must already accept setters when it is
     * passed in.
     */
    public DeviceSetupPresenter(WlanView view) {
        this.view = new WeakReference(view);
        init();
    }

    private void init() {
        deviceInfo = DeviceAddManager.getInstance().getDeviceAddInfo();
        deviceName = deviceInfo.getDeviceDefaultName();
        // The name falls back from the add record's default name to the stored device's name; if
        // both are empty, it stays empty.
        if (TextUtils.isEmpty(deviceName)) {
            DHDevice device = ProviderLocator.getDeviceProvider().getDevice(deviceInfo.getDeviceSn());
            if (device != null && !TextUtils.isEmpty(device.getName())) {
                deviceName = device.getName();
            }
        }
        view.get().setDeviceName(deviceName);
        view.get().setSerialNumber(deviceInfo.getDeviceSn());
        showIntroductionImage();
        enabled = ProviderLocator.getAppProvider().getAppMode() == 1;
        // The general-brand row is only shown outside app mode 1.
        if (!enabled && deviceInfo != null && "general".equalsIgnoreCase(deviceInfo.getBrand())) {
            view.get().setGeneralBrandVisible(true);
        }
        view.get().setOptionsVisible(enabled && isNotChimeDevice());
        if (enabled) {
            updateAccessView();
            fetchTimeSetting();
            registerCallback();
        }
    }

    /**
     * The comparison ignores case, and a null model name counts as not Chime.
     */
    private boolean isNotChimeDevice() {
        String modelName = deviceInfo.getModelName();
        return !"Chime".equalsIgnoreCase(modelName);
    }

    private void registerCallback() {
        ErrorHandler callBack = new ErrorHandler() {
            @Override
            public void processMessage(Message message) {
                if (view.get() == null || !view.get().isViewAlive()) return;
                // what 1 carries the device list in obj; any other value carries an error code in
                // arg1.
                if (message.what == 1) {
                    List devices = (List) message.obj;
                    view.get().showDeviceList(devices);
                } else {
                    view.get().showTextToast(ErrorCodeHelper.getErrorMessage(message.arg1));
                }
            }
        };
        DeviceAddManager.getInstance().loadDeviceList(callBack);
    }

    private void modifyDeviceName() {
        String devSn = DeviceAddManager.getInstance().getDeviceAddInfo().getDeviceSn();
        String channelId = "";
        // channelId stays empty except outside app mode 1 on a single-channel device, where it is
        // "0".
        if (ProviderLocator.getAppProvider().getAppMode() != 1
                && DeviceAddManager.getInstance().getDeviceAddInfo().getChannelNum() == 1) {
            channelId = "0";
        }
        // The name is read from the view at submit time, not from the field. An empty name stops
        // here with a toast and no request, although the caller has already saved the time
        // setting.
        final String deviceName = view.get().getDeviceName();
        if (TextUtils.isEmpty(deviceName)) {
            view.get().showToast(DeviceAddStrings.DEVICE_NAME_EMPTY);
            return;
        }
        view.get().showLoading();
        final String deviceSn = devSn;
        ErrorHandler callback = new ErrorHandler() {
            @Override
            public void processMessage(Message message) {
                if (view.get() == null || !view.get().isViewAlive()) return;
                view.get().dismissLoading();
                // On what 1, the local name is updated only if the server returned true, but
                // reloadDevice(false) runs either way. On failure, an event with code 500 is
                // reported and the screen stays open.
                if (message.what == 1) {
                    boolean isSuccess = (Boolean) message.obj;
                    if (isSuccess) {
                        ProviderLocator.getDeviceProvider().updateDeviceName(deviceSn, deviceName);
                    }
                    reloadDevice(false);
                } else {
                    DeviceAddHelper.reportEvent(false, 500, "DeviceNameModify", DeviceAddManager.getInstance().getDeviceAddInfo().getRequestId());
                    view.get().showTextToast(ErrorCodeHelper.getErrorMessage(message.arg1));
                }
            }
        };
        DeviceAddManager.getInstance().modifyDeviceName(deviceSn, channelId, deviceName, callback);
    }

    private void showIntroductionImage() {
        DevIntroductionInfo devIntroductionInfo = deviceInfo.getDevIntroductionInfo();
        // The first present key wins, in the order WifiMode, SoftAPMode, LocationMode. If none is
        // present, an empty URL is still passed to the view; with no map, nothing is shown.
        if (devIntroductionInfo != null && devIntroductionInfo.getImageInfoMap() != null) {
            HashMap<String, String> imageList = devIntroductionInfo.getImageInfoMap();
            String imageUrl = "";
            if (imageList.containsKey("WifiModeFinishDeviceImage")) {
                imageUrl = imageList.get("WifiModeFinishDeviceImage");
            } else if (imageList.containsKey("SoftAPModeResultPromptImage")) {
                imageUrl = imageList.get("SoftAPModeResultPromptImage");
            } else if (imageList.containsKey("LocationModeFinishDeviceImage")) {
                imageUrl = imageList.get("LocationModeFinishDeviceImage");
            }
            view.get().showDeviceImage(imageUrl);
        }
    }

    @Override
    public void reloadDevice(final boolean success) {
        // onInfoConfirmed(success) is called whether or not the refresh succeeds; a failed refresh
        // only adds a toast first.
        view.get().showLoading();
        final String devSn = DeviceAddManager.getInstance().getDeviceAddInfo().getDeviceSn();
        ErrorHandler callBack = new ErrorHandler() {
            @Override
            public void processMessage(Message message) {
                if (view.get() == null || !view.get().isViewAlive()) return;
                view.get().dismissLoading();
                if (1 != message.what) {
                    view.get().showTextToast(ErrorCodeHelper.getErrorMessage(message.arg1));
                }
                view.get().onInfoConfirmed(success);
            }
        };
        ProviderLocator.getDeviceProvider().refreshDevice(devSn, callBack);
    }

    @Override
    public void uploadRecordTime(int type) {
        boolean isNetWorkConnected = DHNetworkUtil.isNetworkAvailable(view.get().getContext());
        // When offline, nothing is saved, synced or renamed.
        if (!isNetWorkConnected) {
            view.get().showToast(DeviceAddStrings.NETWORK_UNAVAILABLE);
            return;
        }
        String deviceSN = DeviceAddManager.getInstance().getDeviceAddInfo().getDeviceSn();
        // The time setting is only saved in app mode 1 with the options visible. A collapsed list
        // saves empty start and end strings together with the collapsed flag.
        if (enabled && view.get().isOptionsVisible()) {
            String uploadStartTime = "";
            String uploadEndTime = "";
            if (view.get().isListExpanded()) {
                if (type == 1) {
                    long start = DateUtils.parseTime(beginTime);
                    long end = DateUtils.parseTime(endTime);
                    // the range has to span more than one hour
                    if (Math.abs(end - start) <= 3600000L) {
                        view.get().showToast(DeviceAddStrings.TIME_RANGE_TOO_SHORT);
                        return;
                    } else {
                        // Seconds are appended, so the default "03-01 00:00" is uploaded as "03-01
                        // 00:00:00".
                        uploadStartTime = beginTime + ":00";
                        uploadEndTime = endTime + ":00";
                        ProviderLocator.getSettingProvider().saveTimeSetting(deviceSN, type, view.get().isListExpanded(), uploadStartTime, uploadEndTime);
                    }
                } else if (type == 2) {
                    // Week ranges get no minimum-length check before saving.
                    uploadStartTime = DateUtils.formatUploadWeekTime(beginTime);
                    uploadEndTime = DateUtils.formatUploadWeekTime(endTime);
                    Logger2.log("", "uploadStartTime--" + uploadStartTime + "---uploadEndTime---" + uploadEndTime);
                    ProviderLocator.getSettingProvider().saveTimeSetting(deviceSN, type, view.get().isListExpanded(), uploadStartTime, uploadEndTime);
                }
            } else {
                ProviderLocator.getSettingProvider().saveTimeSetting(deviceSN, type, view.get().isListExpanded(), uploadStartTime, uploadEndTime);
            }
        }
        // The sync runs only outside app mode 1 when agreement is checked. Its callback ignores
        // the result, so the rename does not wait for it.
        if (!enabled && view.get().isAgreeChecked()) {
            ErrorHandler callback = new ErrorHandler() {
                @Override
                public void processMessage(Message msg) {
                }
            };
            DeviceAddManager.getInstance().syncDevice(deviceSN, callback);
        }
        modifyDeviceName();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; any other result leaves the state and the view
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 150:
                    // Request 150 returns a time zone, and the setting provider turns the result
                    // data into a display name.
                    String timeZoneStr = ProviderLocator.getSettingProvider().getTimeZoneName(data);
                    view.get().showTimeZone(timeZoneStr);
                    break;
                case 151:
                    // Request 151 returns the range picked in the screen opened by
                    // selectTimeRange, and it overwrites the shared range fields.
                    beginTime = data.getStringExtra("beginSumTime");
                    endTime = data.getStringExtra("endSumTime");
                    timeType = data.getIntExtra("setTimeByType", 2);
                    view.get().showBeginTime(beginTime);
                    view.get().showEndTime(endTime);
                    view.get().setMode(timeType);
                    break;
            }
        }
    }

    @Override
    public void refreshControls() {
        // Options are hidden. Upload is enabled only in app mode 1 when the helper supports it,
        // and defence settings only in app mode 1 for a non-P2P device whose code model is not
        // DS11.
        view.get().setOptionsVisible(false);
        view.get().setUploadEnabled(enabled && DeviceAddHelper.supportsUpload(deviceInfo));
        view.get().setDefenceSettingsEnabled(enabled && !deviceInfo.isP2PDev() && !"DS11".equalsIgnoreCase(deviceInfo.getDeviceCodeModel()));
    }

    @Override
    public void openDeviceSetting() {
        ProviderLocator.getSettingProvider().startSettingActivity((Activity) view.get().getContext());
    }

    @Override
    public void openDefenceSettings() {
        Bundle bundle = new Bundle();
        // The defence screen is always opened for channel "0" of this device's serial.
        bundle.putString("device_id", deviceInfo.getDeviceSn());
        bundle.putString("channel_id", "0");
        ARouter.getInstance().build("/DHDeviceModule/activity/DefenceSettingActivity").with(bundle).navigation();
    }

    @Override
    public void setDefaultTimeRange() {
        // Only empty values get defaults, so an already loaded or picked range is kept.
        if (TextUtils.isEmpty(beginTime)) {
            beginTime = "03-01 00:00";
        }
        if (TextUtils.isEmpty(endTime)) {
            endTime = "11-01 00:00";
        }
        view.get().showBeginTime(beginTime);
        view.get().showEndTime(endTime);
    }

    @Override
    public void selectTimeRange() {
        // The picker starts from the current range, and its result comes back through
        // onActivityResult as request 151.
        ProviderLocator.getSettingProvider().startTimeRangeActivity((Activity) view.get().getContext(),
                                beginTime,
                                endTime,
                                deviceInfo.getDeviceSn());
    }

    public void fetchTimeSetting() {
        // The loading indicator is dismissed in the callback, unless the view is gone by then; a
        // failure only shows a toast and leaves the range fields as they were.
        view.get().showLoading();
        ProviderLocator.getTimeProvider().getTimeSetting(deviceInfo.getDeviceSn(), new ErrorHandler() {
            @Override
            public void processMessage(Message message) {
                if (view.get() == null || !view.get().isViewAlive()) {
                    return;
                }
                view.get().dismissLoading();
                if (1 == message.what) {
                    TimeSettingInfo timeSettingInfo = (TimeSettingInfo) message.obj;
                    applyTimeSetting(timeSettingInfo);
                } else {
                    view.get().showToast(DeviceAddStrings.TIME_SETTING_FAILED);
                }
            }
        });
    }

    private void applyTimeSetting(TimeSettingInfo timeSetting) {
        try {
            if (null != timeSetting) {
                // An unknown or empty type leaves timeType and the range unchanged, but the view
                // is still refreshed with the current values.
                if (!TextUtils.isEmpty(timeSetting.getTimeType())) {
                    if ("day".equalsIgnoreCase(timeSetting.getTimeType())) {
                        timeType = 1;
                        beginTime = DateUtils.formatDayTime(timeSetting.getBeginTimeDay());
                        endTime = DateUtils.formatDayTime(timeSetting.getEndTimeDay());
                    } else if ("week".equalsIgnoreCase(timeSetting.getTimeType())) {
                        timeType = 2;
                        beginTime = DateUtils.formatWeekTime(timeSetting.getBeginTimeWeek());
                        endTime = DateUtils.formatWeekTime(timeSetting.getEndTimeWeek());
                    } else if ("none".equalsIgnoreCase(timeSetting.getTimeType())) {
                        timeType = -1;
                        beginTime = DateUtils.formatDayTime(timeSetting.getBeginTimeDay());
                        endTime = DateUtils.formatDayTime(timeSetting.getEndTimeDay());
                    }
                }
                // the summer-time switch and its range row follow the device's setting
                view.get().setListExpanded((timeType == 1 || timeType == 2));
                view.get().showBeginTime(beginTime);
                view.get().showEndTime(endTime);
                view.get().setMode(timeType);
                // An empty index falls back to 33, and the chosen index is stored in the setting
                // provider before the city is looked up. The label is "(" plus the city's time
                // zone, ")" and the city name.
                int cityIndex = 33;
                if (TextUtils.isEmpty(timeSetting.getTimeZoneIndex())) {
                    cityIndex = 33;
                } else {
                    // A non-numeric index throws here; the catch below then skips the time zone
                    // display, while the range updates already made stay.
                    cityIndex = Integer.valueOf(timeSetting.getTimeZoneIndex());
                }
                ProviderLocator.getSettingProvider().setTimeZoneIndex(cityIndex);
                CityHelper.City currentCity = CityHelper.getHelper().getCityByIndex(view.get().getContext(), cityIndex);
                String timeZoneStr = CryptoUtils.concat("(", currentCity.getTimeZone(), ")", currentCity.getName());
                view.get().showTimeZone(timeZoneStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateAccessView() {
        // Help is shown only for access type "paas" (case ignored) on a device with exactly one
        // channel.
        if (!deviceInfo.getAccessType().equalsIgnoreCase("paas") || deviceInfo.getChannelNum() != 1) {
            view.get().setHelpVisibility(View.GONE);
        } else {
            view.get().setHelpVisibility(View.VISIBLE);
        }
    }

}
