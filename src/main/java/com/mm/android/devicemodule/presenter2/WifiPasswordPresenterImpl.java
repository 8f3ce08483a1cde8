/*
 * Sends a device the chosen network and the typed password, and keeps the typed password per
 * network name. dispatchIntentData reads the device id and the WifiInfo. The saved password and
 * its show flag are read from the ConnectModeProvider preferences under the SSID and written back
 * through ConnectModeProvider.savePassword. connectWifi sends the request in a BusinessRunnable;
 * on the main looper it tells the view it connected or shows an error.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.android.deviceaddmodule.presenter.ConnectModeProvider;
import com.mm.android.devicemodule.contract.CurWifiView;
import com.mm.android.devicemodule.contract.InfoView;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import app.bridge.BusinessRunnable;
import app.provider.ProviderLocator;
import app.resource.ErrorCodeHelper;

/**
 * Joins a device ("device_id") to the chosen network ("DEVICE_WIFI_CONFIG_INFO") with the typed
 * password (transfer.wifi.WifiOperate, link "connect"). Passwords are remembered per SSID in the
 * same store the device-add flow uses, with the "show password" choice.
 */
public class WifiPasswordPresenterImpl<T extends CurWifiView> extends BasePresenter<T> implements InfoView {

    private static final int TIMEOUT = 45000;

    private String deviceId;
    private WifiInfo wifiInfo;

    public WifiPasswordPresenterImpl(T view) {
        super(view);
    }

    private T getView() {
        T v = view.get();
        return v != null && v.isActive() ? v : null;
    }

    /**
     * Unlike getView, this does not require an active view, so stored values can be read even when
     * the view is not active.
     */
    private Context getContext() {
        T v = view.get();
        return v == null ? null : v.getContext2();
    }

    private String getSsid() {
        // A missing network or name becomes the empty string, which the password methods treat as
        // nothing to read or save.
        return wifiInfo == null || wifiInfo.getSSID() == null ? "" : wifiInfo.getSSID();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        if (intent == null) {
            return;
        }
        deviceId = intent.getStringExtra("device_id");
        // Only a WifiInfo is taken; otherwise an earlier one is kept.
        if (intent.getSerializableExtra("DEVICE_WIFI_CONFIG_INFO") instanceof WifiInfo) {
            wifiInfo = (WifiInfo) intent.getSerializableExtra("DEVICE_WIFI_CONFIG_INFO");
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        dispatchIntentData(intent);
    }

    /** The network the password is for. */
    @Override
    public String getTipText() {
        return getSsid();
    }

    @Override
    public String getSavedPassword() {
        Context context = getContext();
        // With no context or no SSID there is nothing to look up, and the empty password is
        // returned.
        if (context == null || getSsid().isEmpty()) {
            return "";
        }
        return context.getSharedPreferences(ConnectModeProvider.PREFS, Context.MODE_PRIVATE).getString(getSsid(), "");
    }

    @Override
    public boolean isRememberPassword() {
        Context context = getContext();
        if (context == null || getSsid().isEmpty()) {
            return false;
        }
        // The show flag sits in the same preferences under the SSID plus
        // ConnectModeProvider.VISIBLE_SUFFIX; a missing entry means false.
        return context.getSharedPreferences(ConnectModeProvider.PREFS, Context.MODE_PRIVATE)
                .getBoolean(getSsid() + ConnectModeProvider.VISIBLE_SUFFIX, false);
    }

    @Override
    public void updateSavedPassword() {
        T v = getView();
        if (v == null || getSsid().isEmpty()) {
            return;
        }
        // Stores the password and show choice as they are in the view now, under the current SSID.
        ConnectModeProvider.savePassword(v.getContext2(), getSsid(), v.getPassword(), v.isPasswordVisible());
    }

    @Override
    public void connectWifi() {
        T v = getView();
        // Without a device id or a chosen network, the request is not sent.
        if (v == null || deviceId == null || wifiInfo == null) {
            return;
        }
        // Password and SSID are read before the request, so later typing cannot change what is
        // sent.
        final String password = v.getPassword();
        final String ssid = getSsid();
        new BusinessRunnable(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                T v = getView();
                if (v == null) {
                    return;
                }
                // Success needs both what 1 and a true reply; a false reply, like any failure,
                // shows the error text for arg1.
                if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                    // The device reports its new connection on the next scan; none is built here.
                    v.onWifiConnected(null);
                } else {
                    v.showToast(ErrorCodeHelper.getErrorMessage(msg.arg1, v.getContext2()));
                }
            }
        }) {
            @Override
            public void execute() throws BusinessException {
                // Arguments go as device id, SSID, an empty string, the "connect" action, the
                // password and the timeout.
                boolean ok = ProviderLocator.getSaasProvider().setPushToken(deviceId, ssid, "", "connect", password, TIMEOUT);
                Handler handler = getHandler();
                if (handler != null) {
                    // The boolean is autoboxed into msg.obj, which is why the handler compares it
                    // with Boolean.TRUE.
                    handler.obtainMessage(1, ok).sendToTarget();
                }
            }
        };
    }

    // InfoView's generic members.

    @Override
    public String getDeviceInfo() {
        // The device id from the intent, possibly null.
        return deviceId;
    }

    @Override
    public void refreshInfo() {
    }

    @Override
    public void clearInfo() {
    }

    @Override
    public boolean isInfoValid() {
        // Valid once a network has come with the intent.
        return wifiInfo != null;
    }

    @Override
    public String getInfoValue() {
        // The SSID, or the empty string when there is no network.
        return getSsid();
    }
}
