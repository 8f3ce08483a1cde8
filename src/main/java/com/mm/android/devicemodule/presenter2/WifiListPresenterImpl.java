/*
 * Shows a device's Wi-Fi state and the networks it can see. dispatchIntentData resolves the
 * device, from the intent or the device cache, along with any current-connection info passed in.
 * scanWifiList then asks the provider for the current connection and the Wi-Fi config in one
 * background request. On the main looper it stores both in the fields that getCurWifiInfo and
 * getWifiInfo read. The view is closed when no device can be found.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.android.devicemodule.contract.WifiInfoView;
import com.mm.android.devicemodule.contract.WifiListView;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import app.bridge.BusinessRunnable;
import app.provider.ProviderLocator;
import app.resource.ErrorCodeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi networks a device ("device_id") sees and the one it is on. A scan asks the device for
 * its current connection (transfer.wifi.WifiCurrentConnectionInfo) and its network list
 * (transfer.wifi.WifiInfos); a device whose Wi-Fi is off shows the state tip instead of the list.
 */
public class WifiListPresenterImpl<T extends WifiListView> extends BasePresenter<T> implements WifiInfoView {

    /**
     * Timeout passed to both provider calls of a scan.
     */
    private static final int TIMEOUT = 45000;

    private DHDevice device;
    private CurWifiInfo curWifiInfo;
    private final List<WifiInfo> wifiList = new ArrayList<>();

    public WifiListPresenterImpl(T view) {
        super(view);
    }

    private T getView() {
        T v = view.get();
        return v != null && v.isActive() ? v : null;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        if (intent == null) {
            return;
        }
        // Only a real DHDevice is taken; a device found earlier is not cleared by a later intent
        // without one.
        if (intent.getSerializableExtra("DHDEVICE_INFO") instanceof DHDevice) {
            device = (DHDevice) intent.getSerializableExtra("DHDEVICE_INFO");
        }
        String deviceId = intent.getStringExtra("device_id");
        // Falls back to the cached device for "device_id" only when no device object came with the
        // intent.
        if (device == null && deviceId != null) {
            device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        }
        if (intent.getSerializableExtra("DEVICE_CURRENT_WIFI_INFO") instanceof CurWifiInfo) {
            curWifiInfo = (CurWifiInfo) intent.getSerializableExtra("DEVICE_CURRENT_WIFI_INFO");
        }
        T v = getView();
        // With no device a scan can never start, so the screen is closed.
        if (device == null && v != null) {
            v.closeActivity();
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        dispatchIntentData(intent);
    }

    @Override
    public void scanWifiList() {
        T v = getView();
        if (v == null || device == null) {
            return;
        }
        // The id is read now, so the request is not affected if device changes later.
        final String deviceId = device.getDeviceId();
        new BusinessRunnable(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                T v = getView();
                if (v == null) {
                    return;
                }
                // Loading is hidden for success and failure alike; failures show the text for the
                // error code in arg1.
                v.hideLoading();
                if (msg.what != 1) {
                    v.showToast(ErrorCodeHelper.getErrorMessage(msg.arg1, v.getContext2()));
                    return;
                }
                // Slot 0 holds the current connection and slot 1 the config, in the order execute
                // packs them.
                Object[] result = (Object[]) msg.obj;
                // The scan's answer replaces any value from the intent, even when it is null.
                curWifiInfo = (CurWifiInfo) result[0];
                WifiConfig config = (WifiConfig) result[1];
                // A null config counts as Wi-Fi off.
                boolean enabled = config != null && config.isEnable();
                wifiList.clear();
                // The list is refilled before the enabled test, so getWifiInfo still answers from
                // it while only the state tip is shown.
                if (config != null && config.getWifiList() != null) {
                    wifiList.addAll(config.getWifiList());
                }
                if (!enabled) {
                    v.showStateTip(true, false);
                    return;
                }
                v.showStateTip(false, true);
                v.showCurrentWifi(curWifiInfo);
                v.showWifiList(wifiList);
            }
        }) {
            @Override
            public void execute() throws BusinessException {
                // Two calls run in sequence inside the one request; an exception from either ends
                // it before any message is sent.
                CurWifiInfo current = ProviderLocator.getSaasProvider().getCurrentWifi(deviceId, TIMEOUT);
                WifiConfig config = ProviderLocator.getSaasProvider().getWifiConfig(deviceId, TIMEOUT);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, new Object[]{current, config}).sendToTarget();
                }
            }
        };
    }

    @Override
    public void refreshWifiState() {
        scanWifiList();
    }

    @Override
    public DHDevice getDevice() {
        return device;
    }

    @Override
    public WifiInfo getWifiInfo(int index) {
        // Out-of-range indexes, including any index before the first scan, give null.
        return index >= 0 && index < wifiList.size() ? wifiList.get(index) : null;
    }

    @Override
    public CurWifiInfo getCurWifiInfo() {
        return curWifiInfo;
    }
}
