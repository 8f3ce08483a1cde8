/*
 * Singleton holding the accumulated device login parameters under its own lock. startLogin
 * serializes a given list to JSON with Gson and passes it to the P2P device loader, ignoring a
 * null or empty list.
 */
package com.mm.easy4ip.dhcommonlib.p2plogin;

import com.google.gson.Gson;
import com.mm.android.mobilecommon.p2pDevice.login.p2plogin.DeviceLoginParams;
import com.mm.android.mobilecommon.utils.DeviceLoginUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the login parameters of the devices to reach over P2P and hands them to the P2P SDK.
 */
public class P2PLoginController {
    private static final P2PLoginController INSTANCE = new P2PLoginController();

    /**
     * Grows with each addLoginParams call. Duplicates are kept, and nothing here removes entries.
     */
    private final List<DeviceLoginParams> loginParams = new ArrayList<>();

    public static P2PLoginController getInstance() {
        return INSTANCE;
    }

    public synchronized void addLoginParams(List<DeviceLoginParams> params) {
        loginParams.addAll(params);
    }

    /**
     * Returns a copy, so callers can iterate it without holding the lock.
     */
    public synchronized List<DeviceLoginParams> getLoginParams() {
        return new ArrayList<>(loginParams);
    }

    public void startLogin(List<DeviceLoginParams> params) {
        if (params == null || params.isEmpty()) {
            return;
        }
        DeviceLoginUtils.DeviceP2pInfoLoader.addDevicesWithP2pInfo(new Gson().toJson(params));
    }
}
