/*
 * Submits a device's pairing data and then makes sure its introduction data is loaded before
 * announcing success. submitPairInfo shows a progress dialog and calls addDevice. On success it
 * checks the manager's cache for the device type's introduction and falls back to a server
 * request. Both paths end in notifyPairSuccess, which closes the dialog and posts a PAIR_SUCCESS
 * event on the default EventBus. Every asynchronous handler first checks that the weakly held view
 * still exists and is alive, so a reply that arrives after the screen is closed does nothing.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.os.Message;

import app.resource.ErrorCodeHelper;
import com.mm.android.deviceaddmodule.contract.ConnectingView;
import com.mm.android.deviceaddmodule.contract.WifiConnectListener;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class DeviceResetPresenter implements WifiConnectListener {
    WeakReference<ConnectingView> viewRef;

    public DeviceResetPresenter(ConnectingView view) {
        this.viewRef = new WeakReference<>(view);
    }

    private void checkDeviceStatus( String deviceType ){
        // The cache reply counts as a hit only when msg.what is 1. The object in msg.obj is then
        // taken as the introduction, and a null object is treated as a miss.
        ErrorHandler handler = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                if (viewRef.get() != null && (viewRef.get() == null || viewRef.get().isViewAlive())) {
                    DevIntroductionInfo devIntroductionInfo = msg.what == 1 ? (DevIntroductionInfo) msg.obj : null;
                    // nothing cached yet, load it from the server
                    if( devIntroductionInfo == null ){
                        resetDevice( deviceType );
                    } else {
                        notifyPairSuccess();
                    }
                }
            }
        };

        DeviceAddManager.getInstance().getIntroductionFromCache(deviceType, handler);
    }

    private void notifyPairSuccess(){
        viewRef.get().cancelProgressDialog();
        EventBus.getDefault().post( new DeviceAddEvent( DeviceAddEvent.PAIR_SUCCESS ));
    }

    private void resetDevice( String deviceType ){
        // Success is announced whatever the server reply says. The handler never reads msg, so a
        // failed fetch still ends pairing.
        ErrorHandler handler = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                if (viewRef.get() != null && (viewRef.get() == null || viewRef.get().isViewAlive())) {
                    notifyPairSuccess();
                }
            }
        };

        DeviceAddManager.getInstance().getIntroductionFromServer( deviceType, handler );
    }

    @Override
    public void clearCache2(){
        // Clears the device-add info held by the shared manager, which the other presenters also
        // read from.
        DeviceAddManager.getInstance().getDeviceAddInfo().clearCache();
    }

    @Override
    public void submitPairInfo(String deviceSn, String deviceType, String deviceCode) {
        viewRef.get().showProgressDialog();

        ErrorHandler handler = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                if (viewRef.get() != null && (viewRef.get() == null || viewRef.get().isViewAlive())) {
                    // A result code of 1 means the device was added. Any other code ends the flow
                    // here, and the toast text is looked up from msg.arg1.
                    if (msg.what == 1) {
                        checkDeviceStatus( deviceType );
                    } else {
                        viewRef.get().cancelProgressDialog();
                        viewRef.get().showToast(ErrorCodeHelper.getErrorMessage(msg.arg1));
                        viewRef.get().showAddFailed();
                    }
                }
            }
        };

        // The second argument is always passed as an empty string.
        DeviceAddManager.getInstance().addDevice( deviceSn, "", deviceType, deviceCode, handler);
    }
}
