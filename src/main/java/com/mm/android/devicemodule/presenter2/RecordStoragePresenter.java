/*
 * Drives the local storage settings screen for one device channel: it decides which switches and
 * which stream-type item to show, loads their current states and writes changes back. handleIntent
 * looks up the device and channel in the device cache from the device_id and channel_id extras.
 * From their abilities it fills a device-level and a channel-level ability list for a single
 * status query. Switch writes go through the net provider and share abilityName and abilityEnabled
 * with switchCallback, which sets the switch to match the outcome. The stream type is read with
 * fetchChannelConfig and written with bindChannel through recordModel.
 */
package com.mm.android.devicemodule.presenter2;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.ChannelListView;
import com.mm.android.devicemodule.contract.SwitchListView;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.p_localstorage.LocalStoragePeriodListActivity;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;

import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordStoragePresenter<T extends SwitchListView>  extends BasePresenter<T> implements ChannelListView {

    protected DeviceModel recordModel;
    protected DHDevice device;
    protected DHChannel channel;

    /**
     * Value last requested by setAbilitySwitch or setChannelAbility; together with abilityName it
     * tells switchCallback which switch to set and to what. Only the latest request is held, so
     * the reply to an earlier, overlapping request is applied with the newer values.
     */
    private boolean abilityEnabled;
    protected String abilityName;
    /**
     * Null unless the device has exactly one channel and the LocalRecord ability. Otherwise it is
     * [main, extra1], so index 0 is the main stream and index 1 the extra stream, the same indexes
     * onRecordClicked passes to the dialog.
     */
    private ArrayList<String> streamTypes;
    /**
     * Empty until recordCallback or a successful bindChannel sets it; onRecordClicked uses it to
     * choose between querying again and opening the dialog.
     */
    private String selectedStreamType;
    protected String deviceId;

    public RecordStoragePresenter(T view) {
        super(view);
        recordModel = new DeviceManagerImpl();
    }

    @Override
    public ArrayList<String> getStreamTypes() {
        return streamTypes;
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);

        if (intent != null && intent.getExtras() != null) {
            deviceId = intent.getStringExtra("device_id");
            String channelId = intent.getStringExtra("channel_id");

            // Both ids are needed for the cache lookups. Without them, or if either lookup returns
            // null, no view state is set and no request is made.
            if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(channelId)) {

                device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
                channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);

                if (device != null && channel != null) {
                    // The items of a channel that is not senior-configurable are still loaded, but
                    // the view is told to disable them.
                    if (!DeviceHelper.isSeniorConfigurable(channel)) {
                        view.get().disableItems();
                    }

                    List<String> deviceAbilities = new ArrayList<>();
                    List<String> channelAbilities = new ArrayList<>();

                    // 判断是否支持本地存储开关
                    if (device.hasAbility("LocalStorageEnable")) {
                        view.get().setSwitchLayoutVisible(true);
                        deviceAbilities.add(DHDevice.AbilitysSwitch.localStorageEnable.name());
                    } else {
                        view.get().setSwitchLayoutVisible(false);
                    }

                    // 判断是否支持本地录像
                    if (device.hasAbility("LocalRecord") || channel.hasAbilityInDevice("ChnLocalStorage")) {
                        // localRecord is queried per channel only when the channel has
                        // ChnLocalStorage and the device has more than one channel. A
                        // single-channel device, or one that has only LocalRecord, queries it at
                        // device level.
                        if (channel.hasAbilityInDevice("ChnLocalStorage") && device.getChannelNum() > 1) {
                            channelAbilities.add(DHDevice.AbilitysSwitch.localRecord.name());
                        } else {
                            deviceAbilities.add(DHDevice.AbilitysSwitch.localRecord.name());
                        }

                        view.get().setRecordLayoutVisible(true);
                    } else {
                        view.get().setRecordLayoutVisible(false);
                    }

                    // The status query runs when a device or channel ability was collected.
                    if (deviceAbilities.size() > 0 || channelAbilities.size() > 0) {
                        loadAbilityStatus(deviceAbilities, channelAbilities);
                    }

                    // The stream item is shown only for channelNum 1 with LocalRecord; channelNum
                    // 4 hides it even with LocalRecord. When shown, the current stream type is
                    // fetched right away.
                    if (device.getChannelNum() == 1 && device.hasAbility("LocalRecord")) {
                        streamTypes = new ArrayList<>();
                        streamTypes.add(InterfaceConstant.RecordStreamType.main.name());
                        streamTypes.add(InterfaceConstant.RecordStreamType.extra1.name());

                        view.get().setStreamItemVisible(true);

                        queryRecordState();
                    } else {
                        view.get().setStreamItemVisible(false);
                    }
                }
            }
        }
    }

    @Override
    public void onRecordClicked() {
        // No stream type is known yet, for example after a failed query, so the click retries the
        // query instead of opening the dialog.
        if (TextUtils.isEmpty(selectedStreamType)) {
            queryRecordState();
        } else {
            int selectedIndex = 0;

            // Any value other than extra1 preselects index 0, the main stream.
            if (InterfaceConstant.RecordStreamType.extra1.name().equalsIgnoreCase(selectedStreamType)) {
                selectedIndex = 1;
            }

            view.get().showStreamTypeDialog(selectedIndex);
        }
    }

    @Override
    public void setAbilitySwitch(String name, boolean enabled) {
        abilityName = name;
        abilityEnabled = enabled;

        ProviderLocator.getDHDeviceNetProvider().setDeviceAbility(deviceId, name, enabled, switchCallback);
    }

    @Override
    public void setChannelAbility(String name, boolean enabled) {
        abilityName = name;
        abilityEnabled = enabled;

        // Needs channel, which handleIntent sets only when both cache lookups succeed.
        ProviderLocator.getDHDeviceNetProvider().setChannelAbilitySwitch(deviceId, channel.getChannelId(), name, enabled, switchCallback);
    }

    @Override
    public DHChannel getChannel() {
        return channel;
    }

    ErrorHandler abilityCallback;
    ErrorHandler recordCallback = new WeakHandler<T>(view) {
        @Override
        protected void onHandle(Message msg) {
            if (!view.get().isActive()) {
                return;
            }

            // The senior-configurable state is pushed to the view on every reply, whether it
            // succeeded or not.
            boolean isSupported = DeviceHelper.isSeniorConfigurable(channel);
            view.get().setSeniorConfigurable(isSupported);

            // A successful reply carries the stream type name in obj. An empty name, or a failed
            // request, shows the unavailable text; a failure leaves selectedStreamType unchanged.
            if (msg.what == 1) {
                selectedStreamType = (String) msg.obj;
                if (!TextUtils.isEmpty(selectedStreamType)) {
                    view.get().setStreamName(getStreamTypeText(selectedStreamType));
                } else {
                    view.get().setStreamName(view.get().getContext2().getString(StringRes.streamTypeUnavailable));
                }
            } else {
                view.get().setStreamName(view.get().getContext2().getString(StringRes.streamTypeUnavailable));
            }
        }

        @Override
        protected void onPrepare() {
            view.get().setStreamLoadingVisible(false);
        }

        @Override
        public void onFinish() {
            view.get().setStreamLoadingVisible(true);
        }
    };
    ErrorHandler switchCallback = new WeakHandler(view) {
        @Override
        protected void onHandle(Message msg) {
            if (!view.get().isActive()) {
                return;
            }

            // A successful reply with obj false, or a failed request, puts the switch back to the
            // opposite of the requested value.
            if (msg.what == 1 && (boolean) msg.obj) {
                view.get().showToastById(StringRes.saveSucceeded);
                if (DHDevice.AbilitysSwitch.localStorageEnable.name().equalsIgnoreCase(abilityName)) {
                    view.get().setStorageSwitchChecked(abilityEnabled);
                } else  if (DHDevice.AbilitysSwitch.localRecord.name().equalsIgnoreCase(abilityName)) {
                    view.get().setRecordChecked(abilityEnabled);
                }
            } else {
                if (DHDevice.AbilitysSwitch.localStorageEnable.name().equalsIgnoreCase(abilityName)) {
                    view.get().setStorageSwitchChecked(!abilityEnabled);
                } else  if (DHDevice.AbilitysSwitch.localRecord.name().equalsIgnoreCase(abilityName)) {
                    view.get().setRecordChecked(!abilityEnabled);
                }
                view.get().showToastById(StringRes.saveFailed);
            }
        }

        @Override
        protected void onPrepare() {
            // The view gets false while the request runs and true when it finishes, for the switch
            // named in abilityName.
            view.get().onAbilitySwitchChanged(abilityName, false);
        }

        @Override
        public void onFinish() {
            view.get().onAbilitySwitchChanged(abilityName, true);
        }
    };

    @Override
    public void openPeriodList() {
        LocalStoragePeriodListActivity.startPeriodList((Activity) view.get().getContext2(), deviceId, channel.getChannelId(), !DeviceHelper.isSeniorConfigurable(channel));
    }

    @Override
    public void destroy() {
        // abilityCallback exists only if loadAbilityStatus ran, hence the null check. Each handler
        // is nulled after it is cancelled, so a second destroy() call does nothing.
        if (abilityCallback != null) {
            abilityCallback.cancel();
            abilityCallback = null;
        }

        if (switchCallback != null) {
            switchCallback.cancel();
            switchCallback = null;
        }

        if (recordModel != null) {
            recordModel.release();
            recordModel = null;
        }

        if (recordCallback != null) {
            recordCallback.cancel();
            recordCallback = null;
        }
    }

    /**
     * Builds a new handler on each call and stores it in abilityCallback, then asks for the states
     * of the listed device-level and channel-level abilities of this channel.
     */
    private void loadAbilityStatus(List<String> deviceAbilities, List<String> channelAbilities) {
        abilityCallback = new WeakHandler(view) {
            @Override
            protected void onHandle(Message msg) {
                if (!view.get().isActive()) {
                    return;
                }

                if (msg.what == 1) {
                    AbilityStatusInfo info = (AbilityStatusInfo) msg.obj;
                    if (info != null) {
                        if (null != info.getDeviceMap()) {
                            HashMap<String, String> map = info.getDeviceMap();
                            if (null != map) {
                                for (String name : map.keySet()) {
                                    if (DHDevice.AbilitysSwitch.localRecord.name().equalsIgnoreCase(name)) {
                                        // A switch shows as checked only when its value equals on,
                                        // ignoring case; any other value unchecks it.
                                        view.get().setRecordChecked("on".equalsIgnoreCase(map.get(name)));
                                    }

                                    if (DHDevice.AbilitysSwitch.localStorageEnable.name().equalsIgnoreCase(name)) {
                                        view.get().setStorageSwitchChecked("on".equalsIgnoreCase(map.get(name)));
                                    }

                                    if (DHDevice.AbilitysSwitch.localRecord.name().equalsIgnoreCase(name)) {
                                        view.get().setRecordChecked("on".equalsIgnoreCase(map.get(name)));
                                    }
                                }
                            }
                        }

                        if (null != info.getChannelArray()) {
                            // The channel array is indexed by the channel id parsed as an integer,
                            // so channel id 2 reads element 2. This runs after the device map, so
                            // a channel value for localRecord overrides the device one.
                            HashMap<String, String> map = (HashMap<String, String>) info.getChannelArray().get(Integer.valueOf(channel.getChannelId()).intValue());
                            if (null != map) {
                                for (String name : map.keySet()) {
                                    if (DHDevice.AbilitysSwitch.localRecord.name().equalsIgnoreCase(name)) {
                                        view.get().setRecordChecked("on".equalsIgnoreCase(map.get(name)));
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // On failure the switch states stay as they were and the view shows a
                    // load-failed label.
                    view.get().setNoArrowName(StringRes.abilityStatusLoadFailed);
                }
            }

            @Override
            protected void onPrepare() {
                view.get().setLoadingVisible(false);
            }

            @Override
            public void onFinish() {
                view.get().setLoadingVisible(true);
            }
        };

        ProviderLocator.getDHDeviceNetProvider().queryAbilityStatus(deviceId, channel.getChannelId(), deviceAbilities, channelAbilities, abilityCallback);
    }

    @Override
    public void selectStreamType(final int index) {
        // index must lie in [0, streamTypes.size()). An out-of-range value, a null list or an
        // empty entry makes the call do nothing; with [main, extra1], index 1 binds extra1.
        if (index >= 0 && null != streamTypes && streamTypes.size() > index) {

            final String streamType = streamTypes.get(index);

            if (TextUtils.isEmpty(streamType)) {
                return;
            }

            recordModel.bindChannel(deviceId, channel.getChannelId(), streamType, new WeakHandler<T>(view) {
                @Override
                protected void onHandle(Message msg) {
                    if (!view.get().isActive()) {
                        return;
                    }

                    if (msg.what == 1) {
                        if ((boolean)msg.obj) {
                            view.get().dismissDialog();
                            // The new type is stored only after the device accepts it, so a later
                            // failure can redisplay this one.
                            selectedStreamType = streamType;
                            view.get().showToastById(StringRes.saveSucceeded);
                            view.get().setStreamName(getStreamTypeText(selectedStreamType));
                        } else {
                            // When the write is rejected or fails, the label is reset to the last
                            // accepted type, if one is known.
                            if (!TextUtils.isEmpty(selectedStreamType)) {
                                view.get().setStreamName(getStreamTypeText(selectedStreamType));
                            }

                            view.get().showToastById(StringRes.saveFailed);
                        }
                    } else {
                        if (!TextUtils.isEmpty(selectedStreamType)) {
                            view.get().setStreamName(getStreamTypeText(selectedStreamType));
                        }

                        view.get().showToastById(StringRes.saveFailed);
                    }
                }

                @Override
                protected void onPrepare() {
                    view.get().reload();
                }

                @Override
                public void onFinish() {
                    view.get().showErrorPage();
                }
            });
        }
    }

    private String getStreamTypeText(String streamType) {
        String text;
        // Null, empty and any value other than extra1 (ignoring case) all map to the main stream
        // text: main gives the main text and EXTRA1 gives the extra text.
        if (TextUtils.isEmpty(streamType) || !InterfaceConstant.RecordStreamType.extra1.name().equalsIgnoreCase(streamType)) {
            text = view.get().getContext2().getString(StringRes.mainStream);
        } else {
            text = view.get().getContext2().getString(StringRes.extraStream);
        }

        return text;
    }

    private void queryRecordState() {
        // The reply is handled by recordCallback, which sets selectedStreamType and the stream
        // label.
        recordModel.fetchChannelConfig(deviceId, channel.getChannelId(), recordCallback);
    }
}
