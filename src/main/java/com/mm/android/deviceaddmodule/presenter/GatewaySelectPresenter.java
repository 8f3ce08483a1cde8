/*
 * Lists the user's own gateway devices in an add-device flow and adds the pending device through
 * the chosen gateway. The constructor shows the serial and an accessory image from the shared
 * DeviceAddInfo. loadDevices must fill the presenter's list before selectGateway can pick from it.
 * Selecting a gateway stores it in DeviceAddInfo and calls addApDevice. That call's ErrorHandler
 * callback either shows the result or reports a failure and shows a toast.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.os.Message;

import com.mm.android.deviceaddmodule.DeviceAddStrings;
import com.mm.android.deviceaddmodule.contract.DeviceListModel;
import com.mm.android.deviceaddmodule.contract.DeviceListView;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import app.provider.ProviderLocator;

public class GatewaySelectPresenter implements DeviceListModel{
    WeakReference<DeviceListView> view;
    List<DHDevice> devices;
    /**
     * Stays -1 until loadDevices(true) finds the stored gateway id; otherwise it keeps whatever
     * earlier value it had.
     */
    int selectedIndex = -1;

    public GatewaySelectPresenter(DeviceListView v) {
        view = new WeakReference<>(v);
        devices = new ArrayList<>();
        loadIntroduction();
    }

    /**
     * The code argument is not used: every failure shows the same add-failed text.
     */
    private void showError(int error){
        view.get().showToast(DeviceAddStrings.ADD_DEVICE_FAILED);
    }

    private void loadIntroduction(){
        DeviceAddInfo devAddInfo = DeviceAddManager.getInstance().getDeviceAddInfo();
        view.get().showHint(devAddInfo.getDeviceSn());
        DevIntroductionInfo introInfo = devAddInfo.getDevIntroductionInfo();
        if (introInfo != null) {
            Map extras = introInfo.getExtras();
            String image = (String) extras.get("AccessoryModeFinishDeviceImage");
            view.get().showImage(image);
        }
    }

    private void addDevice(String gatewayId, String deviceSn, String catalog, String deviceModel){
        view.get().showProgress();

        ErrorHandler errorHandle = new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                // The callback can arrive after the screen has gone, hence both checks before the
                // view is touched.
                if (view.get() != null && view.get().isViewAlive()) {
                    view.get().cancelProgressDialog();
                    // Success needs what equal to 1 and obj true; any other message, e.g. what 0,
                    // is reported as a failure with code 500 and a toast.
                    if (1 == msg.what && (Boolean) msg.obj) {
                        view.get().showAddResult();
                    } else {
                        DeviceAddHelper.reportAddResult(false, 500,
                                "addApDevice", DeviceAddManager.getInstance().getDeviceAddInfo().getRequestId());
                        showError(msg.what);
                    }
                }
            }
        };
        DeviceAddManager.getInstance().addApDevice(gatewayId, deviceSn, catalog, deviceModel, errorHandle);
    }

    @Override
    public void selectGateway(int position) {
        // Until loadDevices has run the list is empty, so every position fails this check and only
        // the toast shows.
        if (position < 0 || position >= devices.size()) {
            showError(0);
            return;
        }
        DHDevice gateway = devices.get(position);
        // A fresh GatewayInfo replaces any stored one, and addDevice reads the id back from the
        // shared info together with its serial, catalog and model.
        DeviceAddInfo.GatewayInfo gatewayInfo = new DeviceAddInfo.GatewayInfo();
        gatewayInfo.setGatewayId(gateway.getDeviceId());
        DeviceAddInfo add = DeviceAddManager.getInstance().getDeviceAddInfo();
        add.setGatewayInfo(gatewayInfo);
        addDevice(add.getGatewayInfo().getGatewayId(), add.getDeviceSn(), add.getCatalog(), add.getDeviceModel());
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public List<DHDevice> loadDevices(boolean appendSelection) {
        // 仅保留非分享的设备，再从中挑出可作为网关的设备
        List<DHDevice> personalDevices = new ArrayList<>();
        List<DHDevice> list = ProviderLocator.getDeviceCacheManager().getDeviceList();
        for (DHDevice device : list) {
            if (!device.isShare()) {
                personalDevices.add(device);
            }
        }

        // The returned list is this same field, so each reload also changes the list a caller kept
        // from before.
        devices.clear();
        for (DHDevice device : personalDevices) {
            boolean isGateway = ProviderLocator.getDeviceModuleHelperProvider().isGateway(device);
            if (isGateway) {
                devices.add(device);
            }
        }
        //排序：在线设备靠前，离线设备靠后
        Collections.sort(devices, new Comparator() {
            // For [offline A, online B, offline C] the stable sort yields [B, A, C].
            @Override
            public int compare(Object o1, Object o2) {
                // Online devices (true) before offline ones; equal states keep their order.
                return Boolean.compare(((DHDevice) o2).isOnline(), ((DHDevice) o1).isOnline());
            }
        });

        if (appendSelection){
            // Expects gateway info already stored in DeviceAddInfo, as selectGateway does.
            String gatewayId = DeviceAddManager.getInstance().getDeviceAddInfo().getGatewayInfo().getGatewayId();
            for (int i=0;i<devices.size();i++){
                // The first matching id wins; with no match selectedIndex is left unchanged.
                if (devices.get(i).getDeviceId().equals(gatewayId)){
                    selectedIndex = i;
                    break;
                }
            }
        }
        return devices;
    }
}
