/*
 * Serves device status, sharing and accessory-lock data to other modules through ARouter, and
 * implements AccessControlManager. Lock keys and records use synchronous calls: each fills a
 * request, sends it through ApiClient with a 15000 ms timeout, then checks or converts the
 * response. Status queries (signal, battery, Wi-Fi, invites, time setting) are asynchronous. Each
 * wraps its work in a BusinessTask bound to the caller's Handler and submits it to the runner from
 * getOrCreateInstance(). The task fetches through the SaaS provider, writes the result into the
 * device cache, then posts message 1 to the handler. Many interface methods only forward to
 * another method of this class, and the class keeps no fields of its own.
 */
package app.device.info;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.alibaba.android.arouter.launcher.ARouter;
import androidx.fragment.app.FragmentActivity;
import android.content.Intent;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import app.core.module.feature.media.MediaPathUtils;
import app.device.api.ResponseConverter;
import app.device.linkage.AccessControlManager;
import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;
import app.resource.StringIds;
import app.resource.task.BusinessTask;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.GenerateSnapKeyParam;
import com.mm.android.mobilecommon.entity.SignalStrengthInfo;
import com.mm.android.mobilecommon.entity.TimeSettingInfo;
import com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo;
import com.mm.android.mobilecommon.entity.civil.ag.ApUnlockRecordInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.entity.share.UserInviteInfo;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.webview.CommonWebViewActivity;
import com.telberen.client.ApiClient;
import com.telberen.client.api.cloud.message.GetOpenDoorRecord;
import com.telberen.client.api.things.control.GenerateSnapKeys;
import com.telberen.client.api.things.control.GetSnapKeys;
import com.telberen.client.api.things.control.ResetSnapKey;
import com.telberen.client.api.things.control.SetDevKeys;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * Other modules resolve this provider by the ARouter path below, so changing the path disconnects
 * them from this class.
 */
@Route(path = "/apiModule/provider/DHDeviceCustomProvider")
public class DeviceInfoPresenter extends BaseProvider implements AccessControlManager {

