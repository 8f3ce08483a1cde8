/*
 * Drives an alarm push settings screen for one device channel, subscribing or cancelling
 * VideoMotion, AlarmLocal, humanDetect and PIR alarms and keeping AlarmStateCache and the view in
 * step with the replies. A push config fetch fills pushMap. A switch click stores alarmType and
 * enable, and requestPush checks the account and cloud push permission. buildPushMap then edits
 * the map, and routePush sends it through the cloud or the device. The fields alarmType, enable,
 * channel and the push info strings are shared between a request and its later callbacks, so a new
 * click before a reply changes what that reply records.
 */
package app.device.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import app.core.module.device.IdRes;
import app.core.module.device.StringRes;
import app.core.module.device.task.alarm.AlarmManager2;
import app.core.module.device.task.alarm.ChannelAlarmListener;
import app.core.module.device.task.alarm.HumanDetectListener;
import app.core.module.device.task.alarm.PirListener;
import app.alarm.push.AlarmPushConfigTask;
import app.alarm.push.AlarmPushFetchTask;
import app.alarm.push.AlarmPushTask;
import app.alarm.push.IoControlStateTask;
import app.alarm.push.UploadConfigTask;
import app.provider.ProviderLocator;

import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.Md5Utils;
import com.mm.android.olddevicemodule.base.DeviceBaseController;
import com.mm.android.olddevicemodule.model.DeviceTaskModel;
import com.mm.android.olddevicemodule.share.utils.ActivityNavigator;
import com.mm.android.olddevicemodule.share.helper.AlarmStateCache;
import com.mm.android.olddevicemodule.share.utils.CryptResultUtils;
import com.mm.android.olddevicemodule.view.callback.ExtendedSettingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmSettingPresenter extends DeviceBaseController implements AlarmPushFetchTask.AlarmPushFetchListener,
        IoControlStateTask.IoControlStateListener, AlarmPushTask.AlarmPushListener, AlarmPushConfigTask.AlarmPushConfigListener,
        UploadConfigTask.UploadConfigListener, HumanDetectListener.HumanDetectCallback, PirListener.AlarmSaveListener, ChannelAlarmListener.ChannelAlarmCallback {
    private DeviceTaskModel model;
    private ExtendedSettingView view;
    private Context context;
    private Device device;
    private boolean isLocal;
    private int channel;
    /**
     * Maps alarm type to subscribed channel numbers. It is empty at first, replaced by loadPushMap
     * and edited in place by buildPushMap.
     */
    private Map<String, List<Integer>> pushMap;
    /**
     * Switch state of the request in flight. A true value becomes a cancel in routePush, and the
     * callbacks and the permission retry read it back.
     */
    private boolean enable;
    private String alarmType;
    /**
     * Built on the cloud path in routePush. onUploadResult caches it when the device platform is
     * not 0, and caches devicePushInfo when it is 0.
     */
    private String cloudPushInfo;
    private String devicePushInfo;
    /**
     * Set by sendHumanDetect. It lets a VideoMotion change toggle the record item even when the
     * cache has the channel disabled.
     */
    private boolean humanDetectChanged = false;

    public AlarmSettingPresenter(Context context, ExtendedSettingView view, Device device, boolean isLocal, int channel) {
        this.context = context;
        this.model = new DeviceTaskModel();
        this.view = view;
        this.device = device;
        this.isLocal = isLocal;
        this.channel = channel;
        // While this is empty, buildPushMap can only create a new type entry. Editing existing
        // entries needs onConfigFetched to have filled it.
        this.pushMap = new HashMap();
    }

    /**
     * Local devices only clear loading. Remote ones mark the screen saved when the cache says this
     * serial was configured, then read the local alarm count from the device.
     */
    public void initAlarmState() {
        if (this.isLocal) {
            this.view.hideLoading();
        } else {
            if (AlarmStateCache.isAlarmConfigured(device.getSN())) {
                this.view.onSaveSuccess();
            }
            this.loadLocalCount();
        }
    }

    /**
     * Only the key equal to the given channel counts. If its list names humanDetect, the method
     * enables the record item, sets humanDetectChanged and queries just that channel. For example,
     * channel 1 with map {0:[humanDetect], 1:[humanDetect]} queries only channel 1. With no match,
     * nothing changes.
     */
    public void sendHumanDetect(String deviceSN, int channel, HashMap<Integer, List<String>> map) {
        Iterator iterator = map.keySet().iterator();

        while (iterator.hasNext()) {
            int chn = (Integer) iterator.next();
            if (channel != chn || !map.get(chn).contains("humanDetect")) {
                continue;
            }

            HashMap<Integer, String> hashMap = new HashMap();
            this.view.setRecordEnabled(true);
            this.humanDetectChanged = true;
            hashMap.put(chn, "humanDetect");
            AlarmManager2.getInstance().queryHumanDetect(this, deviceSN, hashMap);
            break;
        }
    }

    /**
     * The second argument goes to queryPushMap as is; onConfigFetched passes the raw reply JSON.
     * The result replaces the field, so earlier in-place edits are dropped.
     */
    public Map<String, List<Integer>> loadPushMap(Device device, String account) {
        this.pushMap = this.model.queryPushMap(device, account);
        return this.pushMap;
    }

    public void fetchPushConfig() {
        this.view.refreshList();
        this.model.queryPushConfig(this, this.device.getSN());
    }

    public void loadLocalCount() {
        Logger2.log("info", "get alarmlocal count from device");
        this.view.refreshList();
        (new IoControlStateTask(this.device, this)).execute(new String[0]);
    }

    /**
     * Overwrites the channel field, so later cache writes and updateItem use this channel.
     */
    public void setAlarmLocal(boolean enable, int channel) {
        this.channel = channel;
        this.enable = enable;
        this.alarmType = "AlarmLocal";
        this.requestPush(enable, "AlarmLocal");
    }

    /**
     * On 20000 this first runs onUploadResult with the same status, then pushes to the device
     * again. That push uses the MD5 of the upper-cased login name, status -1, a null listener, and
     * VideoMotion, AlarmLocal and AlarmIPC mapped to null. Other codes hide loading and show B1
     * for status 1, D1 for -1, and no message for any other status.
     */
    @Override
    public void onPushConfigSet(int ret, int status, HashMap<String, LinkedList<Integer>> pushMap) {
        try {
            if (ret == 20000) {
                Logger2.log("info", "go save config way -" + pushMap.size());
                this.onUploadResult(ret, status);
                String user = ProviderLocator.getAccountCustomProvider().getLoginInfo(3);
                String userName = Md5Utils.md5Upper(user.toUpperCase());
                HashMap<String, LinkedList<Integer>> pushMap2 = new HashMap();
                pushMap2.put("VideoMotion", null);
                pushMap2.put("AlarmLocal", null);
                pushMap2.put("AlarmIPC", null);
                this.model.pushDeviceAlarm(this.device, null, -1, new String[]{userName, this.device.getSN(), this.device.getDeviceName()}, pushMap2);
            } else {
                this.view.hideLoading();
                if (status == 1) {
                    this.view.showResultCode(StringRes.B1, ret);
                } else if (status == -1) {
                    this.view.showResultCode(StringRes.D1, ret);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * An empty reply, bad JSON or a missing Result key leaves ret at -1, which takes the toast
     * branch. 40114 only hides loading; 20000 loads pushMap from the reply and then reloads the
     * alarm state.
     */
    @Override
    public void onConfigFetched(String result) {
        int ret = -1;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject e = new JSONObject(result);
                ret = e.getInt("Result");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        if (ret == 40114) {
            this.view.hideLoading();
        } else if (ret == 20000) {
            // The device's subscriptions, which a change to one channel keeps for the others.
            this.loadPushMap(this.device, result);
            this.view.showHint();
            this.initAlarmState();
        } else {
            this.view.hideLoading();
            this.view.showToast(this.context.getString(StringRes.o));
        }

    }

    /**
     * On 20000 this keeps the device push info for onUploadResult to cache. It then hands the
     * built device config, tagged "1", to applyPushConfig with the same status. Errors are shown
     * as in onPushConfigSet.
     */
    @Override
    public void onConfigApplied(int ret, int status, HashMap<String, LinkedList<Integer>> pushMap) {
        try {
            if (ret == 20000) {
                Logger2.log("info", "go save config way");
                this.devicePushInfo = CryptResultUtils.buildDevicePushInfo(pushMap);
                this.model.applyPushConfig(this, new String[]{"1", CryptResultUtils.buildDeviceConfig(pushMap, this.device.getSN())}, status);
            } else {
                this.view.hideLoading();
                if (status == 1) {
                    this.view.showResultCode(StringRes.B1, ret);
                } else if (status == -1) {
                    this.view.showResultCode(StringRes.D1, ret);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The channel state changes only on 20000, but the result message appears for any code
     * whenever the reply carries humanDetect.
     */
    @Override
    public void onHumanDetectResult(int ret, String deviceSN, int channel, HashMap<String, Boolean> map) {
        this.view.hideLoading();
        if (ret == 20000 && map.containsKey("humanDetect")) {
            this.view.setChannelState(deviceSN, map.get("humanDetect"));
        }

        if (map.containsKey("humanDetect")) {
            this.showResult(ret, map.get("humanDetect"));
        }

    }

    /**
     * On 20000, alarmType is added to the cached type list for this channel with status 1 and
     * removed with status -1. For example, cache [VideoMotion], AlarmLocal and status 1 saves
     * [VideoMotion, AlarmLocal]. Status 1 and -1 are the values routePush sends for subscribe and
     * cancel.
     */
    @Override
    public void onUploadResult(int ret, int status) {
        Logger2.log("info", "alarmServer set config Result:" + ret);
        if (ret == 20000) {
            ArrayList removeList = new ArrayList();
            removeList.add(this.alarmType);
            if (status == 1) {
                this.updateLocalList(false, removeList);
                if (this.alarmType.equals("VideoMotion") && (this.humanDetectChanged || AlarmStateCache.isAlarmEnabled(this.device.getSN(), this.channel))) {
                    this.view.setRecordEnabled(true);
                }

                this.view.showErrorCode(StringRes.C1);
            } else if (status == -1) {
                this.updateLocalList(true, removeList);
                // A VideoMotion cancel under the same condition as above also sends humanDetect
                // false for the current channel before disabling recording.
                if (this.alarmType.equals("VideoMotion") && (this.humanDetectChanged || AlarmStateCache.isAlarmEnabled(this.device.getSN(), this.channel))) {
                    this.setHumanDetect(false);
                    this.view.setRecordEnabled(false);
                }

                this.view.showErrorCode(StringRes.E1);
            }

            // A null info string skips the write, so the previously cached value stays.
            if (this.device.getDevPlatform() == 0) {
                if (this.devicePushInfo != null) {
                    AlarmStateCache.savePushInfo(this.device.getSN(), this.devicePushInfo);
                }
            } else if (this.cloudPushInfo != null) {
                AlarmStateCache.savePushInfo(this.device.getSN(), this.cloudPushInfo);
            }

            this.view.updateItem(this.alarmType, this.channel, this.enable);
        } else {
            this.view.hideLoading();
            if (status == 1) {
                this.view.showErrorCode(StringRes.B1);
            } else if (status == -1) {
                this.view.showErrorCode(StringRes.D1);
            }
        }

    }

    @Override
    public void onQueryResult(boolean enable, int tag) {
        this.view.setSwitchState(enable, tag);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == IdRes.S2) {
            ((Activity) this.context).finish();
        } else if (id == IdRes.R) {
            this.alarmType = "VideoMotion";
            // The selected state is passed on unchanged, and requestPush treats true as a cancel.
            this.enable = view.isSelected();
            this.requestPush(view.isSelected(), "VideoMotion");
        } else if (id == IdRes.O) {
            this.alarmType = "humanDetect";
            this.enable = view.isSelected();
            // Sends the inverse of the selection, so clicking a selected item turns human
            // detection off.
            this.view.setItemEnabled(StringRes.v, false);
            this.setHumanDetect(!this.enable);
        } else if (id == IdRes.S) {
            this.view.refreshList();
            HashMap hashMap = new HashMap();
            // The key is alarmPIR; onAlarmPirResult matches reply keys against AlarmPIR ignoring
            // case.
            hashMap.put("alarmPIR", !view.isSelected());
            AlarmManager2.getInstance().setAlarmPir(this, this.device.getSN(), hashMap);
        }

    }

    /**
     * Loading is cleared for every code. Only 20000 with a non-null map updates the view.
     * setChannelState gets just the serial and each entry's flag, so the channel number is used
     * only to look the flag back up.
     */
    @Override
    public void onChannelResult(int ret, HashMap<Integer, Boolean> map, String deviceSN) {
        this.view.hideLoading();
        if (ret == 20000) {
            if (map == null) {
                return;
            }

            Iterator iterator = map.entrySet().iterator();

            while (iterator.hasNext()) {
                Entry entry = (Entry) iterator.next();
                int channelIndex = (Integer) entry.getKey();
                this.view.setChannelState(deviceSN, map.get(channelIndex));
            }
        }

    }

    /**
     * On 20000 the PIR flag is shown and cached before the message. The message itself appears for
     * any code, once per key matching AlarmPIR.
     */
    @Override
    public void onAlarmPirResult(int ret, String deviceSN, HashMap<String, Boolean> map) {
        this.view.hideLoading();
        if (ret == 20000) {
            this.applyAlarmPir(map);
        }

        Iterator iterator = map.keySet().iterator();

        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            if (key.equalsIgnoreCase("AlarmPIR")) {
                this.showResult(ret, map.get(key));
            }
        }

    }

    /**
     * An empty account id stops with K0 before any field is stored. The flag is passed to
     * routePush as isCancel, so true sends a cancel.
     */
    private void requestPush(final boolean enable, final String alarmType) {
        this.view.setItemEnabled(StringRes.v, false);
        if (ActivityNavigator.getAccountId().equals("")) {
            this.view.showErrorCode(StringRes.K0);
            this.view.hideLoading();
        } else {
            this.alarmType = alarmType;
            this.enable = enable;
            if (AlarmStateCache.isCloudPushEnabled()) {
                this.routePush(enable, alarmType);
            } else {
                ProviderLocator.getPushConfigProvider().requestPushEnable(new ErrorHandler() {
                    @Override
                    public void handleError(Message msg) {
                        // A what of 1 marks cloud push allowed in the cache and retries with the
                        // stored fields. The retry then takes the direct branch, so it repeats
                        // only once. Any other reply shows D1 for enable true and B1 otherwise,
                        // the same pairing onUploadResult uses for status -1 and 1.
                        if (1 == msg.what) {
                            AlarmStateCache.setCloudPushEnabled(true);
                            AlarmSettingPresenter.this.requestPush(AlarmSettingPresenter.this.enable, AlarmSettingPresenter.this.alarmType);
                        } else {
                            AlarmSettingPresenter.this.view.hideLoading();
                            if (AlarmSettingPresenter.this.enable) {
                                AlarmSettingPresenter.this.view.showErrorCode(StringRes.D1);
                            } else {
                                AlarmSettingPresenter.this.view.showErrorCode(StringRes.B1);
                            }
                        }

                    }
                });
            }
        }
    }

    private void setHumanDetect(boolean enable) {
        HashMap map = new HashMap();
        map.put("humanDetect", enable);
        AlarmManager2.getInstance().setAlarmConfig(this, this.device.getSN(), this.channel, map);
    }

    private void applyAlarmPir(HashMap<String, Boolean> map) {
        Iterator iterator = map.keySet().iterator();

        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            if (key.equalsIgnoreCase("AlarmPIR")) {
                this.view.setAlarmEnabled(map.get(key));
                AlarmStateCache.saveAlarmPir(this.device.getSN(), this.channel, map.get(key));
            }
        }

    }

    /**
     * 20000 gives C1 for true and E1 for false; any other code gives B1 or D1 with the code shown.
     */
    private void showResult(int ret, boolean isEnable) {
        if (ret == 20000) {
            if (isEnable) {
                this.view.showErrorCode(StringRes.C1);
            } else {
                this.view.showErrorCode(StringRes.E1);
            }
        } else if (isEnable) {
            this.view.showResultCode(StringRes.B1, ret);
        } else {
            this.view.showResultCode(StringRes.D1, ret);
        }

    }

    /**
     * Does nothing without a device or with a null or empty source list. Adding creates the cached
     * list when absent and skips duplicates. Removing returns without saving when nothing is
     * cached. For example, cached [VideoMotion, AlarmLocal] with [AlarmLocal] removed saves
     * [VideoMotion].
     */
    private void updateLocalList(boolean remove, List<String> sourceList) {
        if (this.device != null) {
            if (sourceList != null && sourceList.size() > 0) {
                List localList = AlarmStateCache.getChannelList(this.device.getSN(), this.channel);
                if (!remove) {
                    if (localList == null) {
                        localList = new ArrayList();
                    }

                    Iterator sourceIterator = sourceList.iterator();

                    while (sourceIterator.hasNext()) {
                        String temp = (String) sourceIterator.next();
                        if (!localList.contains(temp)) {
                            localList.add(temp);
                        }
                    }
                } else {
                    if (localList == null) {
                        return;
                    }

                    Iterator sourceIterator = sourceList.iterator();

                    while (sourceIterator.hasNext()) {
                        String item = (String) sourceIterator.next();
                        if (localList.contains(item)) {
                            localList.remove(item);
                        }
                    }
                }

                AlarmStateCache.saveChannelList(this.device.getSN(), this.channel, localList);
            }

        }
    }

    // Adds or removes the current channel under the given alarm type and returns a copy of all types
    private HashMap<String, LinkedList<Integer>> buildPushMap(boolean isCancel, String type) {
        // The lists inside pushMap are changed in place. For example, with {VideoMotion:[0,2]} and
        // channel 1, a subscribe makes the list [0,2,1]; cancelling channel 2 instead leaves [0].
        Logger2.log("info", "before onPackagePushMap");
        Object pushMap;
        Iterator isNewGoing;
        Entry e;
        if (this.pushMap.size() > 0 && this.pushMap.containsKey(type)) {
            isNewGoing = this.pushMap.entrySet().iterator();

            search:
            while(true) {
                while(true) {
                    do {
                        if (!isNewGoing.hasNext()) {
                            break search;
                        }

                        e = (Entry)isNewGoing.next();
                    } while(!type.equals((String)e.getKey()));

                    pushMap = (List)e.getValue();
                    // Integer.valueOf makes remove drop the channel value rather than treat it as
                    // a position; add skips a channel already listed.
                    if (isCancel) {
                        ((List)pushMap).remove(Integer.valueOf(this.channel));
                    } else if (!((List)pushMap).contains(this.channel)) {
                        ((List)pushMap).add(this.channel);
                    }

                    this.pushMap.put(type, (List)pushMap);
                }
            }
        } else if (!this.enable) {
            ArrayList list1 = new ArrayList();
            list1.add(this.channel);
            this.pushMap.put(this.alarmType, list1);
        } else {
            Logger2.log("info", "onPackagePushMap no key and cancel");
        }

        // Each list is copied into a new LinkedList, so the returned map shares no lists with the
        // field.
        pushMap = new HashMap();
        isNewGoing = this.pushMap.entrySet().iterator();

        while(isNewGoing.hasNext()) {
            e = (Entry)isNewGoing.next();
            LinkedList linkedList = new LinkedList();

            for(int key = 0; key < ((List)e.getValue()).size(); ++key) {
                linkedList.add(((List)e.getValue()).get(key));
            }

            ((Map)pushMap).put(e.getKey(), linkedList);
        }

        return (HashMap)pushMap;
    }

    // Cloud platform devices subscribe through the cloud, others directly on the device
    private void routePush(boolean isCancel, String type) {
        Logger2.log("info", this.device.getDevPlatform() >= 1?"go push cloud alarm way->":"go push device way->" + (isCancel ? "去取消订阅":"去订阅"));
        HashMap pushMap = this.buildPushMap(isCancel, type);
        // isCancel becomes status -1, otherwise 1. Platform 1 and above send the plain login name
        // and keep the built cloud info. Lower values send the MD5 of the upper-cased login name
        // to the device. Exceptions in either path are printed and not rethrown.
        if (this.device.getDevPlatform() >= 1) {
            try {
                this.cloudPushInfo = CryptResultUtils.buildCloudPushInfo(this.device, pushMap, 10);
                String user = ProviderLocator.getAccountCustomProvider().getLoginInfo(3);
                this.model.pushCloudAlarm(this, isCancel ? -1 : 1, new String[]{this.cloudPushInfo, this.device.getSN(), user}, pushMap);
            } catch (Exception ex) {
                Logger2.log("info", ex.getMessage());
                ex.printStackTrace();
            }
        } else {
            Logger2.log("info", "go device way");

            try {
                String user = Md5Utils.md5Upper(ProviderLocator.getAccountCustomProvider().getLoginInfo(3).toUpperCase());
                Logger2.log("info", "md5name=" + user);
                this.model.pushDeviceAlarm(this.device, this, isCancel ? -1 : 1, new String[]{user, this.device.getSN(), this.device.getDeviceName()}, pushMap);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }
}
