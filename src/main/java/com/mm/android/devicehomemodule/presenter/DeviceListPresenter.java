/*
 * Drives the device home list for one group. hideLoading fetches the lite device list; its handler
 * then has the model load full device details in batches through loadDetailDevices and query alarm
 * messages through requestDeviceMessages. Most steps end in showLoading, which rebuilds
 * DeviceTitleEntity rows from the device cache and pushes them to the view. groupId is read by all
 * of these steps, so setGroupId has to run before a refresh. Alarm messages gathered across
 * queries live in one concurrent map that every rendered title row references.
 */
package com.mm.android.devicehomemodule.presenter;

import android.os.Message;

import com.mm.android.devicehomemodule.constract.DeviceListView;
import com.mm.android.devicehomemodule.constract.DeviceMode;
import com.mm.android.devicehomemodule.constract.DeviceModeView;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.devicehomemodule.p_home.listitem.DeviceTitleEntity;
import com.mm.android.mobilecommon.base.ListHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.RefreshEvent;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper.ListSortState;

import app.device.util.DeviceUtils;
import app.resources.ErrorCode;
import app.devicehome.model.DeviceHomeApi;
import app.devicehome.model.DeviceHomePresenter;
import app.provider.ProviderLocator;
import app.device.util2.DeviceHelper;
import app.resource.ErrorCodeHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class DeviceListPresenter<T extends DeviceModeView, F extends DeviceHomeApi> extends BasePresenter<T> implements DeviceListView {


    /**
     * Handler for the lite-list request started by hideLoading; replaced on every call.
     */
    protected WeakHandler refreshHandler;

    /**
     * Handler for batched detail loading. onLoadComplete passes this field back to the model, so a
     * newer loadDetailDevices call redirects later batches to the newest handler.
     */
    protected ListHandler pullHandler;

    private WeakHandler deviceHandler;
    /**
     * Handler for alarm message queries, rebuilt by each requestDeviceMessages call.
     */
    protected WeakHandler queryHandler;

    /**
     * Set by refreshDisplayMode and passed to the view on every render.
     */
    protected DeviceMode displayMode = DeviceMode.LARGE_DEVICE;
    /**
     * Group being shown; DeviceUtils.noValue selects the whole, sortable list. Loading, rendering
     * and sorting all read it.
     */
    private long groupId;

    /**
     * Last value computed by getSortState; overwritten each time that method runs.
     */
    DeviceHomeHelper.ListSortState sortState = DeviceHomeHelper.ListSortState.SORT_ENABLE;

    protected F model;

    /**
     * 详细列表的额外拉取次数
     */
    protected int pullCount = 0;
    /**
     * First page number; pullCount is reset to it at the start of each detail load.
     */
    protected final int startPage = 1;

    /**
     * Keyed as deviceId + '_' + channelId or apId, for example "A_0" or "A_-1". As a
     * ConcurrentHashMap it rejects null keys and values.
     */
    private Map<String, List<UniAlarmMessageInfo>> alarmMessages;

    public DeviceListPresenter(T homeView) {
        super(homeView);
        // The model is a DeviceHomePresenter cast to F, whatever F the subclass names.
        model = (F) new DeviceHomePresenter();
        alarmMessages = new ConcurrentHashMap<>();
    }


    private void requestDeviceMessages(final List<BaseDeviceLite> deviceList) {
        // Stops at once when the display preference is off; it defaults to on when unset.
        if (!PreferenceHelper.getInstance(view.get().getContext2()).getBoolean("HOME_DEVICE_LIST_MESSAGE_DISPLAY", true)) {
            return;
        }
        final List<BaseDeviceLite> liteList = new ArrayList<>();
        // Null entries are skipped. A "-1" channel id is appended when the cache has no lite entry
        // for the device or DeviceHelper.isHyLite says so, so both the query and the later key
        // cleanup cover deviceId_-1.
        for (BaseDeviceLite baseDevice : deviceList) {
            if (baseDevice == null) {
                continue;
            }

            String queryDeviceId = baseDevice.getDeviceId();
            DHDeviceLite device = ProviderLocator.getDeviceCacheManager().getDeviceLite(queryDeviceId);
            BaseDeviceLite liteDevice = (BaseDeviceLite) baseDevice.clone();
            //如果liteDevice没有查到通道信息.,如果是单通道设备，就手动加入一个-1的channel
            if (device == null) {
                liteDevice.getChannelIdList().add("-1");
                liteList.add(liteDevice);
            } else {
                if (DeviceHelper.isHyLite(device)) {
                    liteDevice.getChannelIdList().add("-1");
                    liteList.add(liteDevice);
                } else {
                    liteList.add(liteDevice);
                }
            }
        }

        queryHandler = new WeakHandler(view) {
            @Override
            protected void onPrepare() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            protected void onHandle(Message msg) {
                switch (msg.what) {
                    // On success, every key this query covered is removed before the new results
                    // are added. A channel or AP that now has no messages therefore loses its old
                    // list, while keys of devices outside the query stay. Example: device A with
                    // channels 0 and -1 and AP 3 removes A_0, A_-1 and A_3 before putAll. Other
                    // message codes and a null map are ignored.
                    case 1: {
                        Map<String, List<UniAlarmMessageInfo>> map = (Map<String, List<UniAlarmMessageInfo>>) msg.obj;
                        if (map != null) {
                            for (BaseDeviceLite baseDevice : liteList) {
                                String deviceId = baseDevice.getDeviceId();
                                List<String> channelList = baseDevice.getChannelIdList();
                                List<String> apList = baseDevice.getApIdList();
                                for (String s : channelList) {
                                    String key = deviceId + '_' + s;
                                    alarmMessages.remove(key);
                                }
                                for (String s : apList) {
                                    String key = deviceId + '_' + s;
                                    alarmMessages.remove(key);
                                }
                            }
                            alarmMessages.putAll(map);
                            // Re-render so the title rows, which share alarmMessages, show the
                            // update.
                            showLoading();
                        }
                    }
                    break;
                }
            }
        };

        // Nothing is sent when the input was empty or every entry was null.
        if (liteList.size() > 0) {
            model.loadAlarmMessages(liteList, queryHandler);
        }
    }

    private boolean containsSpecialDevice(List<DHDevice> list){
        // True as soon as any device is multi-channel; an empty list gives false. The result goes
        // to setDeviceMode.
        for(DHDevice device : list){
            if(DeviceHelper.isMultiChannel(device)){
                return true;
            }
        }
        return false;
    }

    private void refreshDisplayMode() {
        // Any mode value other than the LARGE_DEVICE ordinal selects SMALL_DEVICE; the list is
        // then re-rendered in the new mode.
        if (DeviceMode.LARGE_DEVICE.ordinal() == model.getDeviceMode()) {
            displayMode = DeviceMode.LARGE_DEVICE;
        } else {
            displayMode = DeviceMode.SMALL_DEVICE;
        }
        showLoading();
    }


    /**
     * 详细信息获取完成
     */
    private boolean isListComplete(List<DHDevice> devices) {
        // Complete means the cached detail list has as many devices as the model's lite list for
        // the group, so 12 of 20 gives false. Null lists or an empty lite list also give false,
        // which means an empty group is never reported complete.
        List<BaseDeviceLite> liteList = model.getGroupDevices(groupId);
        if (devices == null || liteList == null) {
            return false;
        }
        if (liteList.size() == 0) {
            return false;
        }
        return devices.size() == liteList.size();
    }

    @Override
    public void updateSelection(boolean isReset, boolean force) {
        // Both flags go to the model unchanged.
        model.updateFlags(isReset, force);
    }

    @Override
    public void showLoading() {
        Logger2.debug("28140", "渲染设备列表开始: " + System.currentTimeMillis() + " "
                + DateUtils.formatTime(System.currentTimeMillis(), "HH:mm:ss.SSS"));
        // Renders from the device cache, not the network: one DeviceTitleEntity per cached device,
        // each holding a reference to the shared alarmMessages map rather than a copy.
        List<DHDevice> dataList = getDevices();
        final boolean containsSpecialDevice = containsSpecialDevice(dataList);

        List<DeviceTitleEntity> deviceEntityList = new ArrayList<>();
        for(DHDevice device : dataList){
            DeviceTitleEntity entity = new DeviceTitleEntity();
            entity.setDevice(device);
            entity.setAlarmMap(alarmMessages);
            deviceEntityList.add(entity);
        }
        // getSortState also updates the sortState field; an empty row list forces SORT_HIDE
        // whatever it returned.
        ListSortState state = getSortState();
        if(deviceEntityList.isEmpty()){
            state = ListSortState.SORT_HIDE;
        }
        // isSortable and isListComplete are evaluated on every render; the mode is set after the
        // list.
        view.get().showDeviceList(deviceEntityList, containsIhg(dataList), isSortable(), state, isListComplete(dataList));
        view.get().setDeviceMode(displayMode, containsSpecialDevice);

        Logger2.debug("28140", "渲染设备列表结束: " + System.currentTimeMillis() + " "
                + DateUtils.formatTime(System.currentTimeMillis(), "HH:mm:ss.SSS"));

    }

    @Override
    public List<DHDevice> getDevices() {
        // Detailed devices come from the shared device cache filtered by groupId, not from the
        // model.
        return ProviderLocator.getDeviceCacheManager().getDevicesByGroup(groupId);
    }

    @Override
    public void hideLoading() {
        // Starts a refresh: fetch the lite list, then on success chain detail loading and the
        // alarm message query.
        refreshHandler = new WeakHandler(view) {
            @Override
            protected void onPrepare() {
            }

            @Override
            public void onFinish() {
                model.updateFlags(true, false);
            }

            @Override
            protected void onHandle(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Detail loading runs with needChnCov true, which allows the one extra
                        // batch in isEndOfData, and the same list feeds the message query. The
                        // login refresh flag is cleared once the lite list has arrived.
                        List<BaseDeviceLite> devices = model.getDevicesInGroup(groupId, true);
                        loadDetailDevices(true, devices);
                        PreferenceHelper.getInstance(view.get().getContext2()).putBoolean("LOGIN_NEED_TO_REFRESH", false);
                        requestDeviceMessages(devices);
                        break;
                    // Any other result calls onRefresh on the view and shows the error mapped from
                    // arg1.
                    default:
                        view.get().onRefresh();
                        view.get().showToastById(ErrorCodeHelper.getErrorResId(msg.arg1));
                        break;
                }
            }
        };
        Logger2.debug("28140", "开始获取轻量列表: " + System.currentTimeMillis() + " "
                + DateUtils.formatTime(System.currentTimeMillis(), "HH:mm:ss.SSS"));
        // noValue means no group, so the full lite list is loaded; otherwise only that group's
        // list is loaded.
        if (DeviceUtils.noValue == groupId) {
            model.loadLiteDevices(refreshHandler);
        } else {
            model.loadGroupDevices(groupId, refreshHandler);
        }

    }

    @Override
    public int getDeviceCount() {
        // Returns the model's getDeviceMode value, the same number refreshDisplayMode compares
        // with the LARGE_DEVICE ordinal.
        return model.getDeviceMode();
    }

    @Override
    public ListSortState getSortState() {
        // Decided by the lite list size: none or one device gives SORT_HIDE, more than
        // DeviceUtils.batchSize gives SORT_DISABLE, and anything between gives SORT_ENABLE. The
        // result is also stored in sortState.
        List<BaseDeviceLite> devices = model.getGroupDevices(groupId);
        if (devices == null || devices.size() <= 1) {
            sortState = ListSortState.SORT_HIDE;
        } else if (devices.size() > DeviceUtils.batchSize) {
            sortState = ListSortState.SORT_DISABLE;
        } else {
            sortState = ListSortState.SORT_ENABLE;
        }
        return sortState;
    }

    @Override
    public boolean isSortable() {
        // Only the ungrouped view, groupId equal to noValue, can be sorted; setGroupId also uses
        // this to set loading visibility.
        return groupId == DeviceUtils.noValue;
    }

    @Override
    public void setSortable(boolean sortable) {
        // The model call runs for both values. Only false goes on to load details without the
        // extra batch and to query alarm messages.
        List<BaseDeviceLite> devices = model.getDevicesInGroup(groupId, sortable);
        if (!sortable) {
            loadDetailDevices(sortable, devices);
            requestDeviceMessages(devices);
        }
    }

    @Override
    public void refreshView() {
        // Only the model's cache is cleared; nothing is reloaded or re-rendered here.
        model.clearCache();
    }


    public void loadDetailDevices(final boolean needChnCov, List<BaseDeviceLite> devList) {
        // Reset the batch counter so the extra-batch rule in isEndOfData applies at most once per
        // call.
        pullCount = startPage;
        pullHandler = new ListHandler(view) {

            @Override
            protected void onPrepare() {
            }


            @Override
            public void onFinish() {
                // The flags depend on the mode: (true, false) after a needChnCov load, (false,
                // true) otherwise.
                model.updateFlags(needChnCov, !needChnCov);
            }

            @Override
            public boolean isEndOfData(Message msg) {
                Logger2.debug("28140", "mPullCount: " + pullCount);
                // Returns true at most once per loadDetailDevices call. That needs needChnCov,
                // pullCount still at 1, a returned batch that reached batchSize, and group devices
                // still listed by the model. Incrementing pullCount to 2 makes pullCount <=
                // startPage false for the rest of the load. Example: a full first batch with
                // devices left returns true, and a short batch returns false.
                if (needChnCov && pullCount <= startPage) {
                    List deviceList = (List) msg.obj;
                    List<BaseDeviceLite> list = model.getDevicesInGroup(groupId, false);
                    if (deviceList != null && deviceList.size() >= DeviceUtils.batchSize && list != null && list.size() > 0) {
                        Logger2.debug("28140", "mPullCount++ ");
                        pullCount++;

                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onDataLoaded(List list) {

            }

            @Override
            public void onLoadComplete() {
                Logger2.debug("28140", "queryContinue ");
                // Requests the next details with the model's current group list and the current
                // pullHandler field.
                model.loadDetailDevices(groupId, model.getDevicesInGroup(groupId, false), pullHandler);

            }

            @Override
            public void onLoadError(boolean queryContinue, Message msg) {
                // what 1 is the success code; requestIhgStatus runs only on that path. Any other
                // code shows the error mapped from arg1.
                if (msg.what == 1) {
                    List deviceList = (List) msg.obj;
                    // Example: needChnCov true with pullCount 1 gives (!true || 1 != 1), which is
                    // false, so no toast; at pullCount 2 the deviceListTip toast shows.
                    if (deviceList == null && (!needChnCov || pullCount != startPage)) {
                        view.get().showToastById(ErrorCode.deviceListTip);
                    }
                    requestIhgStatus();
                } else {
                    view.get().showToastById(ErrorCodeHelper.getErrorResId(msg.arg1));
                }
                // Every outcome ends the same way: the view's onRefresh, a DEVICE_LIST_REFRESH
                // event on the default EventBus, and a re-render from the cache.
                view.get().onRefresh();
                EventBus.getDefault().post(new RefreshEvent(RefreshEvent.DEVICE_LIST_REFRESH));
                showLoading();
            }
        };

        // Null or empty input skips the network call and renders the cache at once with the
        // deviceListTip toast.
        if (devList != null && devList.size() > 0) {
            Logger2.debug("28140", "开始获取详细设备列表:" + System.currentTimeMillis() + " "
                    + DateUtils.formatTime(System.currentTimeMillis(), "HH:mm:ss.SSS"));
            model.loadDetailDevices(groupId, devList, pullHandler);
        } else {
            this.showLoading();
            this.view.get().onRefresh();
            this.view.get().showToastById(ErrorCode.deviceListTip);
        }

    }


    public boolean hasIhgDevices() {
        // Checks the model's device list, not the group-filtered cache used by showLoading.
        List<DHDevice> devices = model.getDevices();
        return containsIhg(devices);
    }

    public boolean containsIhg(List<DHDevice> devices) {
        // When DeviceUtils.isPaasEnabled is true this returns false. Otherwise a case-insensitive
        // catalog match against the IHG name decides, and an empty list gives false.
        if (DeviceUtils.isPaasEnabled()) return false;

        for (DHDevice device : devices) {
            if (DHDevice.DeviceCatalog.IHG.name().equalsIgnoreCase(device.getCatalog())) {
                return true;
            }
        }
        return false;
    }


    @Override
    public DHChannel getChannel(DHDevice dev) {
        DHChannel channel = null;
        // Returns the first channel of a device that is not multi-device. A null device, a null or
        // empty channel list, or a multi-device gives null.
        if (null == dev) {
            return null;
        }
        if (null == dev.getChannels() || (null != dev.getChannels() && 0 == dev.getChannels().size())) {
            return null;
        }

        if (!dev.isMultiDevice() && null != dev.getChannels() && 0 < dev.getChannels().size()) {
            channel = dev.getChannels().get(0);
        }
        return channel;
    }

    /**
     * 下拉刷新时通知ihg去更新新的状态
     */
    public void requestIhgStatus() {
        // Skipped when no device has the IHG catalog; the handler does nothing with the reply.
        if (!hasIhgDevices()) return;
        WeakHandler handler = new WeakHandler(view) {
            @Override
            protected void onPrepare() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            protected void onHandle(Message msg) {

            }
        };
        ProviderLocator.getDHDeviceCustomProvider().refreshIhgStatus(handler);
    }


    @Override
    public long getGroupId() {
        return groupId;
    }

    @Override
    public void showToast(String toast) {
        // The text is not displayed; the call only re-renders the list.
        this.showLoading();
    }

    @Override
    public void setGroupId(long groupId) {
        // groupId has to be stored first, because refreshDisplayMode re-renders through
        // showLoading, and getDevices reads groupId.
        this.groupId = groupId;
        refreshDisplayMode();
        // Loading visibility follows isSortable, so it is on only for the ungrouped list.
        this.view.get().setLoadingVisible(isSortable());
    }

    @Override
    public boolean isGroupAvailable(long groupid) {
        // Groups are available only when all three hold: PaaS is off, the list is ungrouped
        // (noValue), and groups are enabled in the OEM config.
        if (DeviceUtils.isPaasEnabled()) return false;
        if (DeviceUtils.noValue != groupid) return false;
        if (!OemConfigManager.getInstance().isGroupEnabled()) return false;
        return true;
    }

    @Override
    public void removeDevice(DHDevice dev) {
        // onPrepare reloads the view and onFinish shows the error page. onHandle reacts only to
        // failures, meaning any what other than 1.
        deviceHandler = new WeakHandler(view) {
            @Override
            protected void onPrepare() {
                view.get().reload();
            }

            @Override
            public void onFinish() {
                view.get().showErrorPage();
            }

            @Override
            protected void onHandle(Message msg) {
                if (1 != msg.what) {
                    // Result codes 11 and 12 get their own mapped message; any other failure shows
                    // the generic deleteFailedTip.
                    if (12 == msg.arg1 || 11 == msg.arg1) {
                        view.get().showToastById(ErrorCodeHelper.getErrorResId(msg.arg1));
                    } else {
                        view.get().showToastById(ErrorCode.deleteFailedTip);
                    }
                }
            }
        };

        // The device id, model and IMEI are all read from dev, so dev must not be null.
        ProviderLocator.getDeviceProvider().deleteDevice(dev.getDeviceId(), dev.getDeviceModel(), dev.getImei(), deviceHandler);
    }

    @Override
    public void saveDevice(String deviceId, String channelId, boolean removeFlag) {
        // Success is silent. On failure the view shows its empty state and a message mapped from
        // arg1.
        WeakHandler handlers = new WeakHandler(view) {
            @Override
            protected void onPrepare() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            protected void onHandle(Message msg) {
                if (1 != msg.what) {
                    view.get().showEmpty();
                    view.get().showToast(ErrorCodeHelper.getErrorMessage(msg.arg1, view.get().getContext2()));
                }
            }
        };

        // removeFlag is passed through unchanged, and the result arrives in handlers.
        model.setCameraClosed(deviceId, channelId, removeFlag, handlers);
    }

}
