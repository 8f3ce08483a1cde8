/*
 * Shows the carrier (SIM) signal strength of a device as a settings row that opens a common sub
 * page. The constructor builds carrierHandler and hides the row for offline devices or devices
 * without the SIMCA ability. Otherwise it issues the only signal request. refresh does nothing, so
 * the value reflects just that first response. Each outcome writes the same text to the row value
 * and to the row extras under CARRIER_SIGNAL_VALUE.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.contract.BaseActionView;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.CommonSubPageActivity;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;
import app.provider.ProviderLocator;

/**
 * 设备运营商(SIM卡)信号设置项
 */
public class CarrierSignalPresenter<T extends BaseActionView, F extends DeviceModel> extends BasePresenter<T> {
    /**
     * Receives the network signal response. It is created before the availability check, so it
     * exists even for a hidden row, and release still clears it.
     */
    protected ErrorHandler carrierHandler;

    public CarrierSignalPresenter(T view, final DHDevice dhDevice) {
        super(view);
        carrierHandler = new WeakHandler<T>(viewRef) {
            @Override
            protected void onHandle(Message msg) {
                if (!viewRef.get().isActive()) {
                    return;
                }
                // The default value text is the fallback for a failed request (what != 1) and for
                // intensities outside 0 to 5, which no case matches.
                String content = viewRef.get().getContext2().getString(R.string.device_setting_default_value);
                if (msg.what == 1) {
                    DHNetworkSignal dhNetworkSignal = (DHNetworkSignal) msg.obj;
                    // A null signal object and the NOSIM type each write their own text and return
                    // early, skipping the intensity mapping.
                    if (dhNetworkSignal == null) {
                        state.setValue(content);
                        Bundle bundle = state.getExtras();
                        bundle.putString("CARRIER_SIGNAL_VALUE", content);
                        return;
                    }
                    if (DHDevice.SignalType.NOSIM.name().equals(dhNetworkSignal.getType())) {
                        content = viewRef.get().getContext2().getString(R.string.device_setting_device_no_sim);
                        state.setValue(content);
                        Bundle bundle = state.getExtras();
                        bundle.putString("CARRIER_SIGNAL_VALUE", content);
                        return;
                    }
                    String intensity = dhNetworkSignal.getIntensity();
                    int signalIntensity;
                    // Intensity arrives as a string, and empty or null counts as 0. For example,
                    // "3" maps to the average text, "5" to strong, "1" to weak, "" to no signal,
                    // and "7" keeps the default text.
                    if (TextUtils.isEmpty(intensity)) {
                        signalIntensity = 0;
                    } else {
                        signalIntensity = Integer.parseInt(intensity);
                    }
                    switch (signalIntensity) {
                        case 0:
                            content = viewRef.get().getContext2().getString(R.string.device_setting_carrier_without_signal);
                            break;
                        case 1:
                            content = viewRef.get().getContext2().getString(R.string.device_setting_carrier_weak_signal);
                            break;
                        case 2:
                        case 3:
                            content = viewRef.get().getContext2().getString(R.string.device_setting_carrier_average_signal);
                            break;
                        case 4:
                        case 5:
                            content = viewRef.get().getContext2().getString(R.string.device_setting_carrier_strength_signal);
                            break;
                    }
                }
                state.setValue(content);
                Bundle bundle = state.getExtras();
                bundle.putString("CARRIER_SIGNAL_VALUE", content);
            }

            @Override
            protected void onPrepare() {
                startLoading();
            }

            @Override
            public void onFinish() {
                stopLoading();
            }
        };

        // dhDevice must be non-null here, because the availability test reads it directly. The row
        // needs the device to be online and SIM capable.
        boolean available = !dhDevice.isOffline() && isSimCapable(dhDevice);
        state.setVisible(available);

        if (!available) {
            return;
        }
        String name = viewRef.get().getContext2().getString(R.string.add_device_module_carrier);
        state.setTitle(name);
        ProviderLocator.getDHDeviceCustomProvider().getDeviceNetworkSignal(dhDevice.getDeviceId(), "",
                carrierHandler);
        // The bundle gives the sub page the whole device and the SUB_PAGE_DEVICE_CARRIER page
        // type.
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHDEVICE_INFO", dhDevice);
        bundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_DEVICE_CARRIER");
        state.setTargetClass(CommonSubPageActivity.class).setBundle(bundle);
    }

    /**
     * Any DataInfo that is not a DHDevice counts as lacking SIM capability.
     */
    private boolean isSimCapable(DataInfo dataInfo) {
        if (dataInfo instanceof DHDevice) {
            return ((DHDevice) dataInfo).hasAbility("SIMCA");
        }
        return false;
    }

    /**
     * No request is made here, so the value from the constructor's request stays as shown.
     */
    @Override
    public void refresh() {

    }

    @Override
    public void release() {
        if (carrierHandler != null) {
            carrierHandler.cancel();
            carrierHandler.removeCallbacksAndMessages(null);
            carrierHandler = null;
        }
    }
}
