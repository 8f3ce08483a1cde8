/*
 * Backs the device list screen. loadDevices asks the model to load all devices; on success it
 * redraws the cached list and starts queryDevices to fetch details for the lite devices.
 * queryDevices fetches through a ListHandler whose isEndOfData decides whether another page is
 * requested, and it redraws the list when fetching ends. refreshDevices redraws from the device
 * cache with a sort state derived from the model's lite device count. Search, click and settings
 * helpers read the model's devices and open screens through ProviderLocator or ARouter; destroy
 * cancels both handlers and releases the model.
 */
package com.mm.android.devicemodule.presenter2;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import app.device.util2.DeviceHelper;
import app.resource.ErrorCodeHelper;
import app.device.util.DeviceUtils;
import app.provider.ProviderLocator;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.devicemodule.model.devicelist.DeviceListModel;
import com.mm.android.devicemodule.model.devicelist.DeviceListModelImpl;
import com.mm.android.devicemodule.contract.DeviceListContract;
import com.mm.android.devicemodule.contract.DeviceListView2;
import com.mm.android.mobilecommon.base.ListHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHFitting;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class DeviceListPresenter<T extends DeviceListView2, F extends DeviceListModel> extends BasePresenter<T> implements DeviceListContract {

    F model;

    /**
     * Recomputed on every getSortState call, so this initial value only lasts until the first
     * call.
     */
    DeviceMainPageHelper.ListSortState sortState = DeviceMainPageHelper.ListSortState.SORT_ENABLE;

    /**
     * Counts fetch requests in the current queryDevices run: set to 1 there and raised by
     * isEndOfData each time it returns true.
     */
    protected int pullCount = 0;
    protected final int maxPullCount = 3;
    /**
     * Only the latest queryDevices handler is kept; starting a new run cancels the previous one.
     */
    protected ListHandler queryTask;

    @SuppressWarnings("unchecked")
    public DeviceListPresenter(T view) {
        super(view);
        model = (F) new DeviceListModelImpl();
    }

    protected WeakHandler task;

    @Override
    public void refreshDevices() {
        List<DHDevice> devices = getDeviceList();
        view.get().showDevices(devices, getSortState());
    }

    @Override
    public List<DHDevice> getDeviceList() {
        List<DHDevice> devices = ProviderLocator.getDeviceCacheManager().getAllDevices();
        return devices;
    }

    @Override
    public void loadDevices() {
        // Cancelling the older handler keeps an earlier load from redrawing the list after a newer
        // one has started.
        if (task != null) {
            task.cancel();
        }
        task = new WeakHandler(view) {

            @Override
            protected void onHandle(Message msg) {
                if (msg.what == 1) {
                    refreshDevices();
                    // Right after the cached list is shown, details are fetched for the full lite
                    // list (true).
                    List<BaseDeviceLite> list = model.getBaseDevices(DeviceUtils.noValue, true);
                    queryDevices(true, list);

                    // Clears the flag onResume checks, so later resumes keep the shown devices
                    // instead of clearing them.
                    PreferenceHelper.getInstance(view.get().getContext2()).putBoolean("LOGIN_NEED_TO_REFRESH", false);
                } else {
                    view.get().showEmptyList();
                    view.get().showToastById(ErrorCodeHelper.getErrorResId(msg.arg1));
                }
            }

            @Override
            protected void onPrepare() {

            }

            @Override
            public void onFinish() {
                model.setFlags(true, false);
            }
        };
        model.loadAllDevices(task);
    }

    @Override
    public DeviceMainPageHelper.ListSortState getSortState() {
        // Example: two devices up to defaultMaxItems enable sorting, more than defaultMaxItems
        // disable it, and a null list or a single device hides it.
        if (model.getLiteDevices() != null && model.getLiteDevices().size() > 1) {
            sortState = model.getLiteDevices().size() > DeviceMainPageHelper
                .defaultMaxItems ? DeviceMainPageHelper
                .ListSortState.SORT_DISABLE : DeviceMainPageHelper.ListSortState.SORT_ENABLE;
        } else {
            sortState = DeviceMainPageHelper.ListSortState.SORT_HIDE;
        }
        return sortState;
    }


    @Override
    public void loadCachedDevices(boolean isShowAll) {
        List<BaseDeviceLite> list = model.getBaseDevices(DeviceUtils.noValue, isShowAll);
        // Only the partial list (false) starts a detail fetch; with isShowAll true nothing is
        // requested here.
        if (!isShowAll) {
            queryDevices(isShowAll, list);
        }
    }

    public void queryDevices(final boolean isShowAll, List<BaseDeviceLite> list) {
        // Starts at 1 because the fetchDevices call at the end of this method is the first
        // request.
        pullCount = 1;
        if (queryTask != null) {
            queryTask.cancel();
        }
        queryTask = new ListHandler(view) {

            @Override
            public void onFinish() {
                model.setFlags(isShowAll, !isShowAll);
            }

            @Override
            protected void onPrepare() {

            }

            @Override
            public boolean isEndOfData(Message msg) {
                // 刷新时返回满页数据则继续拉取，最多请求 3 次
                Logger2.debug("28140", "mPullCount: " +pullCount);
                boolean isEqual = false;
                // Returns true only for a show-all run whose reply holds at least defaultMaxItems
                // devices, while the partial list is non-empty and pullCount is below
                // maxPullCount. Each true raises pullCount, so with maxPullCount 3 it can be true
                // at most twice (1 to 2, then 2 to 3).
                if (isShowAll && pullCount < maxPullCount) {
                    List<DHDevice> queryResult = (List<DHDevice>) msg.obj;
                    List<BaseDeviceLite> oldList = model.getBaseDevices(DeviceUtils.noValue, false);
                    if (queryResult != null && queryResult.size() >= DeviceMainPageHelper
                        .defaultMaxItems && oldList != null && oldList.size() > 0) {
                        pullCount++;
                        isEqual = true;
                        Logger2.debug("28140", "mPullCount++ ");
                    }
                }
                return isEqual;
            }

            @Override
            public void onLoadComplete() {
                Logger2.debug("28140", "queryContinue ");
                // Each further request fetches details for the partial (false) lite list, not the
                // list first passed to queryDevices.
                model.fetchDevices(DeviceUtils.noValue, model.getBaseDevices(DeviceUtils.noValue, false), queryTask);
            }

            @Override
            public void onLoadError(boolean isCache, Message msg) {
                if (msg.what == 1) {
                    List<DHDevice> devices = (List<DHDevice>) msg.obj;
                    // A null device list shows the disconnect toast, except on the first request
                    // of a show-all run.
                    if (devices == null && (!isShowAll || pullCount != 1)) {
                        view.get().showToastById(R.string.general_network_disconnect);
                    }
                    requestIhgInfo();
                }
                // Whatever the outcome, the empty state is shown and the list is then redrawn from
                // the cache.
                view.get().showEmptyList();
                refreshDevices();
            }

            @Override
            public void onDataLoaded(List list) {

            }
        };

        // A null or empty list sends no request; the view shows the empty list and a disconnect
        // toast instead.
        if (list != null && list.size() > 0) {
            model.fetchDevices(DeviceUtils.noValue, list, queryTask);
        } else {
            view.get().showEmptyList();
            view.get().showToastById(R.string.general_network_disconnect);
        }

    }

    public boolean hasIhgDevice() {
        // In special mode no IHG device is reported, so requestIhgInfo sends nothing.
        if(DeviceCapability.isSpecialMode()){
            return false;
        }
        List<DHDevice> deviceList = model.getDevices();
        for (DHDevice device : deviceList) {
            if (DHDevice.DeviceCatalog.IHG.name().equalsIgnoreCase(device.getCatalog())) {
                return true;
            }
        }
        return false;
    }

    public void requestIhgInfo() {
        if (!hasIhgDevice()) {
            return;
        }
        // Every method of this handler is empty, so nothing here reacts to the reply.
        WeakHandler handler = new WeakHandler(view) {
            @Override
            protected void onHandle(Message msg) {
            }

            @Override
            protected void onPrepare() {

            }

            @Override
            public void onFinish() {

            }
        };
        ProviderLocator.getDHDeviceCustomProvider().queryIhgInfo(handler);
    }

    @Override
    public void openDeviceSetting(DataInfo dataInfo) {
        if (dataInfo != null) {
            String deviceId = null;
            String channelId = null;
            // The type defaults to CHANNEL; only an ap switches it to AP, and the ap id takes the
            // channel id's place.
            Constants.ChildType childType = Constants.ChildType.CHANNEL;
            if (dataInfo instanceof DHChannel) {
                deviceId = ((DHChannel) dataInfo).getDeviceId();
                channelId = ((DHChannel) dataInfo).getChannelId();
            } else if (dataInfo instanceof DHAp) {
                deviceId = ((DHAp) dataInfo).getDeviceId();
                channelId = ((DHAp) dataInfo).getApId();
                childType = Constants.ChildType.AP;
            } else if (dataInfo instanceof DHFitting) {
                // Fittings open the detail screen by uuid and skip the settings path.
                String uuidFitting = ((DHFitting) dataInfo).getUuid();
                ARouter.getInstance().build("/DHDeviceModule/activity/DeviceDetailActivity")
                    .withString("FITTING_UUID", uuidFitting)
                    .navigation();
                return;

            }
            // Any other DataInfo type, or a channel or ap lacking either id, opens nothing.
            if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(channelId)) {
                return;
            }
            ProviderLocator.getAppProvider().startDeviceSettings((Activity) view.get().getContext2(),
                DeviceMainPageHelper.buildSettingArgs(childType, deviceId, channelId, Constants.DeviceSettingType.DEV_SETTING, 0));
        }
    }

    @Override
    public List<DHDevice> searchDevices(String deviceName) {
        // Matching is a case-insensitive substring test on the device name; only if that fails are
        // channel names (multi-channel devices only) and ap names tried. A device matching both a
        // channel and an ap lands in filterDevices twice, and the contains check below keeps one
        // copy.
        List<DHDevice> searchedDeviceList = new ArrayList<>();
        List<DHDevice> deviceList = model.getDevices();
        List<DHDevice> filterDevices = new ArrayList<>(); // start filter data
        // A null model list gives an empty result rather than null.
        if(deviceList == null){
            return searchedDeviceList;
        }
        if(deviceList.size() > 0) {
            for(DHDevice device : deviceList) {
                if(null != device.getName() && device.getName().toLowerCase().contains(deviceName.toLowerCase())) {
                    filterDevices.add(device);
                } else {
                    if (DeviceHelper.isMultiChannel(device) && device.getChannels() != null) {
                        for (DHChannel channel : device.getChannels()) {
                            if (channel != null && channel.getChannelName() != null && channel.getChannelName().toLowerCase().contains(deviceName.toLowerCase())) {
                                filterDevices.add(device);
                                break;
                            }
                        }

                    }
                    if (device.getAps() != null) {
                        for (DHAp ap : device.getAps()) {
                            if (ap != null && ap.getApName() != null && ap.getApName().toLowerCase().contains(deviceName.toLowerCase())) {
                                filterDevices.add(device);
                                break;
                            }
                        }
                    }
                }
            }
            if (filterDevices.size() > 0) {
                for (DHDevice device : filterDevices) {
                    // if searched device is not exist, fill
                    if (!searchedDeviceList.contains(device)) {
                        searchedDeviceList.add(device);
                    }
                }
            } // end filter data
        }
        return searchedDeviceList;
    }

    @Override
    public void onSearch(String searchWord) {
        // The search word is not read here; the whole cached list is redrawn.
        refreshDevices();
    }

    public void onResume() {
        Context context = view.get().getContext2();
        // The flag defaults to true, so each resume clears the list until a successful loadDevices
        // stores false.
        boolean isNeedRefresh = PreferenceHelper.getInstance(context).getBoolean("LOGIN_NEED_TO_REFRESH", true);
        if (isNeedRefresh) {
            view.get().clearDevices();
        }
        refreshDevices();
    }

    @Override
    public void onDeviceClick(DHDevice device) {
        // Shared devices open nothing when they are ARC with zero channels, or, outside special
        // mode, when they have more than one channel.
        if (device.isShare()) {
            if ((DHDevice.DeviceCatalog.ARC.name().equals(device.getCatalog()) && device.getChannelNum
                () == 0)) {
                return;
            }

            if (DeviceCapability.isSpecialMode() ? false : device.getChannelNum() > 1) { //专用设备 不需要判断通道数
                return;
            }
        }
        if (view.get().getContext2() instanceof Activity) {
            // A single-channel device opens channel "0" with type CHANNEL; any other count opens
            // "-1" with a null type. Example: an owned device with 4 channels gives (null, its id,
            // "-1").
            ProviderLocator.getAppProvider().startDeviceSettings((Activity) view.get().getContext2(),
                DeviceMainPageHelper.buildSettingArgs(device.getChannelNum() == 1 ?
                    Constants.ChildType.CHANNEL : null, device.getDeviceId(),
                    device.getChannelNum() == 1 ? "0" : "-1", Constants.DeviceSettingType
                        .DEV_SETTING, 0));
        }
    }

    @Override
    public void destroy() {
        // Both handlers are cancelled before the model is released, so a late reply cannot call
        // into a released model.
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (queryTask != null) {
            queryTask.cancel();
            queryTask = null;
        }
        if (null != model) {
            model.release();
            model = null;
        }
    }
}
