/*
 * Keeps the ordered device list of one group while the user reorders it, then stores that order.
 * handleIntent supplies the list and the group ID, and updateProgress moves one device and
 * redraws. showProgress writes the resulting ID order to the device cache, posts an order-changed
 * event and reports a ranking event.
 */
package com.mm.android.devicemodule.presenter;

import android.content.Intent;

import app.device.util.DeviceUtils;
import app.provider.ProviderLocator;
import com.mm.android.devicemodule.presenter.view.DeviceListView;
import com.mm.android.devicemodule.presenter.view.ProgressView;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.RefreshEvent;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public  class DeviceGroupPresenter<T extends DeviceListView>
        extends BasePresenter<T> implements ProgressView {

    List<DHDevice> devices;

    long groupId;

    public DeviceGroupPresenter(T t) {
        super(t);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // A null intent leaves devices null, and a missing group ID becomes DeviceUtils.noValue.
        if (intent != null) {
            devices = (List<DHDevice>) intent.getSerializableExtra("device_list_param");
            groupId = intent.getLongExtra("group_id", DeviceUtils.noValue);
        }
    }

    @Override
    public void showProgress() {
        List<String> deviceIds = new ArrayList<>();
        // The IDs follow the list's current order.
        for (DHDevice device : devices)
            deviceIds.add(device.getDeviceId());

        ProviderLocator.getDeviceCacheManager().updateGroupDeviceOrder(groupId, deviceIds);

        EventBus.getDefault().post(new RefreshEvent(RefreshEvent.DEVICE_ORDER_CHANGED));

        EventBean.EventType event = EventBean.EventType.rank_success;
        EventReporter.report(event.type, event.object, event.name);
    }

    @Override
    public void updateProgress(int from, int to) {
        if (from == to)
            return;

        // The device is removed, then inserted. With [A, B, C], moving from 0 to 2 gives [B, C]
        // and then [B, C, A], so to counts positions in the list after the removal.
        DHDevice device = devices.get(from);
        devices.remove(from);
        devices.add(to, device);
        view.get().showDevices(devices);
        view.get().setRefreshing(true);
    }

    @Override
    public void dismissProgress() {
        view.get().showDevices(devices);
    }

    @Override
    public void destroy() {
    }
}
