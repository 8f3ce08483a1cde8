/*
 * Implements the device-list model on top of ProviderLocator services. The local getters read the
 * device cache manager directly. fetchDevices and loadAllDevices instead run as BusinessTasks on a
 * lazily created BackgroundTaskRunner and post their lists to the caller's Handler with what = 1.
 * Each network result is saved into the cache manager before it is posted, so a receiver that
 * calls getDevices or getLiteDevices sees the new data. release clears that cache, sets
 * deviceCache to null and empties and drops the runner. fetchDevices dereferences deviceCache, so
 * it must not be called after release.
 */
package com.mm.android.devicemodule.model.devicelist;

import android.content.Context;
import android.os.Handler;

import app.device.util.DeviceUtils;
import app.provider.ProviderLocator;
import app.device.linkage.GroupManager;
import app.common.base.util.task.BackgroundTaskRunner;
import app.common.base.util.task.BusinessTask;
import app.common.base.util.task.TaskExecutor;

import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class DeviceListModelImpl implements DeviceListModel {

    Context context;
    /**
     * Field initializers run in textual order, so context is assigned inside this expression from
     * the app provider just before PreferenceHelper.getInstance receives it; nothing else sets
     * context.
     */
    PreferenceHelper util = PreferenceHelper.getInstance(context = ProviderLocator.getAppProvider().getAppContext());

    /**
     * GroupManager from the device net provider; fetchDevices removes each fetched device from it
     * after caching, and release nulls it.
     */
    private GroupManager deviceCache = ProviderLocator.getDeviceNetProvider();

    /**
     * volatile so the double-checked creation in getTaskQueue publishes a fully built runner; it
     * is null before first use and again after release.
     */
    private volatile BackgroundTaskRunner taskQueue;

    @Override
    public List<DHDeviceLite> getLiteDevices() {
        return ProviderLocator.getDeviceCacheManager().getLiteDevices();
    }

    //
    // network apis
    //
    @Override
    public void fetchDevices(final long position, final List<BaseDeviceLite> itemList, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // A null server reply leaves this list empty, so saveDevices and the handler
                // always receive a non-null list.
                List<DHDevice> devices = new ArrayList<>(); //final result
                List<DHDevice> serverList = ProviderLocator.getSaasProvider().queryDevices(itemList, 20 * 1000);
                if (serverList != null) {
                    devices.addAll(serverList);
                }
                // Saving happens before the message is sent, so the cache is already current when
                // the handler runs.
                ProviderLocator.getDeviceCacheManager().saveDevices(position, devices);
                // Each device now held by the cache manager is removed from the GroupManager.
                for (DHDevice device : devices) {
                    deviceCache.removeDevice(device);
                }
                handler.obtainMessage(1, devices).sendToTarget();
            }
        };
        getTaskQueue().submitTask(task);
    }

    //
    // local apis
    //
    @Override
    public List<DHDevice> getDevices() {
        return ProviderLocator.getDeviceCacheManager().getDevices();
    }

    @Override
    public List<BaseDeviceLite> getBaseDevices(final long bindId, boolean equip) {
        return ProviderLocator.getDeviceCacheManager().getBaseDevices(bindId, equip);
    }

    @Override
    public void loadAllDevices(final Handler handler) {
        final BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                List<DHDeviceLite> itemList = new ArrayList<>();
                // Paging by bind id: lastBind starts at -1 and after each full page becomes the
                // bind id of that page's last entry. If maxDeviceCount were 50, pages of 50, 50
                // and 12 take three queries and give 112 items; 50 followed by an empty page takes
                // two queries.
                long lastBind = -1;
                while (true) {
                    List<DHDeviceLite> result = ProviderLocator.getSaasProvider().queryDeviceLites(lastBind, DeviceUtils.maxDeviceCount, DeviceMainPageHelper.DeviceBindType.bindAndShare.name(), "true", 20 * 1000);
                    if (result != null) {
                        itemList.addAll(result);
                    }
                    // Only a page of exactly maxDeviceCount asks for another; a null or short page
                    // ends the loop, keeping what was gathered so far.
                    if (result == null || result.size() != DeviceUtils.maxDeviceCount)
                        break;
                    DHDeviceLite lite = result.get(result.size() - 1);
                    lastBind = lite.getBindId();
                }
                // The whole aggregated list is saved under DeviceUtils.noValue, and only then
                // posted.
                ProviderLocator.getDeviceCacheManager().saveLiteDevices(DeviceUtils.noValue, itemList);
                handler.obtainMessage(1, itemList).sendToTarget();
            }
        };
        getTaskQueue().submitTask(task);
    }

    @Override
    public void release() {
        // Cache first, then the task queue; clearTasks runs before the field is nulled, so the
        // next getTaskQueue call builds a fresh runner.
        clearCache();
        deviceCache = null;
        if (taskQueue != null) {
            taskQueue.clearTasks();
            taskQueue = null;
        }
    }

    public TaskExecutor getTaskQueue() {
        // Double-checked locking on DeviceListModelImpl.class, the same monitor
        // TalkModelImpl.getExecutor uses, so creation in both classes contends on one lock even
        // though each instance gets its own runner.
        if (taskQueue == null) {
            synchronized (DeviceListModelImpl.class) {
                if (taskQueue == null) {
                    taskQueue = new BackgroundTaskRunner();
                }
            }
        }
        return taskQueue;
    }

    /**
     * Empties the device cache manager without touching the task queue; release calls it first.
     */
    public void clearCache() {
        ProviderLocator.getDeviceCacheManager().clear();
    }

    @Override
    public void setFlags(boolean needOnline, boolean bindIsUpdate) {
        ProviderLocator.getDeviceCacheManager().setFlags(needOnline, bindIsUpdate);
    }
}
