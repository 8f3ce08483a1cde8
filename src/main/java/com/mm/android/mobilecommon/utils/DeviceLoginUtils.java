/*
 * Parses a JSON array of device login parameters and fills each device's P2P info from the
 * "p2p_config" key-value store. It then passes the re-serialized list to the SDK's addDevices.
 */
package com.mm.android.mobilecommon.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorreno.lcsdk.LCSDK_Login;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.p2pDevice.login.p2plogin.DeviceLoginParams;

import java.util.List;

public class DeviceLoginUtils {
    private static final Gson gson = new Gson();

    public static class DeviceP2pInfoLoader {
        public static void addDevicesWithP2pInfo(String devicesJson) {
            List<DeviceLoginParams> list = gson.fromJson(devicesJson, new TypeToken<List<DeviceLoginParams>>() {
            }.getType());
            // When Gson yields null, as it does for empty input or the JSON literal null, the
            // input is passed to the SDK unchanged.
            if (list == null) {
                LCSDK_Login.getInstance().addDevices(devicesJson);
                return;
            }
            for (DeviceLoginParams deviceLoginParams : list) {
                // Entries are keyed by the keyword prefix, a dollar sign and the device serial. A
                // device with no stored entry gets an empty P2P info string, replacing whatever
                // was parsed; only presence and the count are logged, never the value.
                String key = LCConfiguration.p2pKeywords + "$" + deviceLoginParams.getSn();
                String p2pInfo = MmkvStore.getInstance("p2p_config").getString(key, "");
                Logger2.log("p2p_config------>", "p2pInfo:" + (TextUtils.isEmpty(p2pInfo) ? "empty" : "present"));
                if (TextUtils.isEmpty(p2pInfo)) {
                    deviceLoginParams.setDevP2PInfo("");
                } else {
                    deviceLoginParams.setDevP2PInfo(CryptoUtils.decrypt(p2pInfo, "P2P_CONFIG_KEY_PLACEHOLDER"));
                }
            }
            String json = gson.toJson(list);
            Logger2.log("devP2PInfo", "result: " + list.size() + " devices");
            LCSDK_Login.getInstance().addDevices(json);
        }
    }
}
