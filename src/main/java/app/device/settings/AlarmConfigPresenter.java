/*
 * Manages alarm push subscription for one channel of one device. saveLocalAlarm records the
 * channel, the flag and the "AlarmLocal" type. saveAlarmConfig checks for a push token and push
 * registration. sendAlarmConfig then builds the type-to-channel map and sends it to the server
 * (platform 1 or higher) or to the device. The result callbacks update the cached alarm types and
 * config and refresh the view item. channelNum, enabled and alarmType are set before each request
 * and read again in the callbacks, and alarmChannelMap must be loaded through loadAlarmMap before
 * any save.
 */
package app.device.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.Md5Utils;
import com.mm.android.olddevicemodule.base.DeviceBaseController;
import com.mm.android.olddevicemodule.base.ResultSubscriber;
import com.mm.android.olddevicemodule.model.DeviceInterfaceManager;
import com.mm.android.olddevicemodule.model.DeviceTaskModel;
import com.mm.android.olddevicemodule.share.helper.AlarmStateCache;
import com.mm.android.olddevicemodule.share.utils.ActivityNavigator;
import com.mm.android.olddevicemodule.share.utils.CryptResultUtils;
import com.mm.android.olddevicemodule.view.AlarmMessageDetailActivity;
import com.mm.android.olddevicemodule.view.callback.DeviceSettingView;
import app.mobile.core.device.IdRes;
import app.mobile.core.device.StringRes;
import app.mobile.core.device.task.alarm.AlarmSaveTask;
import app.alarm.push.AlarmPushConfigTask;
import app.alarm.push.AlarmPushFetchTask;
import app.alarm.push.AlarmPushTask;
import app.alarm.push.IoControlStateTask;
import app.alarm.push.UploadConfigTask;
import app.provider.ProviderLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

