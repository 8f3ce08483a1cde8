package com.mm.android.deviceaddmodule.presenter;

import com.mm.android.deviceaddmodule.contract.TextPresenter;
import com.mm.android.deviceaddmodule.contract.NetworkWatchView;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;

import java.lang.ref.WeakReference;

/**
 * Presenter of the page shown while the phone has no usable network: once a network is back the
 * page retries the connection.
 */
public class NetworkWatchPresenter implements TextPresenter {

    private final WeakReference<NetworkWatchView> viewRef;

    public NetworkWatchPresenter(NetworkWatchView view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * The add flow's connection mode, empty when none was chosen.
     */
    @Override
    public String getConfigMode() {
        String mode = DeviceAddManager.getInstance().getDeviceAddInfo().getConfigMode();
        return mode == null ? "" : mode;
    }

    @Override
    public void onNetworkAvailable() {
        NetworkWatchView view = viewRef.get();
        if (view != null) {
            view.onRetryConnect();
        }
    }
}
