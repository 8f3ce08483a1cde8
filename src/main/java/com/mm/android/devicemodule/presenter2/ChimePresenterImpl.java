/*
 * Keeps the doorbell's linked chimes in a local list filled by loadRelatedChimes, which is called
 * again after a successful unbind, after a result from the link screen, and on refreshChime. The
 * chimes' bell serial numbers, in list order, are passed along when opening the ring settings and
 * the link screen. Provider calls run in BusinessRunnable execute methods and report to
 * main-looper handlers with what 1 and the result in obj.
 */
package com.mm.android.devicemodule.presenter2;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.ChimeView;
import com.mm.android.devicemodule.contract.RelateChimeView;
import com.mm.android.devicemodule.devicemanager.helper.DeviceNavigator;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import app.bridge.BusinessRunnable;
import app.resource.ErrorCodeHelper;
import app.provider.ProviderLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chimes linked to a doorbell ("device_id"): lists them (device.doorbell.LinkageByDoorIdGet),
 * unlinks one, and opens the ring settings and the screen that links more chimes (request 205);
 * a chime linked there reloads the list.
 */
public class ChimePresenterImpl<T extends RelateChimeView> extends BasePresenter<T> implements ChimeView {

    private static final int TIMEOUT = 15000;

    private String deviceId;
    /**
     * Replaced only by a successful load and emptied by clearChime; the view is given copies of
     * it, never the list itself.
     */
    private final List<RelateChimeInfo> chimes = new ArrayList<>();

    public ChimePresenterImpl(T view) {
        super(view);
    }

    /**
     * Null both when the view is gone and when it is inactive; the handlers then drop the answer.
     */
    private T getView() {
        T v = view.get();
        return v != null && v.isActive() ? v : null;
    }

    /**
     * Unlike getView, this skips the isActive check and only requires the view's context to be an
     * Activity.
     */
    private Activity getActivity() {
        T v = view.get();
        return v != null && v.getContext2() instanceof Activity ? (Activity) v.getContext2() : null;
    }

    private ArrayList<String> chimeIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (RelateChimeInfo chime : chimes) {
            // For example, chimes with serials "A" and "B" give ["A", "B"]; a new list is built on
            // each call.
            ids.add(chime.getBellSN());
        }
        return ids;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        // A null intent clears the device id, which turns loading and unbinding into no-ops.
        deviceId = intent == null ? null : intent.getStringExtra("device_id");
    }

    @Override
    public void handleIntent(Intent intent) {
        dispatchIntentData(intent);
    }

    @Override
    public void loadRelatedChimes() {
        if (deviceId == null) {
            return;
        }
        new BusinessRunnable(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                T v = getView();
                if (v == null) {
                    return;
                }
                if (msg.what == 1) {
                    // A failed load keeps the previous list and only shows a toast; a success with
                    // a null obj shows an empty list.
                    chimes.clear();
                    if (msg.obj != null) {
                        chimes.addAll((List<RelateChimeInfo>) msg.obj);
                    }
                    v.showChimes(new ArrayList<>(chimes));
                } else {
                    v.showToast(ErrorCodeHelper.getErrorMessage(msg.arg1, v.getContext2()));
                }
            }
        }) {
            @Override
            public void execute() throws BusinessException {
                List<RelateChimeInfo> result = ProviderLocator.getSaasProvider().listChimes(deviceId, TIMEOUT);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void unbindChime(final RelateChimeInfo chime) {
        if (chime == null || deviceId == null) {
            return;
        }
        new BusinessRunnable(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                T v = getView();
                if (v == null) {
                    return;
                }
                if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                    // The list is fetched again rather than edited locally, so it matches what the
                    // provider reports.
                    loadRelatedChimes();
                } else {
                    v.showToastById(StringRes.operation_failed);
                }
            }
        }) {
            @Override
            public void execute() throws BusinessException {
                // addTags is called with a one-element list holding this chime's serial; only a
                // TRUE answer counts as success.
                boolean ok = ProviderLocator.getSaasProvider().addTags(deviceId,
                        Collections.singletonList(chime.getBellSN()), TIMEOUT);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, ok).sendToTarget();
                }
            }
        };
    }

    @Override
    public void gotoRingConfig() {
        Activity activity = getActivity();
        if (activity != null) {
            DeviceNavigator.openRingConfig(activity, deviceId, chimeIds());
        }
    }

    @Override
    public void gotoAddChime() {
        Activity activity = getActivity();
        if (activity != null) {
            DeviceNavigator.openRelateChime(activity, deviceId, chimeIds());
        }
    }

    /** Chimes were linked on the add screen: the list is read again. */
    @Override
    public void handleChimeResult(Intent data) {
        // The returned data is not read; the list is fetched again whatever the data holds.
        loadRelatedChimes();
    }

    // ChimeView's generic members.

    @Override
    public void setRelateChime(RelateChimeInfo chimeInfo) {
        T v = getView();
        if (v != null) {
            v.onChimeSelected(chimeInfo);
        }
    }

    @Override
    public void openChimeIntent(Intent intent) {
        Activity activity = getActivity();
        if (activity != null && intent != null) {
            // Started for a result with request code 205; nothing happens when the intent is null
            // or no Activity is at hand.
            activity.startActivityForResult(intent, 205);
        }
    }

    @Override
    public void clearChime() {
        // Clears only the local list; nothing is unlinked on the provider.
        chimes.clear();
        T v = getView();
        if (v != null) {
            v.showChimes(new ArrayList<RelateChimeInfo>());
        }
    }

    @Override
    public void refreshChime() {
        loadRelatedChimes();
    }

    @Override
    public void showChimeEmpty() {
        // Behaves exactly like clearChime: the local list is emptied and an empty list is shown.
        clearChime();
    }
}
