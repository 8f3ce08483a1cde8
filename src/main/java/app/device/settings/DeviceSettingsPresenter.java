/*
 * Runs the device settings screen: clicks, after a double-click guard, are routed to other screens
 * (most get the device serial number as "devSN"), to dialogs, or to device operations. Picture
 * flip uses two steps. queryChannelMode fills flipOptions and the switch through
 * flipStateSubscriber, then toggleFlip sends the inverted value and showFlipResult applies it only
 * on success. Cloud upgrade needs checkCloudUpgrade to run first, because the click handler reads
 * the cloudUpdateSupported flag and deviceVersion that it sets. Device removal goes through
 * removeDevice or onDialogButton, which clear local caches when the server reports success.
 */
package app.device.settings;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import app.device.R;
import app.device.netconfig.ConfigQueryTask;
import app.prefs.CityNameHelper;
import app.provider.ProviderLocator;
import app.share.upgrade.UpgradeClient;

import com.company.NetSDK.CFG_VIDEO_IN_OPTIONS;
import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.olddevicemodule.base.DeviceBaseController;
import com.mm.android.olddevicemodule.entity.DeviceVersion;
import com.mm.android.olddevicemodule.model.DeviceInterfaceManager;
import com.mm.android.olddevicemodule.model.result.ChannelStatusResult;
import com.mm.android.olddevicemodule.share.OldDeviceConstant.PopWindowType;
import com.mm.android.olddevicemodule.share.utils.ActivityNavigator;
import com.mm.android.olddevicemodule.share.helper.AlarmStateCache;
import com.mm.android.olddevicemodule.share.views.DeviceDialogBuilder;
import com.mm.android.olddevicemodule.share.views.popup.DevCodePopup;
import com.mm.android.olddevicemodule.view.AlarmMessageChannelsActivity;
import com.mm.android.olddevicemodule.view.AlarmMessageDetailActivity;
import com.mm.android.olddevicemodule.view.ChannelListActivity;
import com.mm.android.devicemodule.devicemanager.p_cloudupgrade.CloudUpgradeActivity;
import com.mm.android.olddevicemodule.view.DevWifiListActivity;
import com.mm.android.olddevicemodule.view.StoreStatusActivity;
import com.mm.android.olddevicemodule.view.TimeZoneConfigActivity;
import com.mm.android.olddevicemodule.view.VideoFlipActivity;
import com.mm.android.olddevicemodule.view.callback.RecordSettingView;
import com.mm.android.olddevicemodule.view.encryption.VideoEncryptionActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Receives SDK config query results through onConfigQueried and dialog buttons through
 * onDialogClick. flipListSubscriber also calls onConfigQueried directly for SDK devices.
 */
public class DeviceSettingsPresenter extends DeviceBaseController implements ConfigQueryTask.ConfigQueryListener, DeviceDialogBuilder.DialogClickListener {

    private Activity activity;
    private RecordSettingView view;
    private Device device;
    private DeviceInterfaceManager deviceManager;
    /**
     * Stays false until checkCloudUpgrade finds "CloudUpdate" in the device capacity string. While
     * it is false, the cloud upgrade click only shows a "not supported" toast.
     */
    private boolean cloudUpdateSupported = false;
    /**
     * Cleared at the start of every checkCloudUpgrade and set only by the version subscriber's
     * onNext, so the cloud upgrade screen never opens with a version from an earlier check.
     */
    private DeviceVersion deviceVersion;
    /**
     * Kept so that a repeated checkCloudUpgrade can unsubscribe the previous query before starting
     * a new one.
     */
    private Subscriber<DeviceVersion> versionSubscriber;
    /**
     * The flip value just requested by toggleFlip, held until the save result arrives so the
     * switch changes only when the device accepts it.
     */
    private boolean pendingFlip = false;
    /**
     * The last SDK video-in options read from the device. toggleFlip changes only bFlip on this
     * object, so the other fields are sent back as they were read.
     */
    private CFG_VIDEO_IN_OPTIONS flipOptions;
    /**
     * Set by setChannel and passed unchanged to toggleFlip; it stays -1 if setChannel was never
     * called.
     */
    private int selectedChannel = -1;

