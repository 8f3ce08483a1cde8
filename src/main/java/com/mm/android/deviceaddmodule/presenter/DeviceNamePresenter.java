/*
 * Drives the naming step after a device joins a gateway. setApResult stores the add result and
 * fills the view with the finish image and the name from the result, and for app type 1 it also
 * loads the device list. saveDeviceName checks the network and the entered name, then sends the
 * rename through DeviceAddManager. On success it calls submitGateway, which syncs the gateway in
 * the device cache, reports the flow as finished and closes it. Each callback first checks that
 * the weakly held view is still present and alive before touching it.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.os.Message;
import android.text.TextUtils;

import com.dahua.mobile.utility.network.DHNetworkUtil;
import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.contract.ApAddResultListener;
import com.mm.android.deviceaddmodule.contract.WifiPasswordView;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.AddApResult;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import app.provider.ProviderLocator;
import app.resource.ErrorCodeHelper;

import java.lang.ref.WeakReference;
import java.util.List;

public class DeviceNamePresenter implements ApAddResultListener {

    WeakReference<WifiPasswordView> viewRef;
    AddApResult apResult;

    public DeviceNamePresenter(WifiPasswordView view) {
        this.viewRef = new WeakReference<WifiPasswordView>(view);
    }

    private void loadDeviceStatus() {
        viewRef.get().showProgressDialog();
        ErrorHandler listener = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                if (viewRef.get() == null || !viewRef.get().isViewAlive()) {
                    return;
                }
                viewRef.get().cancelProgressDialog();
                // When what is 1, obj holds the device list. Otherwise arg1 is an error code that
                // is turned into tip text.
                if (msg.what == 1) {
                    List isolate = (List) msg.obj;
                    viewRef.get().updateDeviceList(isolate);
                } else {
                    viewRef.get().showToast(ErrorCodeHelper.getErrorTip(msg.arg1));
                }
            }
        };
        DeviceAddManager.getInstance().queryDeviceList(listener);
    }

    private void updateIntroduction() {
        // image of the device for the finish page
        DeviceAddInfo addInfo = DeviceAddManager.getInstance().getDeviceAddInfo();
        DevIntroductionInfo introInfo = addInfo.getDevIntroductionInfo();
        if (introInfo != null) {
            // Only the image stored under AccessoryModeFinishDeviceImage is used for the finish
            // page.
            String back = (String) introInfo.getImageMap().get("AccessoryModeFinishDeviceImage");
            viewRef.get().showImage(back);
        }
        if (apResult != null) {
            viewRef.get().showName(apResult.getApName());
        }
        // The device list is only fetched, with its progress dialog, when the app type is 1.
        if (ProviderLocator.getInstance().getAppType() == 1) {
            loadDeviceStatus();
        }
    }

    private void submitGateway() {
        viewRef.get().showProgressDialog();
        final DeviceAddInfo addInfo = DeviceAddManager.getInstance().getDeviceAddInfo();
        String gateway = addInfo.getGatewayInfo().getGatewayId();

        ErrorHandler listener = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                if (viewRef.get() == null || !viewRef.get().isViewAlive()) {
                    return;
                }
                viewRef.get().cancelProgressDialog();
                // A failed sync only shows a toast. The flow is reported as a success and finished
                // either way.
                if (1 != msg.what) {
                    viewRef.get().showToast(ErrorCodeHelper.getErrorTip(msg.arg1));
                }
                DeviceAddHelper.reportResult(true, 200, "success", addInfo.getRequestId());
                viewRef.get().finishAddFlow();
            }
        };
        ProviderLocator.getDeviceCacheManager().syncGateway(gateway, listener);
    }

    @Override
    public void saveDeviceName() {
        if (!DHNetworkUtil.isNetworkAvailable(viewRef.get().getSafeContext())) {
            viewRef.get().showToast(R.string.device_add_network_error);
            return;
        }

        final String deviceName = viewRef.get().getEnteredName();
        if (TextUtils.isEmpty(deviceName)) {
            viewRef.get().showToast(R.string.device_add_device_name_empty);
            return;
        }
        final DeviceAddInfo addInfo = DeviceAddManager.getInstance().getDeviceAddInfo();
        viewRef.get().showProgressDialog();
        final String gateway = addInfo.getGatewayInfo().getGatewayId();
        final String deviceSn = addInfo.getDeviceSn();
        ErrorHandler listener = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                if (viewRef.get() == null || !viewRef.get().isViewAlive()) {
                    return;
                }
                viewRef.get().cancelProgressDialog();

                // When what is 1, the request went through. obj is a Boolean saying whether the
                // name changed, and only a true value updates the cached name. In both cases the
                // gateway sync follows.
                if (1 == msg.what) {
                    Boolean result = (Boolean) msg.obj;
                    if (result) {
                        ProviderLocator.getDeviceCacheManager().updateDeviceName(gateway, deviceSn, deviceName);
                    }
                    submitGateway();
                } else {
                    // On failure the flow stays open so the user can try again, and a failure is
                    // reported with code 500.
                    DeviceAddHelper.reportResult(false, 500, "ModifyAPDevice", addInfo.getRequestId());
                    viewRef.get().showToast(ErrorCodeHelper.getErrorTip(msg.arg1));
                }
            }
        };
        // Whether the add info lists the ModifyName ability is passed to modifyDeviceName as its
        // own flag.
        boolean hasAcc = addInfo.hasAbility("ModifyName");
        DeviceAddManager.getInstance().modifyDeviceName(gateway, deviceSn, deviceName, hasAcc, listener);
    }

    @Override
    public void setApResult(AddApResult result) {
        // The result must be stored first, because updateIntroduction reads apResult to show the
        // name.
        this.apResult = result;
        updateIntroduction();
    }

}
