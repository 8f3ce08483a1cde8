/*
 * Reads the accessory's gateway id and accessory id from the arguments into the inherited deviceId
 * and childId fields, then looks up the DHAp in the device cache. deleteAp and cancelShare each
 * run a server call on a BusinessRunnable and report to a fresh WeakHandler from closingHandler.
 * On a what of 1 that handler finishes the hosting Activity; otherwise it shows the message for
 * the error code in arg1.
 */
package com.mm.android.devicemodule.mvp.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.contract.AlternateView;
import com.mm.android.devicemodule.contract.ApView;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.presenter2.DeviceBasePresenter;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.exception.BusinessException;

import app.bridge.BusinessRunnable;
import app.provider.ProviderLocator;
import app.resource.ErrorCodeHelper;

/**
 * Presenter of an accessory's settings page: the accessory comes from the device cache by the
 * "device_id" and "ap_id" arguments; the page can remove it from its gateway or, for a shared
 * accessory, stop the sharing. Either way the page closes once the server agrees.
 */
public class ApSettingPresenter<T extends AlternateView, F extends DeviceModel> extends DeviceBasePresenter<T, F> implements ApView {

    /**
     * Passed to both the removal call and the share-cancel call.
     */
    private static final int TIMEOUT = 30 * 1000;

    private DHAp ap;
    private Handler removeHandler;

    public ApSettingPresenter(T view) {
        super(view);
    }

    @Override
    public boolean loadArgs(Bundle bundle) {
        // The base class runs first, and its values are then overwritten by the bundle's ids; a
        // null bundle keeps whatever the base class set.
        super.loadArgs(bundle);
        if (bundle != null) {
            deviceId = bundle.getString("device_id");
            childId = bundle.getString("ap_id");
        }
        refreshAp();
        // False when the cache held no accessory, or when an id was empty and ap was never set.
        return ap != null;
    }

    @Override
    public DHAp getDHAp() {
        return ap;
    }

    @Override
    public void refreshAp() {
        // If either id is empty, ap keeps its earlier value instead of being cleared.
        if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(childId)) {
            ap = ProviderLocator.getDeviceCacheManager().getAp(deviceId, childId);
        }
    }

    @Override
    public void onApLoaded() {
        refreshAp();
    }

    private Handler closingHandler() {
        return new WeakHandler<T>(view) {
            @Override
            protected void onHandle(Message msg) {
                // Results that arrive after the page became inactive are dropped.
                if (!view.get().isActive()) {
                    return;
                }
                if (msg.what == 1) {
                    // Only an Activity context can be finished; with any other context nothing
                    // closes.
                    if (view.get().getContext2() instanceof Activity) {
                        ((Activity) view.get().getContext2()).finish();
                    }
                } else {
                    view.get().showToastById(ErrorCodeHelper.getMessageResId(msg.arg1));
                }
            }

            @Override
            protected void onPrepare() {
                view.get().reload();
            }

            @Override
            public void onFinish() {
                view.get().showErrorPage();
            }
        };
    }

    /**
     * Removes the accessory from its gateway.
     */
    @Override
    public void deleteAp() {
        // A new handler is made for each call and kept in removeHandler.
        removeHandler = closingHandler();
        final String gatewayId = deviceId;
        final String apId = childId;
        new BusinessRunnable(removeHandler) {
            @Override
            public void execute() throws BusinessException {
                boolean result = ProviderLocator.getSaasProvider().setDeviceLocation(gatewayId, apId, TIMEOUT);
                // what is 1 only when the call returned true; if the handler is already gone, the
                // result is dropped.
                if (getHandler() != null) {
                    getHandler().obtainMessage(result ? 1 : 0, result).sendToTarget();
                }
            }
        };
    }

    /**
     * Gives a shared accessory back to its owner.
     */
    @Override
    public void cancelShare() {
        removeHandler = closingHandler();
        final String gatewayId = deviceId;
        final String apId = childId;
        new BusinessRunnable(removeHandler) {
            @Override
            public void execute() throws BusinessException {
                boolean result = ProviderLocator.getSaasProvider().enableFeature(gatewayId, apId, TIMEOUT);
                if (getHandler() != null) {
                    // Unlike deleteAp, what is always 1 once enableFeature returns without
                    // throwing, so the page closes whatever the boolean result is.
                    getHandler().obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }
}