    public DeviceSettingsPresenter(Activity activity, RecordSettingView view, Device device) {
        this.activity = activity;
        this.view = view;
        this.device = device;
        this.deviceManager = new DeviceInterfaceManager(device);
    }

    /**
     * Handles the single-channel query started by queryChannelMode and hands the result to the SDK
     * or PAAS parser according to the device type.
     */
    Subscriber<ChannelStatusResult> flipStateSubscriber = new Subscriber<ChannelStatusResult>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable throwable) {
            view.onSaveFailed();
        }

        @Override
        public void onNext(ChannelStatusResult channelStatusResult) {
            view.onSaveFailed();
            switch (deviceManager.getDeviceType()) {
                case SDK_TYPE:
                    handleSdkFlipState(channelStatusResult);
                    break;
                case PAAS_TYPE:
                    handlePaasFlipState(channelStatusResult);
                    break;
            }
        }
    };

    /**
     * For PAAS devices only result code 20000 is used. Any flip mode other than "normal" turns the
     * switch on, and any other code leaves the switch as it was.
     */
    private void handlePaasFlipState(ChannelStatusResult channelStatusResult) {
        if (channelStatusResult.getResultCode() == 20000) {
            boolean sensorState = !"normal".equals(channelStatusResult.getFlipMode());
            view.setActionEnabled(sensorState);
        }
    }

    /**
     * For SDK devices the result must have code 0 and carry a CFG_VIDEO_IN_OPTIONS. Otherwise
     * neither the switch nor flipOptions changes.
     */
    private void handleSdkFlipState(ChannelStatusResult channelStatusResult) {
        if (channelStatusResult.getResultCode() != 0) {
            return;
        }
        if (!(channelStatusResult.getConfig() instanceof CFG_VIDEO_IN_OPTIONS)) {
            return;
        }
        CFG_VIDEO_IN_OPTIONS options = (CFG_VIDEO_IN_OPTIONS) channelStatusResult.getConfig();
        view.setActionEnabled(options.bFlip);
        flipOptions = options;
    }

    /**
     * The bundle's entries become the intent extras. Every navigation in this class that passes a
     * bundle starts its activity here.
     */
    private void openActivity(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(activity, clz);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * The new flip value is the opposite of the checkbox as currently shown; for example, a
     * checked box sends bFlip = false. Without an earlier SDK read the request is built from blank
     * options. With one, flipOptions itself is modified, so it already holds the pending value
     * before the device answers.
     */
    private void toggleFlip(int channel) {
        CFG_VIDEO_IN_OPTIONS options = new CFG_VIDEO_IN_OPTIONS();
        if (flipOptions != null) {
            options = flipOptions;
        }
        options.bFlip = !view.isChecked();
        pendingFlip = options.bFlip;
        final ChannelStatusResult channelStatusResult = new ChannelStatusResult();
        channelStatusResult.setConfigName("VideoInOptions");
        channelStatusResult.setConfig(options);
        // The result comes back through resultSubscriber, which ends in showFlipResult.
        addSubscription(deviceManager.setChannelDetect(device, channel, channelStatusResult, resultSubscriber));
    }

    /**
     * Reached only through onClick after the double-click guard. super.onClick runs first so the
     * base controller still sees every click before the id dispatch.
     */
    private void handleClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left) {
            view.showProgress();
        } else if (id == R.id.message_sound_setting) {
            view.showDialog(activity, 205);
        } else if (id == R.id.alarm_linkage) {
            view.showDialog(activity, 203);
        } else if (id == R.id.setting_alarm_message_push) {
            openAlarmMessage();
        } else if (id == R.id.local_storage) {
            Bundle bundle = new Bundle();
            bundle.putString("devSN", device.getSN());
            openActivity(StoreStatusActivity.class, bundle);
        } else if (id == R.id.setting_video_encryption) {
            Bundle bundleEncrypt = new Bundle();
            bundleEncrypt.putString("devSN", device.getSN());
            openActivity(VideoEncryptionActivity.class, bundleEncrypt);
        } else if (id == R.id.devicename_set) {
            view.showErrorCode(id);
        } else if (id == R.id.cloud_upgrade) {
            //Cloud upgrade is only available for devices with the CloudUpdate capability
            if (!cloudUpdateSupported) {
                view.showToast(activity.getString(R.string.DEV_CLOUD_UPGRADE_NOT_SUPPORT_TIPS));
                return;
            }
            //DeviceVersion will be set only when the version information is loaded
            if (deviceVersion == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("devSN", device.getSN());
            bundle.putSerializable("deviecVersion", deviceVersion);
            openActivity(CloudUpgradeActivity.class, bundle);
        } else if (id == R.id.setting_video_flip_picture) {
            // Disables the item while the per-channel flip states load; flipListSubscriber then
            // opens VideoFlipActivity.
            view.setItemEnabled(R.string.DEV_OPRATE_PROGRESS_WAITING, false);
            queryFlipOptions();
        } else if (id == R.id.checkbox_item) {
            view.setItemEnabled(R.string.DEV_OPRATE_PROGRESS_WAITING, false);
            // Uses the channel stored by setChannel rather than one read from the view.
            toggleFlip(selectedChannel);
        } else if (id == R.id.wait_form_cancel) {
            Bundle bundle = new Bundle();
            bundle.putString("device_id", device.getSN());
            ProviderLocator.getAppProvider().startDeviceActivity(activity, bundle);
        } else if (id == R.id.setting_wifi_btn) {
            // Devices that ActivityNavigator accepts get the in-app Wi-Fi list with the whole
            // Device object. The others go to the generic Wi-Fi configuration by serial number and
            // model name.
            if (ActivityNavigator.isWifiConfigSupported(device)) {
                Bundle wifiBundle = new Bundle();
                wifiBundle.putSerializable("device", device);
                openActivity(DevWifiListActivity.class, wifiBundle);
            } else {
                ActivityNavigator.openWifiConfig(activity, device.getSN(), device.getDevModelName());
            }
        } else if (id == R.id.setting_device_timezone) {
            Bundle bundle = new Bundle();
            bundle.putString("devSN", device.getSN());
            openActivity(TimeZoneConfigActivity.class, bundle);
        } else if (id == R.id.dev_preservation) {
            showDevCodePop(204);
        } else if (id == R.id.camera_setting_share) {
            Bundle bundle = new Bundle();
            bundle.putString("devSN", device.getSN());
            openActivity(com.mm.android.olddevicemodule.view.ShareListActivity.class, bundle);
        } else if (id == R.id.camera_setting_set_channels) {
            // the device's channels, each opening its own settings (ChannelItemClickListener, 202)
            Bundle bundle = new Bundle();
            bundle.putString("devSN", device.getSN());
            bundle.putInt("selectchanneltype", 202);
            openActivity(ChannelListActivity.class, bundle);
        } else if (id == R.id.setting_device_quit) {
            view.showResultCode(R.string.DEV_SETTING_CONFIRM_DELETE, id);
        }
    }

    /**
     * Expects the result already normalized so that 0 means success. Any other code is turned into
     * a message by CityNameHelper. On success the switch is set from pendingFlip instead of being
     * read back from the device.
     */
    private void showFlipResult(Integer result) {
        if (result != 0) {
            view.showToast(CityNameHelper.getErrorMessage(result, activity));
        } else {
            view.showToast(activity.getResources().getString(R.string.DEV_OPRATE_SUCESS));
            view.setActionEnabled(pendingFlip);
        }
    }

    /**
     * Normalizes the save result for both device types. A PAAS 20000 becomes 0, so for example
     * PAAS 20000 and SDK 0 both reach the success toast in showFlipResult.
     */
    Subscriber<Integer> resultSubscriber = new Subscriber<Integer>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable throwable) {
            view.hideLoading();
            view.showToast(activity.getResources().getString(R.string.DEV_OPRATE_FAILED));
        }

        @Override
        public void onNext(Integer result) {
            view.hideLoading();
            switch (deviceManager.getDeviceType()) {
                case SDK_TYPE:
                    showFlipResult(result);
                    break;
                case PAAS_TYPE:
                    if (result == 20000) {
                        result = 0;
                    }
                    showFlipResult(result);
                    break;
            }
        }
    };

    /**
     * The delete result arrives on a handler. Success requires msg.what == 1 and a true Boolean in
     * msg.obj. Any other what value silently ends with only the progress hidden.
     */
    private void removeDevice(String sn, boolean multiDev) {
        ProviderLocator.getDeviceNetProvider().deleteDevice(sn, multiDev, getHandler(new BaseHandler() {
            @Override
            public void processMessage(Message msg) {
                view.hideProgress2();
                if (msg == null || msg.what != 1) {
                    return;
                }

                // On success the alarm cache entries for this serial number are reset, the cached
                // "<SN>.jpg" preview is removed, and every notification of the app is cancelled,
                // not only this device's.
                if ((Boolean) msg.obj) {
                    view.showToast(activity.getString(R.string.DEV_DELETE_SUCCESS));

                    //Delete the local cache of the deleted devices
                    AlarmStateCache.putString(device.getSN(), "");
                    AlarmStateCache.putInt(device.getSN(), 0);
                    String imagesPath = ProviderLocator.getAppProvider().getDeviceImagePath();
                    File file = new File(imagesPath, device.getSN() + ".jpg");
                    if (file.exists()) {
                        file.delete();
                    }
                    NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();

                    ActivityNavigator.notifyDeviceRemoved(activity);
                    view.showProgress();
                } else {
                    view.showTip(activity.getString(R.string.DEV_DELETE_FAILED), msg.what);
                }
            }
        }));
    }

    public void openAlarmMessage() {
        //Shared device does not support opening alarm messages
        if (device.getIsShared() == 1) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("devSN", device.getSN());
        // A device with more than one channel gets the channel picker, and one with a single
        // channel (or a count of 0) goes straight to the detail screen. The "multiChannel" flag
        // tells the target which case it is.
        if (device.getChannelCount() > 1) {
            bundle.putBoolean("multiChannel", true);
            openActivity(AlarmMessageChannelsActivity.class, bundle);
        } else {
            bundle.putBoolean("multiChannel", false);
            openActivity(AlarmMessageDetailActivity.class, bundle);
        }
    }

    /**
     * The blank options object and the "VideoInOptions" name tell the device manager which config
     * to read. The parsed result is delivered to flipStateSubscriber.
     */
    public void queryChannelMode(int channel) {
        CFG_VIDEO_IN_OPTIONS options = new CFG_VIDEO_IN_OPTIONS();
        final ChannelStatusResult channelStatusResult = new ChannelStatusResult();
        channelStatusResult.setConfigName("VideoInOptions");
        channelStatusResult.setConfig(options);
        addSubscription(deviceManager.getChannelMode(device, channel, channelStatusResult, flipStateSubscriber));
    }

    /**
     * Handles the all-channel flip query from queryFlipOptions. SDK results go through
     * onConfigQueried. PAAS results arrive as one boolean per channel and are wrapped into options
     * objects. For example, [true, false] gives two entries with bFlip true and false.
     */
    Subscriber<ChannelStatusResult> flipListSubscriber = new Subscriber<ChannelStatusResult>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable throwable) {
            view.hideLoading();
            view.showToast(activity.getResources().getString(R.string.DEV_OPRATE_FAILED));
        }

        @Override
        public void onNext(ChannelStatusResult channelStatusResult) {
            switch (deviceManager.getDeviceType()) {
                case SDK_TYPE:
                    onConfigQueried(channelStatusResult.getResultCode(), channelStatusResult.getConfig());
                    break;
                case PAAS_TYPE:
                    view.hideLoading();
                    boolean[] sensorStates = channelStatusResult.getFlipStates();
                    int length = sensorStates.length;
                    CFG_VIDEO_IN_OPTIONS[] optionses = new CFG_VIDEO_IN_OPTIONS[length];
                    CFG_VIDEO_IN_OPTIONS instance;
                    for (int i = 0; i < length; i++) {
                        instance = new CFG_VIDEO_IN_OPTIONS();
                        instance.bFlip = sensorStates[i];
                        optionses[i] = instance;
                    }
                    List<CFG_VIDEO_IN_OPTIONS> sensorList = new ArrayList<>();
                    Collections.addAll(sensorList, optionses);
                    Bundle bundle = new Bundle();
                    bundle.putString("devSN", device.getSN());
                    // The list is passed as Serializable so VideoFlipActivity gets one options
                    // entry per channel, in channel order.
                    bundle.putSerializable("options", (Serializable) sensorList);
                    openActivity(VideoFlipActivity.class, bundle);
                    break;
            }
        }
    };

    /**
     * Builds one blank options template per channel, so a device reporting 0 channels sends an
     * empty array.
     */
    public void queryFlipOptions() {
        CFG_VIDEO_IN_OPTIONS[] options = new CFG_VIDEO_IN_OPTIONS[device.getChannelCount()];
        for (int i = 0; i < device.getChannelCount(); i++) {
            options[i] = new CFG_VIDEO_IN_OPTIONS();
        }
        final ChannelStatusResult channelStatusResult = new ChannelStatusResult();
        channelStatusResult.setConfigName("VideoInOptions");
        channelStatusResult.setConfigs(options);
        addSubscription(deviceManager.getChannelStatus(device, channelStatusResult, flipListSubscriber));
    }

    /**
     * Access cloud upgrade information
     */
    public void checkCloudUpgrade() {
        if (device == null) {
            return;
        }

        // Cleared before the capability check so that a device without "CloudUpdate" also loses
        // any version from an earlier check.
        deviceVersion = null;
        //Devices without the CloudUpdate capability do not support cloud upgrade
        String capacity = device.getCapacity();
        if (capacity == null || !capacity.contains("CloudUpdate")) {
            cloudUpdateSupported = false;
            return;
        }

        // Unsubscribing the previous query keeps a late answer from an older check from
        // overwriting deviceVersion.
        if (versionSubscriber != null) {
            versionSubscriber.unsubscribe();
            versionSubscriber = null;
        }
        versionSubscriber = new Subscriber<DeviceVersion>() {

            @Override
            public void onCompleted() {
                view.setSwitchState(false);
            }

            @Override
            public void onError(Throwable e) {
                view.setSwitchState(false);
            }

            @Override
            public void onNext(DeviceVersion deviceVersion) {
                if (deviceVersion != null) {
                    // The builds are compared as strings, so the order is lexicographic. For
                    // example, soft "1.2" against upgrade "1.3" is negative and marks an upgrade
                    // as available, while equal or higher builds clear the mark.
                    if (deviceVersion.getSoftBuild().compareTo(deviceVersion.getUpgradeBuild()) >= 0) {
                        view.setCheckState(false);
                    } else {
                        view.setCheckState(true);
                    }
                    DeviceSettingsPresenter.this.deviceVersion = deviceVersion;
                } else {
                    view.setSwitchState(false);
                }
            }
        };

        // Shows the loading state before the query starts. Completion, error and a null version
        // all switch it back off.
        view.setSwitchState(true);
        // Runs the blocking version query on the IO scheduler and delivers to versionSubscriber on
        // the main thread. Only a 20000 return with a non-null first entry produces a version;
        // every other case becomes onError.
        Observable.create(new Observable.OnSubscribe<DeviceVersion>() {
            @Override
            public void call(Subscriber<? super DeviceVersion> subscriber) {
                //query cloud upgrade version
                List<DeviceVersion> deviceVersions = new ArrayList<>();
                if (UpgradeClient.getInstance().queryVersion(device, deviceVersions) != 20000 || deviceVersions.isEmpty() || deviceVersions.get(0) == null) {
                    subscriber.onError(new Throwable());
                } else {
                    subscriber.onNext(deviceVersions.get(0));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(versionSubscriber);

        // Set only after the query has been started. The cloud upgrade click still waits for
        // deviceVersion before opening the upgrade screen.
        cloudUpdateSupported = true;
    }

    public void setChannel(int current) {
        selectedChannel = current;
    }

    /**
     * Shows the device-code popup for the current device and does nothing while no device is set.
     */
    public void showDevCodePop(int channel) {
        if (device == null) {
            return;
        }
        new DevCodePopup().show(activity, PopWindowType.DevCodePop, device);
    }

    /**
     * Disables the item, then issues the delete while holding the app-wide device lock from the
     * app provider. The result is handled later on the handler in removeDevice.
     */
    public void confirmRemoveDevice(boolean single) {
        view.setItemState(R.string.DEV_OPRATE_PROGRESS_WAITING, false);
        synchronized (ProviderLocator.getAppProvider().getDeviceLock()) {
            removeDevice(device.getSN(), single);
        }
    }

    /**
     * A null argument is ignored, so device keeps its last non-null value. deviceManager keeps the
     * device given to the constructor.
     */
    public void setDevice(Device dev) {
        if (dev != null) {
            device = dev;
        }
    }

    /**
     * Every dialog button disables the item, but only the quit id starts an unbind, passing an
     * empty second argument. Unlike removeDevice, success is judged by msg.what == 1 alone and
     * notifications are not cancelled.
     */
    public void onDialogButton(DeviceDialogBuilder builder, int id) {
        view.setItemEnabled(R.string.DEV_OPRATE_PROGRESS_WAITING, false);
        if (id == R.id.setting_device_quit) {
            ProviderLocator.getDeviceNetProvider().unbindDevice(device.getSN(), "", getHandler(new BaseHandler() {
                @Override
                public void processMessage(Message msg) {
                    view.hideProgress2();
                    if (msg != null && msg.what == 1) {
                        view.showToast(activity.getString(R.string.DEV_DELETE_SUCCESS));
                        //清除被删除设备的本地缓存
                        AlarmStateCache.putString(device.getSN(), "");
                        AlarmStateCache.putInt(device.getSN(), 0);
                        String imagesPath = ProviderLocator.getAppProvider().getDeviceImagePath();
                        File file = new File(imagesPath, device.getSN() + ".jpg");
                        if (file.exists()) {
                            file.delete();
                        }
                        ActivityNavigator.notifyDeviceRemoved(activity);
                        view.showProgress();
                    } else if (msg != null) {
                        // A non-null message with another what value shows its code in the tip. A
                        // null message falls to the plain failure toast.
                        view.showTip(activity.getString(R.string.DEV_DELETE_FAILED), msg.what);
                    } else {
                        view.showToast(activity.getString(R.string.DEV_DELETE_FAILED));
                    }
                }
            }));
        }
    }

    @Override
    public void onConfigQueried(int result, Object object) {
        view.hideLoading();
        if (result == 0 && object instanceof CFG_VIDEO_IN_OPTIONS[]) {
            CFG_VIDEO_IN_OPTIONS[] options = (CFG_VIDEO_IN_OPTIONS[]) object;
            for (int i = 0; i < options.length; i++) {
                Logger2.debug("nxw_flip", "mVideoOption " + i + " flip state :" + options[i].bFlip);
            }
            List<CFG_VIDEO_IN_OPTIONS> sensorList = new ArrayList<>();
            Collections.addAll(sensorList, options);

            Bundle bundle = new Bundle();
            bundle.putString("devSN", device.getSN());
            bundle.putSerializable("options", (Serializable) sensorList);
            openActivity(VideoFlipActivity.class, bundle);
        } else {
            Logger2.debug("nxw_flip", "result_error" + result);
            view.showTip(activity.getResources().getString(R.string.DEV_OPRATE_FAILED), result);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtils reports as too fast a repeat are dropped before any dispatch.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        handleClick(v);
    }

    @Override
    public void onDialogClick(DeviceDialogBuilder dialog, int which) {
        // The dialog's which value is passed on as if it were a view id, which is what
        // onDialogButton compares against.
        onDialogButton(dialog, which);
    }

    /** The channel's picture options, for its switch on the settings page (see queryChannelMode). */
    public void loadChannelSwitch(int channel) {
        queryChannelMode(channel);
    }
}
