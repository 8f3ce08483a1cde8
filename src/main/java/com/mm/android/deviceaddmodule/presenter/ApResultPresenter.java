/*
 * Polls for the outcome of adding a device to a gateway and hands it on. start reads the gateway
 * id and device serial from the shared DeviceAddManager add info and begins querying. A reply with
 * what equal to 1 is saved back into the manager and shown on the view, and any other reply starts
 * the same query again. cancel clears the manager's polling flag. The view is held weakly, so a
 * result that arrives after the view is gone is still saved but not displayed.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.os.Message;

import com.mm.android.deviceaddmodule.contract.ApResultView;
import com.mm.android.deviceaddmodule.contract.ConnectStepListener;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.AddApResult;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;

import java.lang.ref.WeakReference;

public class ApResultPresenter implements ConnectStepListener {

    WeakReference<ApResultView> viewRef;

    public ApResultPresenter(ApResultView view) {
        this.viewRef = new WeakReference<ApResultView>(view);
    }

    private void handleApResult(AddApResult result) {
        DeviceAddManager.getInstance().saveApResult(DeviceAddManager.getInstance().getDeviceAddInfo(), result);
        if (viewRef.get() != null) {
            viewRef.get().showApResult(result);
        }
    }

    // queries again until the result arrives
    private void retryAddAp(final String gateway, final String deviceSn) {
        ErrorHandler listener = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                // When what is 1, obj carries the AddApResult. Any other code issues the identical
                // query again from inside this callback.
                if (1 == msg.what) {
                    AddApResult result = (AddApResult) msg.obj;
                    handleApResult(result);
                } else {
                    retryAddAp(gateway, deviceSn);
                }
            }
        };
        DeviceAddManager.getInstance().queryAddApResult(gateway, deviceSn, listener);
    }

    @Override
    public void cancel() {
        DeviceAddManager.getInstance().setPolling(false);
    }

    @Override
    public void start() {
        DeviceAddInfo addInfo = DeviceAddManager.getInstance().getDeviceAddInfo();
        DeviceAddInfo.GatewayInfo gatewayInfo = addInfo.getGatewayInfo();
        // Without gateway info there is nothing to poll, so start returns and the view never
        // receives a result.
        if (gatewayInfo == null) {
            return;
        }
        retryAddAp(gatewayInfo.getGatewayId(), addInfo.getDeviceSn());
    }
}
