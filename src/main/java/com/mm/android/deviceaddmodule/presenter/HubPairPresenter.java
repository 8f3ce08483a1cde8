/*
 * Loads a device type's introduction data, first from the manager's cache and then from the server
 * on a miss, and shows the hub pairing text and image. startPairing shows a progress dialog and
 * asks the cache. showIntroduction closes the dialog and shows the content on both paths. It reads
 * the introduction from the shared DeviceAddInfo, not from the message, so a server fetch is only
 * useful once the manager has stored the result there.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.os.Message;

import com.mm.android.deviceaddmodule.contract.ResultCallback;
import com.mm.android.deviceaddmodule.contract.HubPairView;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;

import java.lang.ref.WeakReference;

public class HubPairPresenter implements ResultCallback {

    WeakReference<HubPairView> viewRef;

    public HubPairPresenter(HubPairView view) {
        this.viewRef = new WeakReference<>(view);
    }

    private void showIntroduction(){
        viewRef.get().cancelProgressDialog();
        viewRef.get().showContent();
        // If no introduction is stored, the content is still shown, but setIntroduction is never
        // called.
        DevIntroductionInfo devIntroductionInfo = DeviceAddManager.getInstance().getDeviceAddInfo().getDevIntroductionInfo();
        if (devIntroductionInfo != null) {
            // Each value is looked up by a fixed key and cast to String. A missing key gives null,
            // which is passed on to the view.
            String operation = (String) devIntroductionInfo.getIntroductions().get("HubModePairOperationIntroduction");
            String statusImage = (String) devIntroductionInfo.getImages().get("HubModePairStatusImage");
            String resetGuide = (String) devIntroductionInfo.getIntroductions().get("HubModeResetGuideIntroduction");
            viewRef.get().setIntroduction(statusImage, operation, resetGuide);
        }
    }

    private void fetchIntroduction(String deviceType) {
        ErrorHandler handler = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                // The server result is not checked. The view is updated from whatever the shared
                // info holds once the reply arrives.
                if (viewRef.get() != null && (viewRef.get() == null || viewRef.get().isViewAlive())) {
                    showIntroduction();
                }
            }
        };

        DeviceAddManager.getInstance().getIntroductionFromServer(deviceType, handler);

    }

    @Override
    public void startPairing(String deviceType) {
        viewRef.get().showProgressDialog();

        ErrorHandler handler = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                if (viewRef.get() != null && (viewRef.get() == null || viewRef.get().isViewAlive())) {
                    // A hit requires msg.what equal to 1 and a non-null msg.obj. Anything else
                    // goes to the server.
                    DevIntroductionInfo devIntroductionInfo = msg.what == 1 ? (DevIntroductionInfo) msg.obj : null;
                    // nothing cached yet, load it from the server
                    if (devIntroductionInfo == null) {
                        fetchIntroduction(deviceType);
                    } else {
                        showIntroduction();
                    }
                }
            }
        };

        DeviceAddManager.getInstance().getIntroductionFromCache(deviceType, handler);
    }
}