    @Override
    public void reloadAccess(final String sn, final String mac, final Handler handler) {
        // Runs on the task runner and picks a source from the cached device. A device with the
        // "SIMCA" ability gets its signal from getNetworkSignal, and that signal is cached. Any
        // other device is queried only when a MAC is given. It asks for the strength of that one
        // MAC and wraps the intensity of the first entry in a new DHNetworkSignal, which is not
        // cached.
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void run() throws BusinessException {
                DHNetworkSignal signal = null;
                if (ProviderLocator.getDeviceCacheManager().getDevice(sn).hasAbility("SIMCA")) {
                    signal = ProviderLocator.getSaasProvider().getNetworkSignal(sn, 15 * 1000);
                    if (signal != null) {
                        ProviderLocator.getDeviceCacheManager().updateNetworkSignal(sn, signal);
                    }
                } else {
                    if (!TextUtils.isEmpty(mac)) {
                        List<String> macList = new ArrayList<String>();
                        macList.add(mac);
                        List<SignalStrengthInfo> result = ProviderLocator.getSaasProvider()
                                .getSignalStrength(sn, macList, 15 * 1000);
                        if (!result.isEmpty()){
                            SignalStrengthInfo info = result.get(0);
                            // Only the intensity is copied, so the other fields of this signal
                            // keep their defaults. For example, an intensity of 3 becomes "3".
                            signal = new DHNetworkSignal();
                            signal.setIntensity(String.valueOf(info.getIntensity()));
                        }
                    }
                }

                // No message is posted when no signal was found, for example a non-SIMCA device
                // called with an empty MAC. The handler then hears nothing rather than getting a
                // failure code.
                if (getHandler() != null) {
                    if (signal != null) {
                        getHandler().obtainMessage(1, signal)
                                .sendToTarget();
                    }
                }

            }
        };
        // Submitting returns at once, and the caller learns the outcome only through the handler.
        getOrCreateInstance().submitTask(task);
    }

    public void syncData() throws BusinessException {

    }

    @Override
    public void release() {

    }

    public void startPage(Activity activity, int requestCode, Bundle intentBundle) {

    }

    public void reset() {

    }

    public void registerHandler(Handler handler) {

    }

    public String fetchToken() throws BusinessException {
        return null;
    }

    @Override
    public void addListener(BaseHandler baseHandler) {

    }

    @Override
    public void removeListener(BaseHandler baseHandler) {

    }

    public boolean checkDevice(String devSN) throws BusinessException {
        return false;
    }

    public void clear() {

    }

    @Override
    public void restoreState(Bundle bundle) {

    }

    @Override
    public String getAccessToken(String accessToken, String userName) {
        // The two arguments are, in order, the inputs to MediaPathUtils.buildImagePath, so every
        // cover-URL method below returns a path to a local image.
        String headPicUrl = MediaPathUtils.buildImagePath(accessToken, userName);
        return ImageDownloader.Scheme.FILE.wrap(headPicUrl);
    }

    /** A new code for the snap key triggerId (its record id) of an accessory lock (the hub sn, the accessory's apId). */
    public boolean removeTrigger(String sn, String channel, String triggerId) throws BusinessException {
        ResetSnapKey request = new ResetSnapKey();
        request.data.deviceId = sn;
        request.data.apId = channel;
        request.data.keyId = triggerId;
        ResetSnapKey.Response response = (ResetSnapKey.Response) ApiClient.getInstance().request(request, 15000);
        // Success is only a non-null response carrying data. An empty response gives false here,
        // whereas the list getters below throw for the same case.
        return response != null && response.data != null;
    }

    /** The key's name on an accessory lock (the hub sn, the accessory's apId). */
    public boolean addKey(String sn, String channel, ApKeyInfo apKeyInfo) throws BusinessException {
        SetDevKeys request = new SetDevKeys();
        request.data.deviceId = sn;
        request.data.apId = channel;
        request.data.keyId = apKeyInfo.getKeyId();
        request.data.name = apKeyInfo.getName();
        // The key type is sent as its enum constant name, or as null when the key has no type.
        request.data.type = apKeyInfo.getType() == null ? null : apKeyInfo.getType().name();
        SetDevKeys.Response response = (SetDevKeys.Response) ApiClient.getInstance().request(request, 15000);
        return response != null && response.data != null;
    }

    public boolean clearKeys(String sn, String channel) {
        return false;
    }

    public boolean setSubscribe(String devSN, String channel, boolean isSubscribe) {
        return false;
    }

    /** An accessory lock's snap keys (the hub sn, the accessory's apId), count of them after the key startTime (-1: the newest). */
    public List<ApSnapKeyInfo> getSnapKeys(String sn, String channel, long startTime, int count) throws BusinessException {
        GetSnapKeys request = new GetSnapKeys();
        request.data.deviceId = sn;
        request.data.apId = channel;
        request.data.recordId = startTime;
        request.data.count = count;
        GetSnapKeys.Response response = (GetSnapKeys.Response) ApiClient.getInstance().request(request, 15000);
        // An empty response becomes BusinessException(9) rather than an empty list, so callers can
        // tell "no answer" from "no keys".
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toApSnapKeys(response);
    }

    /** An accessory lock's unlock records (the hub sn, the accessory's apId), count of them after the record startTime (-1: the newest). */
    public List<ApUnlockRecordInfo> getUnlockRecords(String sn, String channel, long startTime, int count) throws BusinessException {
        GetOpenDoorRecord request = new GetOpenDoorRecord();
        // The phone's time zone offset from DateUtils goes with the request. Paging by record id
        // and count works as in getSnapKeys.
        request.data.timezoneOffset = DateUtils.getTimeZone();
        request.data.deviceId = sn;
        request.data.apId = channel;
        request.data.recordId = startTime;
        request.data.count = count;
        GetOpenDoorRecord.Response response = (GetOpenDoorRecord.Response) ApiClient.getInstance().request(request, 15000);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toApUnlockRecords(response);
    }

    @Override
    public void initialize(Context context) {
        // All setup goes through attach, and attach keeps nothing in this class.
        attach(context);
    }

    public void attach(Context context) {

    }

    /** A new snap key of an accessory lock: for the account (sn) with the code sent to it (channel), on the hub (method), for the accessory (signKey). */
    @Override
    public ApSnapKeyInfo getSnapKey(String sn, String channel, String method, String signKey) throws BusinessException {
        // The four strings move into different param fields than their names suggest, and
        // GenerateSnapKeys carries the whole param object as its data.
        GenerateSnapKeyParam param = new GenerateSnapKeyParam();
        param.setAccount(sn);
        param.setValidCode(channel);
        param.setDeviceId(method);
        param.setApId(signKey);
        GenerateSnapKeys request = new GenerateSnapKeys();
        request.data = param;
        GenerateSnapKeys.Response response = (GenerateSnapKeys.Response) ApiClient.getInstance().request(request, 15000);
        // The same empty-response rule as getSnapKeys applies: BusinessException(9) instead of a
        // null key.
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toApSnapKey(response);
    }

    public void showPopup(Context context, View body, String sn) {

    }

    public boolean operate(String sn, String channnel, int operator) {
        return false;
    }

    public boolean updateKey(String sn, String channnel, String keyId, String state, String alias)
            throws BusinessException {
        return false;
    }

    @Override
    public boolean checkAccess(String sn, String channel) throws BusinessException {
        return false;
    }

    public void openAccessory(Activity context, int apId, String sn, String channel, boolean disableAnim) {

    }

    @Override
    public void loadAccount(final String sn, final String channel, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void run() throws BusinessException {
                // Reads a channel's battery level, caches it as a string and posts a
                // DeviceEletricInfo of type "battery" as message 1. For example, a level of 80 is
                // saved as "80" and sent with electric "80".
                int enelectric = ProviderLocator.getSaasProvider().getBatteryLevel(sn, channel, 15 * 1000);
                DeviceEletricInfo deviceEletricInfo = new DeviceEletricInfo();
                deviceEletricInfo.setType("battery");
                deviceEletricInfo.setElectric(String.valueOf(enelectric));
                ProviderLocator.getDeviceCacheManager().saveBattery(sn, channel, "" + 
                        String.valueOf(enelectric));
                if (getHandler() != null) {
                    getHandler().obtainMessage(1, deviceEletricInfo)
                            .sendToTarget();
                }
            }
        };
        getOrCreateInstance().submitTask(task);
    }

    @Override
    public void inviteUsers(final String sn, final List<UserInviteInfo> userInfo, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void run() throws BusinessException {
                // The list returned by sendInvites is posted as message 1 as it is, and nothing is
                // cached.
                List<UserInviteInfo> inviteInfos = ProviderLocator.getSaasProvider().sendInvites(sn,
                        userInfo, 15 * 1000);
                if (getHandler() != null) {
                    getHandler().obtainMessage(1,
                            inviteInfos).sendToTarget();
                }
            }
        };
        getOrCreateInstance().submitTask(task);
    }

    @Override
    public void refreshAccess(final String sn, final String channel, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void run() throws BusinessException {
                // The device type decides both the query and the cache method. Base stations are
                // read per channel, doorbell models per device, and other devices only when they
                // have the "Electric" ability.
                DeviceEletricInfo deviceEletricInfo = null;
                DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(sn);
                if (DeviceHelper.isBaseStation(device)) {
                    // The channel must be numeric here. A value such as "a" makes Integer.parseInt
                    // throw NumberFormatException, which is not a BusinessException.
                    deviceEletricInfo = ProviderLocator.getSaasProvider()
                            .getElectricInfo(sn, Integer.parseInt(channel), 15 * 1000);
                    if (deviceEletricInfo != null) {
                        // Base-station values are stored per channel, while the two branches below
                        // store device-wide state through saveElectricState.
                        ProviderLocator.getDeviceCacheManager().saveElectricInfo(sn, channel,
                                deviceEletricInfo.getType(), deviceEletricInfo.getElectric(),
                                deviceEletricInfo.getAlkElec(), deviceEletricInfo.getLitElec());
                    }
                } else if (DeviceHelper.isDoorbellModel(device)) {
                    deviceEletricInfo = ProviderLocator.getSaasProvider().getDoorbellElectric(sn, 15 * 1000);
                    if (deviceEletricInfo != null) {
                        ProviderLocator.getDeviceCacheManager().saveElectricState(sn,
                                deviceEletricInfo.getType(), deviceEletricInfo.getElectric(),
                                deviceEletricInfo.getAlkElec(), deviceEletricInfo.getLitElec());
                    }
                } else {
                    // A device without the "Electric" ability leaves the info null, which ends in
                    // message 2 below.
                    if (device.hasAbility("Electric")) {
                        deviceEletricInfo = ProviderLocator.getSaasProvider().getBatteryInfo(sn, 15 * 1000);
                        if (deviceEletricInfo != null) {
                            ProviderLocator.getDeviceCacheManager().saveElectricState(sn,
                                    deviceEletricInfo.getType(), deviceEletricInfo.getElectric(),
                                    deviceEletricInfo.getAlkElec(), deviceEletricInfo.getLitElec());
                        }
                    }
                }
                // Unlike the other tasks, this one reports a miss. It sends message 2 with no
                // object, so the handler can tell "nothing found" from a result on message 1.
                if (getHandler() != null) {
                    if (deviceEletricInfo != null) {
                        getHandler().obtainMessage(1,
                                deviceEletricInfo).sendToTarget();
                    } else {
                        getHandler().obtainMessage(2, null)
                                .sendToTarget();
                    }
                }

            }
        };
        getOrCreateInstance().submitTask(task);

    }

    @Override
    public void updateKeys(final String sn, final String channel, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void run() throws BusinessException {
                // Sets the source of Wi-Fi state by device type. Base stations are read per
                // channel and cached per channel. Doorbell models, wired doorbells and devices
                // with the "WIFI" ability are read per device and cached through
                // saveWifiStateNoAp.
                WifiStateInfo wifiInfo = null;
                DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(sn);
                if (DeviceHelper.isBaseStation(device)) {
                    wifiInfo = ProviderLocator.getSaasProvider()
                            .getWifiState(sn, Integer.parseInt(channel), 15 * 1000);
                    if (wifiInfo != null) {
                        // The link flag is stored as the string "exist" or "noExist", and the
                        // intensity as text. For example, an intensity of 4 is stored as "4".
                        ProviderLocator.getDeviceCacheManager().saveWifiState(sn, channel,
                                wifiInfo.isLinkEnable() ? "exist" : "noExist", wifiInfo.getSSID(),
                                String.valueOf(wifiInfo.getIntensity()));
                    }
                } else {
                    if (DeviceHelper.isDoorbellModel(device)) {
                        wifiInfo = ProviderLocator.getSaasProvider().getApWifiState(sn, 15 * 1000);
                    } else if (DeviceHelper.isDoorbellWired(device)) {
                        wifiInfo = ProviderLocator.getSaasProvider().getWifiStateByDevice(sn, 15 * 1000);
                    } else {
                        if (device.hasAbility("WIFI")) {
                            wifiInfo = ProviderLocator.getSaasProvider().getWifiStateByDevice(sn, 15 * 1000);
                        } else {
                            // A device with none of these types or abilities ends the task here,
                            // so the handler receives no message at all.
                            return;
                        }
                    }
                    if (wifiInfo != null) {
                        ProviderLocator.getDeviceCacheManager().saveWifiStateNoAp(sn,
                                wifiInfo.isLinkEnable() ? "exist" : "noExist", wifiInfo.getSSID(),
                                String.valueOf(wifiInfo.getIntensity()));
                    }
                }
                // Only a non-null result is posted, and there is no failure message as there is in
                // refreshAccess.
                if (getHandler() != null && wifiInfo != null) {
                    getHandler().obtainMessage(1,
                            wifiInfo).sendToTarget();
                }

            }
        };
        getOrCreateInstance().submitTask(task);
    }

    public void loadStatus(String sn, String channel, Handler handler) {

    }

    public void loadDevice(String devSN, Handler handler) {

    }

    public void loadChannel(String sn, String chn, Handler handler) {

    }

    @Override
    public void shareInvites(final String sn, final List<UserInviteInfo> userInfo, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void run() throws BusinessException {
                // The boolean from shareToUsers is posted as message 1.
                boolean isSuccess = ProviderLocator.getSaasProvider().shareToUsers(sn, userInfo,
                        15 * 1000);
                if (getHandler() != null) {
                    getHandler().obtainMessage(1, isSuccess)
                            .sendToTarget();
                }
            }
        };
        getOrCreateInstance().submitTask(task);
    }

    @Override
    public void fetchInvites(final String sn, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void run() throws BusinessException {
                // Despite the method's name, this fetches the device's TimeSettingInfo and posts
                // it as message 1, even when it is null.
                TimeSettingInfo ret = ProviderLocator.getSaasProvider().getTimeSetting(sn, 15 * 1000);
                if (getHandler() != null) {
                    getHandler().obtainMessage(1, ret)
                            .sendToTarget();
                }
            }
        };
        getOrCreateInstance().submitTask(task);
    }

    @Override
    public boolean isAuthorized(String sn, String triggerId) throws BusinessException {
        // Builds one share entry for the logged-in user: account type "userId", the login id as
        // text and empty functions. It then returns whatever shareAccess reports for the device.
        List<ShareInfo> infoList = new ArrayList<>();
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setAccountType("userId");
        String loginId = String.valueOf(ProviderLocator.getAccountProvider().getLoginId());
        shareInfo.setAccount(loginId);
        shareInfo.setFunctions("");
        infoList.add(shareInfo);
        boolean ret = ProviderLocator.getSaasProvider().shareAccess(sn, "", infoList, 15 * 1000);
        return ret;
    }

    @Override
    public void revokeAccess(final String sn, final String mac, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void run() throws BusinessException {
                // Asks for the strength of one MAC and accepts only a reply of exactly one entry.
                // A null, empty or longer reply leaves the result null, so nothing is cached or
                // posted.
                List<String> macList = new ArrayList<String>();
                macList.add(mac);
                List<SignalStrengthInfo> temp = ProviderLocator.getSaasProvider()
                        .getSignalStrength(sn, macList, 15 * 1000);
                WifiStateInfo result = null;
                if (temp != null && temp.size() == 1) {
                    result = new WifiStateInfo();
                    // A reading counts as a live link, so linkEnable is set to true together with
                    // the measured intensity.
                    result.setLinkEnable(true);
                    result.setIntensity(temp.get(0).getIntensity());
                }
                if (result != null) {
                    // The intensity is cached under the device and the MAC, matching the key that
                    // was queried.
                    ProviderLocator.getDeviceCacheManager().saveSignalIntensity(sn, mac,
                            String.valueOf(temp.get(0).getIntensity()));
                }

                if (getHandler() != null) {
                    if (result != null) {
                        getHandler().obtainMessage(1, result)
                                .sendToTarget();
                    }
                }
            }
        };
        getOrCreateInstance().submitTask(task);
    }

    @Override
    public List<CruiseConfig> listCruise(String devSN, String channel) throws BusinessException {
        // Runs synchronously on the caller's thread with the same 15-second timeout as the tasks.
        return ProviderLocator.getSaasProvider().getCruiseList(devSN, channel,
                15 * 1000);
    }

    @Override
    public void openAccessPage(Activity activity) {
        // Opens the in-app web view, titled with the add-device guide string, at the help URL from
        // the app provider.
        activity.startActivity(CommonWebViewActivity.createIntent(activity, activity.
                getString(StringIds.add_device_guide), ProviderLocator.getAppProvider().getHelpUrl()));
    }

    // The access and device calls under the names of the interface and of the modules; each
    // hands over to the method above that does the job.

    @Override
    public boolean hasRight(String deviceId, String channelId, int operator) throws BusinessException {
        // Returns what operate reports, which in this class is false for every input.
        return operate(deviceId, channelId, operator);
    }

    @Override
    public boolean verifyCode(String deviceId, String channelId, String keyId, String state, String alias) throws BusinessException {
        return updateKey(deviceId, channelId, keyId, state, alias);
    }

    @Override
    public void startUnlock(Activity activity, int apId, String deviceId, String channelId, boolean disableAnim) {
        openAccessory(activity, apId, deviceId, channelId, disableAnim);
    }

    @Override
    public void startDeviceAuthPage(FragmentActivity activity, int apId, String deviceId, String channelId, boolean disableAnim) {
        openAccessory(activity, apId, deviceId, channelId, disableAnim);
    }

    @Override
    public boolean saveKey(String deviceId, String channelId, ApKeyInfo apKeyInfo) throws BusinessException {
        return addKey(deviceId, channelId, apKeyInfo);
    }

    @Override
    public boolean enableAccess(String deviceId, String channelId, boolean subscribe) throws BusinessException {
        return setSubscribe(deviceId, channelId, subscribe);
    }

    @Override
    public List<ApSnapKeyInfo> listSnapKeys(String deviceId, String channelId, long startTime, int count) throws BusinessException {
        return getSnapKeys(deviceId, channelId, startTime, count);
    }

    @Override
    public List<ApUnlockRecordInfo> listUnlockRecords(String deviceId, String channelId, long startTime, int count) throws BusinessException {
        return getUnlockRecords(deviceId, channelId, startTime, count);
    }

    @Override
    public void logoutAccess() throws BusinessException {
        // syncData sends nothing in this class, so no request leaves here.
        syncData();
    }

    @Override
    public void showAccessDialog(Context context, View anchorView, String tip) {
        showPopup(context, anchorView, tip);
    }

    @Override
    public void copySnapKey(FragmentActivity activity, View anchorView, String key) {
        showPopup(activity, anchorView, key);
    }

    @Override
    public void sendUnlock(String deviceId, String channelId, Handler handler) {
        loadStatus(deviceId, channelId, handler);
    }

    @Override
    public void sendLock(String deviceId, String channelId, Handler handler) {
        loadChannel(deviceId, channelId, handler);
    }

    @Override
    public void loadKeys(String deviceId, Handler handler) {
        loadDevice(deviceId, handler);
    }

    @Override
    public boolean isValid(String deviceId) throws BusinessException {
        return checkDevice(deviceId);
    }

    @Override
    public void releaseAccess() {
        reset();
    }

    @Override
    public void cancelRequests() {
        reset();
    }

    @Override
    public void resetAccess() {
        clear();
    }

    @Override
    public void notifyError() {
        clear();
    }

    @Override
    public boolean removeAccess(String deviceId, String channelId, String triggerId) throws BusinessException {
        return removeTrigger(deviceId, channelId, triggerId);
    }

    @Override
    public boolean canUnlock(String deviceId, String channelId) throws BusinessException {
        return clearKeys(deviceId, channelId);
    }

    @Override
    public String getUserId() throws BusinessException {
        return fetchToken();
    }

    @Override
    public void loadPrivileges(Handler handler) {
        registerHandler(handler);
    }

    @Override
    public void queryIhgInfo(Handler handler) {
        registerHandler(handler);
    }

    @Override
    public void refreshIhgStatus(Handler handler) {
        registerHandler(handler);
    }

    @Override
    public void openForResult(Activity activity, int requestCode, Bundle bundle) {
        startPage(activity, requestCode, bundle);
    }

    @Override
    public void openSharedInfo(Bundle bundle) {
        restoreState(bundle);
    }

    @Override
    public void openHelp(FragmentActivity activity) {
        openAccessPage(activity);
    }

    @Override
    public void inviteShareUsers(String deviceId, List<UserInviteInfo> users, Handler handler) {
        inviteUsers(deviceId, users, handler);
    }

    @Override
    public List<CruiseConfig> getCruiseConfigs(String deviceId, String channelId) throws BusinessException {
        return listCruise(deviceId, channelId);
    }

    /**
     * The device's voice interaction switch (the "speech" switch modifySpeechState writes):
     * message 1 with 1 for on, 0 for off.
     */
    @Override
    public void fetchDeviceConfig(final String deviceId, final String channelId, Handler handler) {
        // The provider's addChannel result for the "speech" key is posted as an Integer. For
        // example, true becomes 1 and false becomes 0.
        getOrCreateInstance().submitTask(new BusinessTask(handler) {
            @Override
            public void run() throws BusinessException {
                boolean on = ProviderLocator.getSaasProvider().addChannel(deviceId, channelId, "speech", 15 * 1000);
                if (getHandler() != null) {
                    getHandler().obtainMessage(1, on ? 1 : 0).sendToTarget();
                }
            }
        });
    }

    @Override
    public void fetchChannels(String deviceId, String channelId, Handler handler) {
        updateKeys(deviceId, channelId, handler);
    }

    @Override
    public void getNetworkSignal(String deviceId, String mac, Handler handler) {
        // Both signal methods share the task in reloadAccess, so they behave the same.
        reloadAccess(deviceId, mac, handler);
    }

    @Override
    public void getDeviceNetworkSignal(String deviceId, String mac, Handler handler) {
        reloadAccess(deviceId, mac, handler);
    }

    // The local cover picture of a channel, as a file URL (see getAccessToken).

    @Override
    public String getCoverUrl(String deviceId, String channelId) {
        return getAccessToken(deviceId, channelId);
    }

    @Override
    public String getAutoCoverUrl(String deviceId, String channelId) {
        return getAccessToken(deviceId, channelId);
    }

    @Override
    public String getChannelCoverUrl(String deviceId, String channelId) {
        return getAccessToken(deviceId, channelId);
    }

    @Override
    public String getCustomImageUrl(String deviceId, String channelId) {
        return getAccessToken(deviceId, channelId);
    }

    @Override
    public String getChannelPicUrl(String deviceId, String channelId) {
        return getAccessToken(deviceId, channelId);
    }

    // Cloud requests.

    /** Whether the code sent to the account is the right one. */
    @Override
    public boolean checkValidCode(String account, String validCode) throws BusinessException {
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccount(account);
        info.setValideCode(validCode);
        // The code counts as valid when getVerifyCode returns any non-empty text. Null or "" gives
        // false.
        return !TextUtils.isEmpty(ProviderLocator.getSaasProvider().getVerifyCode(info, 15 * 1000));
    }

    /**
     * No cloud request only checks an account (the one that checkAccountBound sends unbinds the
     * user's email or phone), so nothing is sent and false comes back.
     */
    @Override
    public boolean checkAccount(String account) throws BusinessException {
        return false;
    }

    /** Whether a switch of the device, such as "LogDebug", is on. */
    @Override
    public boolean queryAbilitySwitch(String deviceId, String type) throws BusinessException {
        // Returns the result of the provider's setMotionRegion call, with the channel left empty
        // and the switch type passed through.
        return ProviderLocator.getSaasProvider().setMotionRegion(deviceId, "", type, 15 * 1000);
    }

    @Override
    public boolean modifyAbilitySwitch(String deviceId, String type, boolean enabled) throws BusinessException {
        // Writes the same kind of switch as queryAbilitySwitch reads, also with an empty channel
        // and the enabled flag.
        return ProviderLocator.getSaasProvider().modifyAccess(deviceId, "", type, enabled, 15 * 1000);
    }

    /** The weather speech of a channel: 1 on, else off. */
    @Override
    public boolean modifySpeechState(String deviceId, String channelId, int status) throws BusinessException {
        // Only status 1 turns the switch on. Any other value, such as 0, 2 or -1, sends false.
        return ProviderLocator.getSaasProvider().modifyAccess(deviceId, channelId, "speech", status == 1, 15 * 1000);
    }

    @Override
    public boolean renameDevice(String deviceId, String name) throws BusinessException {
        // The channel is sent empty, so only the device id and the new name reach the provider.
        return ProviderLocator.getSaasProvider().modifyDeviceName(deviceId, "", name, 15 * 1000);
    }

    /** A new encryption key for the device, authorised by the old one. */
    @Override
    public boolean changeSecret(String deviceId, String channelId, String oldKey, String newKey, String encryptMode) throws BusinessException {
        // The provider takes the new key before the old one, which is the reverse of this method's
        // parameter order.
        return ProviderLocator.getSaasProvider().modifyEncryptKey(deviceId, newKey, oldKey, 15 * 1000);
    }

    @Override
    public void startDefenceSetting(Activity activity, int requestCode, Bundle bundle) {
        // Navigating with the request code sends the settings page's result back to the given
        // activity.
        ARouter.getInstance().build("/DHDeviceModule/activity/DefenceSettingActivity").with(bundle).navigation(activity, requestCode);
    }

    @Override
    public void callServicePhone() {
        // Both phone methods dial the same number from the OEM config.
        dial(OemConfigManager.getInstance().getPhoneNumber());
    }

    @Override
    public void callBusinessPhone() {
        dial(OemConfigManager.getInstance().getPhoneNumber());
    }

    private void dial(String number) {
        // ACTION_DIAL only opens the dialer with the number filled in. It places no call, so no
        // call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:" + number));
        // The intent is started from the application context rather than an activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK for that.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ProviderLocator.getAppProvider().getAppContext().startActivity(intent);
    }
}
