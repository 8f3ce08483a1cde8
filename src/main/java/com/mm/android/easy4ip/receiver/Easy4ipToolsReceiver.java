/*
 * Lets an external tools app reconfigure the server entry address or trigger numbered debug
 * functions through broadcasts. The address action stores the address and request mode in
 * preferences, then encrypts the address to choose a server environment and raw config resource.
 * It then reloads the OEM config, notifies the app provider, uninitialises the SDK login and logs
 * the session out. The two debug actions hand a function number and the intent extras to
 * DebugHelper. Intents with no action, and address intents with no extras or an empty address, are
 * ignored.
 */
package com.mm.android.easy4ip.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.provider.ProviderLocator;

import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.lcsdk.LCSDK_Utils;
import com.mm.android.easy4ip.debug.DebugHelper;
import com.mm.android.easy4ip.share.utils.AppSessionHelper;
import com.mm.android.mobilecommon.utils.CipherUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.android.yale.R;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;

public class Easy4ipToolsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A switch on a null String throws a NullPointerException, so a missing action has to be
        // rejected before the switch.
        if (null == intent || null == intent.getAction()) {
            return;
        }

        switch (intent.getAction()) {

            case "EASY4IP_TOOLS_ACTION_ADDRESS_CONFIG": {//地址配置
                Bundle bundle = intent.getExtras();
                if (null == bundle) {
                    return;
                }
                String serverAddress = bundle.getString("utp_address");
                // Bundle.getInt returns 0 when the key is absent, so a missing mode is stored as
                // 0.
                int serverRequestMode = bundle.getInt("server_request_mode");
                if (TextUtils.isEmpty(serverAddress)) {
                    return;
                }

                //标记是从测试工具app把地址配置过来的
                PreferenceHelper.getInstance(context).putBoolean("isLaunchAppFromTool", true);

                // Verbose SDK and app logging are turned on and the cached login is cleared before
                // the new address is written.
                LCSDK_Utils.setLogLevel(5);
                Logger2.setDebugEnabled(true);
                ProviderLocator.getUserProvider().clearLoginCache(null);

                PreferenceHelper.getInstance(context).putString("entryServer", serverAddress);
                PreferenceHelper.getInstance(context).putInt("serverRequestMode", serverRequestMode);

                // The address is encrypted with the OEM key and channel, and the ciphertext is
                // compared, ignoring case, with fixed values. Each branch picks a raw config
                // resource and stores the matching ServerEnvironment ordinal. A ciphertext that
                // matches none of them falls to the custom branch, which reuses the release
                // resource.
                String ciphertextAddress = CipherUtils.encrypt(
                        OemConfigManager.getInstance().getOemKey(), OemConfigManager.getInstance().getOemChannel(), serverAddress, "ENCRYPT_KEY_PLACEHOLDER");

                // If encryption yields an empty string, the address and mode stay stored but the
                // config is not reloaded and no logout happens.
                if (!TextUtils.isEmpty(ciphertextAddress)) {
                    int rawRes;
                    if (ciphertextAddress.equalsIgnoreCase("")) {
                        //for release
                        rawRes = R.raw.oem_config_server;
                        PreferenceHelper.getInstance(context).putInt("serverEnvironment", OEMMoudle.ServerEnvironment.RELEASE.ordinal());
                    } else if (ciphertextAddress.equalsIgnoreCase("")
                            || ciphertextAddress.equalsIgnoreCase("")
                            || ciphertextAddress.equalsIgnoreCase("")) {
                        //for testing
                        rawRes = R.raw.oem_config_server_testing;
                        PreferenceHelper.getInstance(context).putInt("serverEnvironment", OEMMoudle.ServerEnvironment.TESTING.ordinal());
                    } else if (ciphertextAddress.equalsIgnoreCase("")) {
                        //dev
                        rawRes = R.raw.oem_config_server_dev;
                        PreferenceHelper.getInstance(context).putInt("serverEnvironment",
                                OEMMoudle.ServerEnvironment.DEBUG.ordinal());
                    } else {
                        //custom
                        rawRes = R.raw.oem_config_server;
                        PreferenceHelper.getInstance(context).putInt("serverEnvironment",
                                OEMMoudle.ServerEnvironment.CUSTOM.ordinal());
                    }
                    // The config is reloaded first so that the account refresh and provider
                    // notification run after it; the SDK login is uninitialised and the session
                    // logged out last.
                    OemConfigManager.init(context.getApplicationContext(), rawRes);
                    AppSessionHelper.refreshAccountInfo();
                    ProviderLocator.getAppProvider().onAddressChanged();
                    LCSDK_Login.getInstance().uninit();

                    AppSessionHelper.logout(context, false);
                }
                break;
            }

            case "com.android.lc.TEST_FUNC":
            case "com.android.lc.CONFIGURATION_DEBUG_LOG": {//打开应用程序debug功能
                // func_number defaults to -1 when the extra is absent; all extras go to
                // DebugHelper along with it.
                int funcNumber = intent.getIntExtra("func_number", -1);
                DebugHelper.getInstance().handleFuncNumber(funcNumber, intent.getExtras());
                break;
            }
        }
    }
}