public class AlarmConfigPresenter extends DeviceBaseController implements AdapterView.OnItemClickListener, IoControlStateTask.IoControlStateListener, AlarmSaveTask.AlarmSaveListener, AlarmPushTask.AlarmPushListener, AlarmPushConfigTask.AlarmPushConfigListener, AlarmPushFetchTask.AlarmPushFetchListener, UploadConfigTask.UploadConfigListener {
    /**
     * Channel being changed; set by saveLocalAlarm and read by buildAlarmMap, the result callbacks
     * and updateItem.
     */
    private int channelNum;
    private Activity activity;
    private String deviceSN;
    private Device device;
    private DeviceSettingView view;
    private DeviceInterfaceManager deviceManager;
    private DeviceTaskModel model;
    private List<Channel> channels;
    /**
     * True means the channel is taken out of the type's list in buildAlarmMap and the request is
     * sent with state -1, which the callbacks report as an unsubscribe.
     */
    private boolean enabled;
    /**
     * Device-side config string built in onConfigApplied; onUploadResult caches it only for
     * platform 0 devices.
     */
    private String deviceConfig;
    /**
     * Server-side config string built in sendAlarmConfig; onUploadResult caches it for devices
     * whose platform is not 0.
     */
    private String pushConfig;
    private String alarmType;
    private boolean subscribing = false;
    /**
     * Alarm type to channel numbers, filled by loadAlarmMap; buildAlarmMap edits its lists in
     * place, so the stored lists hold the latest selection.
     */
    private Map<String, List<Integer>> alarmChannelMap;
    /**
     * Follows the same pattern as the registerPush handler in saveAlarmConfig: result 20000 marks
     * push as registered and reruns saveAlarmConfig with the stored flag and type, and anything
     * else hides loading and shows a failure message.
     */
    private ResultSubscriber<Integer> alarmCallback = new ResultSubscriber<Integer>() {
        @Override
        public void onResult(Integer result) {
            if (result.intValue() == 20000) {
                AlarmStateCache.setPushRegistered(true);
                AlarmConfigPresenter.this.saveAlarmConfig(AlarmConfigPresenter.this.enabled, AlarmConfigPresenter.this.alarmType);
                return;
            }
            AlarmConfigPresenter.this.view.hideLoading4();
            if (AlarmConfigPresenter.this.enabled) {
                AlarmConfigPresenter.this.view.showErrorCode(StringRes.alarm_unsubscribe_failed);
            } else {
                AlarmConfigPresenter.this.view.showErrorCode(StringRes.alarm_subscribe_failed);
            }
        }
    };
    Subscriber<Integer> subscriber = new Subscriber<Integer>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable throwable) {
        }

        @Override
        public void onNext(Integer integer) {
            AlarmConfigPresenter.this.view.hideLoading4();
            // Shows the result message, after which handleSubscribeResult decides between the
            // success and failure messages.
            AlarmConfigPresenter.this.handleSubscribeResult(integer.intValue());
        }
    };

    /**
     * Looks up the device and its channel list by serial number once, so the channels used by
     * onItemClick stay as they were when the presenter was built.
     */
    public AlarmConfigPresenter(Activity context, String devSN, DeviceSettingView view) {
        this.activity = context;
        this.deviceSN = devSN;
        this.view = view;
        this.device = DeviceManager.getInstance().getDevice(this.deviceSN);
        this.model = new DeviceTaskModel();
        this.deviceManager = new DeviceInterfaceManager(this.device);
        this.channels = ChannelManager.getInstance().getChannels(this.deviceSN);
    }

    /**
     * Precondition: alarmChannelMap is non-null, so loadAlarmMap must run first. A true flag
     * removes channelNum from the list for this type, and a false flag adds it without duplicating
     * it. Example: {"AlarmLocal":[1,3]} with channel 3 and flag true gives [1]; with channel 2 and
     * flag false it gives [1,3,2]. If the type is missing, a removal only logs, while an addition
     * creates [channelNum].
     */
    private HashMap<String, LinkedList<Integer>> buildAlarmMap(boolean flag, String type) {
        if (this.alarmChannelMap.size() > 0 && this.alarmChannelMap.containsKey(type)) {
            for (String key : this.alarmChannelMap.keySet()) {
                if (type.equals(key)) {
                    List<Integer> alarmChannels = (List) this.alarmChannelMap.get(key);
                    if (flag) {
                        alarmChannels.remove(Integer.valueOf(this.channelNum));
                    } else if (!alarmChannels.contains(Integer.valueOf(this.channelNum))) {
                        alarmChannels.add(Integer.valueOf(this.channelNum));
                    }
                    this.alarmChannelMap.put(type, alarmChannels);
                }
            }
        } else if (this.enabled) {
            Logger2.debug("info", "onPackagePushMap no key and cancel");
        } else {
            // Uses the field alarmType here. saveAlarmConfig assigns that field before it calls
            // sendAlarmConfig, so it matches the type parameter.
            List<Integer> numList = new ArrayList();
            numList.add(Integer.valueOf(this.channelNum));
            this.alarmChannelMap.put(this.alarmType, numList);
        }
        // Copies every type's list into a new LinkedList, because the config builders and the
        // model take LinkedList values.
        HashMap<String, LinkedList<Integer>> linkMap = new HashMap();
        for (String key2 : this.alarmChannelMap.keySet()) {
            LinkedList<Integer> channelLinks = new LinkedList();
            for (int k = 0; k < ((List) this.alarmChannelMap.get(key2)).size(); k++) {
                channelLinks.add((Integer) ((List) this.alarmChannelMap.get(key2)).get(k));
            }
            linkMap.put(key2, channelLinks);
        }
        return linkMap;
    }

    /**
     * The push setting item is disabled first, and no step in this method enables it again. An
     * empty push token stops the request with an error. Otherwise, if push is not yet registered,
     * the method registers it and calls itself again once registration succeeds. Because the
     * registered flag is set before that second call, it goes on to sendAlarmConfig.
     */
    private void saveAlarmConfig(boolean isSubscribe, String alarmType) {
        this.view.setItemEnabled(StringRes.alarm_push_setting, false);
        if (ActivityNavigator.getPushToken().equals("")) {
            this.view.showErrorCode(StringRes.alarm_push_unavailable);
            this.view.hideLoading4();
            return;
        }
        this.enabled = isSubscribe;
        this.alarmType = alarmType;
        if (AlarmStateCache.isPushRegistered()) {
            sendAlarmConfig(isSubscribe, alarmType);
        } else {
            ProviderLocator.getPushConfigProvider().registerPush(new ErrorHandler() {
                @Override
                public void processMessage(Message message) {
                    // A message.what of 1 counts as a successful registration here.
                    if (1 == message.what) {
                        AlarmStateCache.setPushRegistered(true);
                        AlarmConfigPresenter.this.saveAlarmConfig(AlarmConfigPresenter.this.enabled, AlarmConfigPresenter.this.alarmType);
                        return;
                    }
                    AlarmConfigPresenter.this.view.hideLoading4();
                    if (AlarmConfigPresenter.this.enabled) {
                        AlarmConfigPresenter.this.view.showErrorCode(StringRes.alarm_unsubscribe_failed);
                    } else {
                        AlarmConfigPresenter.this.view.showErrorCode(StringRes.alarm_subscribe_failed);
                    }
                }
            });
        }
    }

    private void sendAlarmConfig(boolean isSubscribe, String alarmType) {
        // Platform devices are configured through the server, older ones directly on the device
        if (this.device.getDevPlatform() >= 1) {
            // For a subscribe flag of true the request is sent with state -1, otherwise with state
            // 1. The callbacks read 1 as subscribe and -1 as unsubscribe, so a true flag is
            // reported as an unsubscribe.
            if (isSubscribe) {
                try {
                    HashMap<String, LinkedList<Integer>> mAlarmToChannels = buildAlarmMap(isSubscribe, alarmType);
                    // The serialized map is kept in pushConfig so that onUploadResult can cache it
                    // once the server confirms.
                    this.pushConfig = CryptResultUtils.buildServerConfig(this.device, mAlarmToChannels, 10);
                    String token = ProviderLocator.getAccountCustomProvider().getUserInfo(3);
                    this.model.setServerPushConfig(this, -1, new String[]{this.pushConfig, this.device.getSN(), token}, mAlarmToChannels);
                    return;
                } catch (Exception e) {
                    Logger2.debug("info", e.getMessage());
                    e.printStackTrace();
                    return;
                }
            }
            Logger2.debug("info", "去订阅");
            try {
                HashMap<String, LinkedList<Integer>> mAlarmToChannels = buildAlarmMap(isSubscribe, alarmType);
                this.pushConfig = CryptResultUtils.buildServerConfig(this.device, mAlarmToChannels, 10);
                String token = ProviderLocator.getAccountCustomProvider().getUserInfo(3);
                this.model.setServerPushConfig(this, 1, new String[]{this.pushConfig, this.device.getSN(), token}, mAlarmToChannels);
                return;
            } catch (Exception e2) {
                Logger2.debug("info", e2.getMessage());
                e2.printStackTrace();
                return;
            }
        }
        Logger2.debug("info", "go device way");
        String md5Name;
        HashMap<String, LinkedList<Integer>> linkMap;
        // The device path sends the MD5 of the upper-cased account value, together with the serial
        // number and device name, instead of a server config string. The state follows the same -1
        // / 1 rule as the server path.
        if (isSubscribe) {
            try {
                linkMap = buildAlarmMap(isSubscribe, alarmType);
                md5Name = Md5Utils.getMd5(ProviderLocator.getAccountCustomProvider().getUserInfo(3).toUpperCase());
                DeviceTaskModel deviceTaskModel = this.model;
                Device device = this.device;
                deviceTaskModel.setDevicePushConfig(device, this, -1, new String[]{md5Name, device.getSN(), this.device.getDeviceName()}, linkMap);
                return;
            } catch (Exception e3) {
                e3.printStackTrace();
                return;
            }
        }
        try {
            linkMap = buildAlarmMap(isSubscribe, alarmType);
            md5Name = Md5Utils.getMd5(ProviderLocator.getAccountCustomProvider().getUserInfo(3).toUpperCase());
            Logger2.debug("info", "md5name=" + md5Name);
            DeviceTaskModel deviceTaskModel = this.model;
            Device device = this.device;
            deviceTaskModel.setDevicePushConfig(device, this, 1, new String[]{md5Name, device.getSN(), this.device.getDeviceName()}, linkMap);
        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }

    /**
     * Code 20000 shows a success message that depends on subscribing and sets the view item to the
     * opposite of subscribing. Any other code shows the matching failure message together with the
     * code.
     */
    private void handleSubscribeResult(int Code) {
        if (Code == 20000) {
            if (this.subscribing) {
                this.view.showErrorCode(StringRes.alarm_subscribe_success);
            } else {
                this.view.showErrorCode(StringRes.alarm_unsubscribe_success);
            }
            this.view.updateItem(this.alarmType, this.channelNum, !this.subscribing);
            return;
        }
        if (this.subscribing) {
            this.view.showResultCode(StringRes.alarm_subscribe_failed, Code);
        } else {
            this.view.showResultCode(StringRes.alarm_unsubscribe_failed, Code);
        }
    }

    /**
     * Reads the cached alarm types for this device and channel, then removes or adds each given
     * type without creating duplicates, and saves the list back. A removal with nothing cached
     * returns without saving. A null device or an empty type list does nothing.
     */
    private void updateStoredChannels(boolean remove, List<String> alarmType) {
        if (this.device != null && alarmType != null && alarmType.size() > 0) {
            List<String> alarmTypes = AlarmStateCache.getAlarmTypes(this.deviceSN, this.channelNum);
            if (remove) {
                if (alarmTypes == null) {
                    return;
                }
                for (String type : alarmType) {
                    if (alarmTypes.contains(type)) {
                        alarmTypes.remove(type);
                    }
                }
            } else {
                if (alarmTypes == null) {
                    alarmTypes = new ArrayList();
                }
                for (String type : alarmType) {
                    if (!alarmTypes.contains(type)) {
                        alarmTypes.add(type);
                    }
                }
            }
            AlarmStateCache.saveAlarmTypes(this.device.getSN(), this.channelNum, alarmTypes);
        }
    }

    /**
     * Refreshes the list when nothing is cached for the device, then always starts the channel
     * state task; onStatusResult hides the loading indicator when that task finishes.
     */
    public void loadAlarmConfig() {
        if (!AlarmStateCache.hasAlarmConfig(this.device.getSN())) {
            this.view.refreshList();
        }
        loadChannels();
    }

    /**
     * Must be called before any save, because buildAlarmMap reads and mutates the map stored here.
     */
    public Map<String, List<Integer>> loadAlarmMap(Device device, String type) {
        this.alarmChannelMap = this.model.getAlarmChannels(device, type);
        return this.alarmChannelMap;
    }

    public void subscribeAlarm() {
        this.model.queryAlarmConfig(this, this.device.getSN());
    }

    public void loadChannels() {
        new IoControlStateTask(this.device, this).execute(new String[0]);
    }

    /**
     * Entry point for toggling the local alarm on one channel. All three fields are set before
     * saveAlarmConfig, because the asynchronous callbacks read them later.
     */
    public void saveLocalAlarm(boolean flag, int channelNum) {
        this.channelNum = channelNum;
        this.enabled = flag;
        this.alarmType = "AlarmLocal";
        saveAlarmConfig(flag, this.alarmType);
    }

    @Override
    public void onPushConfigSet(int mResultCode, int state, HashMap<String, LinkedList<Integer>> map) {
        try {
            // On success the outcome is reported through onUploadResult first. A device push
            // config that maps each of the three alarm types to null is then sent with no
            // listener, so its result is never reported.
            if (mResultCode == 20000) {
                Logger2.debug("info", "go save config way -" + map.size());
                onUploadResult(mResultCode, state);
                String md5Name = Md5Utils.getMd5(ProviderLocator.getAccountCustomProvider().getUserInfo(3).toUpperCase());
                HashMap<String, LinkedList<Integer>> mapLinked = new HashMap();
                mapLinked.put("VideoMotion", null);
                mapLinked.put("AlarmLocal", null);
                mapLinked.put("AlarmIPC", null);
                DeviceTaskModel deviceTaskModel = this.model;
                Device device = this.device;
                deviceTaskModel.setDevicePushConfig(device, null, -1, new String[]{md5Name, device.getSN(), this.device.getDeviceName()}, mapLinked);
                return;
            }
            this.view.hideLoading4();
            // A state other than 1 or -1 only hides the loading indicator.
            if (state == 1) {
                this.view.showResultCode(StringRes.alarm_subscribe_failed, mResultCode);
            } else if (state == -1) {
                this.view.showResultCode(StringRes.alarm_unsubscribe_failed, mResultCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigFetched(String mac) {
        this.view.hideLoading4();
        this.view.showDeviceName(mac);
    }

    @Override
    public void onConfigApplied(int mResultCode, int state, HashMap<String, LinkedList<Integer>> map) {
        try {
            // On success the device config string is stored for onUploadResult, and the map is
            // uploaded together with the state it came with, so the upload's result can still tell
            // subscribe from unsubscribe.
            if (mResultCode == 20000) {
                Logger2.debug("info", "go save config way");
                this.deviceConfig = CryptResultUtils.buildDeviceConfig(map);
                this.model.uploadPushConfig(this, new String[]{"1", CryptResultUtils.buildUploadConfig(map, this.device.getSN())}, state);
                return;
            }
            this.view.hideLoading4();
            if (state == 1) {
                this.view.showResultCode(StringRes.alarm_subscribe_failed, mResultCode);
            } else if (state == -1) {
                this.view.showResultCode(StringRes.alarm_unsubscribe_failed, mResultCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // state 1 subscribes, -1 unsubscribes
    @Override
    public void onUploadResult(int result, int state) {
        Logger2.debug("info", "alarmServer set config Result:" + result);
        // On success the channel's cached alarm types are updated and the config string that
        // matches the device platform is cached. The view item is then set from enabled, and the
        // loading indicator is not hidden on this path.
        if (result == 20000) {
            List<String> mAlarmType = new ArrayList();
            mAlarmType.add(this.alarmType);
            if (state == 1) {
                this.view.showErrorCode(StringRes.alarm_subscribe_success);
                updateStoredChannels(false, mAlarmType);
            } else if (state == -1) {
                updateStoredChannels(true, mAlarmType);
                this.view.showErrorCode(StringRes.alarm_unsubscribe_success);
            }
            if (this.device.getDevPlatform() == 0) {
                if (this.deviceConfig != null) {
                    AlarmStateCache.saveConfig(this.device.getSN(), this.deviceConfig);
                }
            } else if (this.pushConfig != null) {
                AlarmStateCache.saveConfig(this.device.getSN(), this.pushConfig);
            }
            this.view.updateItem(this.alarmType, this.channelNum, this.enabled);
            return;
        }
        this.view.hideLoading4();
        if (state == 1) {
            this.view.showErrorCode(StringRes.alarm_subscribe_failed);
        } else if (state == -1) {
            this.view.showErrorCode(StringRes.alarm_unsubscribe_failed);
        }
    }

    @Override
    public void onQueryResult(boolean flag, int state) {
        // Only a true flag with a positive state updates the switch and queries the alarm config
        // again; every other case just hides loading.
        if (flag && state > 0) {
            this.view.setSwitchState(flag, state);
            subscribeAlarm();
            return;
        }
        this.view.hideLoading4();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == IdRes.title_left) {
            this.activity.finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is checked against the channel list captured in the constructor. An online
        // status of 0 blocks opening the detail screen.
        if (parent.getId() == IdRes.channel_list && position < this.channels.size()) {
            if (((Channel) this.channels.get(position)).getOnlineStatus() == 0) {
                this.view.showErrorCode(StringRes.channel_offline);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("devSN", this.device.getSN());
            bundle.putBoolean("multiChannel", true);
            // Passes the channel's own number rather than the list position, so the detail screen
            // gets the same numbering that the alarm maps use.
            bundle.putInt("channelNum", ((Channel) this.channels.get(position)).getNum());
            Intent intent = new Intent();
            intent.setClass(this.activity, AlarmMessageDetailActivity.class);
            intent.putExtras(bundle);
            this.activity.startActivity(intent);
        }
    }

    @Override
    public void onStatusResult(int result, HashMap<Integer, Boolean> hashMap, String deviceSN) {
        this.view.hideLoading4();
    }
}
