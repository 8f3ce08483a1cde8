/*
 * Holds a shared SDK login listener that turns login and P2P callbacks into SDK setup, stored
 * configuration, analytics reports and EventBus events, plus a helper that initialises the REST
 * API client. After a qualifying login result, the listener reads the server list and the user
 * session from ProviderLocator, initialises the SDK and its P2P servers, and then calls
 * initRestApi, in that order. Device P2P info that arrives later is encrypted and kept in an MMKV
 * store keyed by device serial.
 */
package app.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.lcsdk.LCSDK_LoginListener;
import com.lorreno.lcsdk.LCSDK_RestApi;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.entity.DevP2PInfoBean;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.MmkvStore;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

import app.provider.ProviderLocator;
import app.resource.task.TaskExecutor2;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Abstract: only the members below have bodies, so a concrete subclass must supply the rest of
 * AppHost.
 */
public abstract class P2pLoginManager extends BaseProvider implements AppHost {
    /**
     * Static, so it exists without any P2pLoginManager instance and reads everything it needs from
     * ProviderLocator.
     */
    public static LCSDK_LoginListener loginListener = new LCSDK_LoginListener() {
        public void onLoginResult(int err, String strInfo, int view_count) {
            // Work happens only when err is 1, strInfo is empty and view_count is 0; every other
            // combination is ignored.
            if(err == 1) {
                if(TextUtils.isEmpty(strInfo)) {
                    if(view_count == 0) {
                        // The setup runs as a task on TaskExecutor2 instead of inside the SDK
                        // callback itself.
                        TaskExecutor2.execute(new Runnable() {
                            public void run() {
                                List server_list = ProviderLocator.getP2PProvider().getServerList();
                                UserSessionApi provider = ProviderLocator.getUserProvider();
                                LCSDK_Login.getInstance().setClientId(provider.getClientId());
                                // These defaults are used when server_list is null or has no entry
                                // of a given type, in which case ports of 0 and empty strings
                                // reach the SDK.
                                int p2pPort = 0;
                                int pssPort = 0;
                                String p2pAk = "";
                                String p2pSk = "";
                                String pssAddr = "";
                                String p2pAddr = "";
                                if(server_list != null) {
                                    Iterator iterator = server_list.iterator();

                                    // If several entries share a type, the last one wins, because
                                    // each match overwrites the earlier values. Only the p2p entry
                                    // supplies the AK/SK pair.
                                    while(iterator.hasNext()) {
                                        ServerInfo server = (ServerInfo)iterator.next();
                                        if(server.getType().equals("p2p")) {
                                            p2pAddr = server.getIp();
                                            p2pPort = server.getPort();
                                            p2pSk = server.getP2pSK();
                                            p2pAk = server.getP2pAK();
                                        } else if(server.getType().equals("pss")) {
                                            pssAddr = server.getIp();
                                            pssPort = server.getPort();
                                        }
                                    }
                                }

                                String deviceToken = provider.getDeviceToken();
                                PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getContext()).getBoolean("isP2pPlay", true);
                                // p2pRelay falls back to useP2pKeys when the isP2pRelay preference
                                // is unset. For example, login type 1 with no stored value gives
                                // true, and any other login type gives false.
                                boolean useP2pKeys = ProviderLocator.getAppProvider().getLoginType() == 1;
                                boolean p2pRelay = PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getContext()).getBoolean("isP2pRelay", useP2pKeys);
                                // login type 1 authenticates with the p2p server's AK/SK, others with the device token
                                if(useP2pKeys) {
                                    LCSDK_Login.getInstance().initSDK();
                                    LCSDK_Login.getInstance().initP2PSeverAfterSDK(p2pAddr, p2pPort, pssAddr, pssPort, p2pAk, p2pSk, p2pRelay);
                                } else {
                                    // A token that starts with token/ has that text removed and
                                    // the fixed prefix string prepended, so token/abc becomes the
                                    // prefix followed by abc. Any other token goes to the SDK
                                    // unchanged.
                                    if(deviceToken.startsWith("token/")) {
                                        deviceToken = "ExampleCo\\Base\\phone\\ecbaseapp\\" + deviceToken.replace("token/", "");
                                    }

                                    // Both branches call initSDK before initP2PSeverAfterSDK; keep
                                    // that order.
                                    LCSDK_Login.getInstance().initSDK();
                                    LCSDK_Login.getInstance().initP2PSeverAfterSDK(p2pAddr, p2pPort, pssAddr, pssPort, deviceToken, provider.getSessionToken(), p2pRelay);
                                }

                                // getDeviceToken is read again here, so initRestApi receives the
                                // unmodified token and applies its own prefix mapping rather than
                                // the rewrite above.
                                P2pLoginManager.initRestApi(ProviderLocator.getAppProvider().getServerAddress(), provider.getDeviceToken(), provider.getSessionToken());
                            }
                        });
                    }
                }
            }
        }

        public void onP2PLogInfo(String p2pLogInfo) {
            // Every message is written to the cache log, but only a non-empty one is reported
            // through EventReporter.
            Logger2.writeLog("cacheLog", "_", this.getClass().getSimpleName(), Thread.currentThread().getId(), new Object[]{"onP2PLogInfo ", p2pLogInfo});
            if(TextUtils.isEmpty(p2pLogInfo)) {
                ;
            } else {
                EventReporter.report("P2PLogInfo", p2pLogInfo);
            }
        }

        public void onGetDevP2PInfo(final String p2pServerInfo) {
            final Gson gson = new Gson();
            Logger2.writeLog("cacheLog", "_", this.getClass().getSimpleName(), Thread.currentThread().getId(), new Object[]{"onGetDevP2PInfo ", p2pServerInfo});
            Logger2.debug("onGetDevP2PInfo------>", "onGetDevP2PInfo:" + p2pServerInfo);
            TaskExecutor2.execute(new Runnable() {
                public void run() {
                    // Empty payloads are dropped. A parsed bean without a serial is also dropped,
                    // because the serial forms the storage key.
                    if(!TextUtils.isEmpty(p2pServerInfo)) {
                        DevP2PInfoBean devP2PInfoBean = (DevP2PInfoBean)gson.fromJson(p2pServerInfo, DevP2PInfoBean.class);
                        if(devP2PInfoBean != null && !TextUtils.isEmpty(devP2PInfoBean.getDevSn())) {
                            // The key is LCConfiguration.p2pKeywords, then "$", then the serial;
                            // serial SN1 gives p2pKeywords + "$SN1". A later payload for the same
                            // serial overwrites the stored value, and it is the raw JSON string,
                            // not the parsed bean, that is encrypted.
                            String key = LCConfiguration.p2pKeywords + "$" + devP2PInfoBean.getDevSn();
                            String value = CryptoUtils.encrypt(p2pServerInfo, "P2P_CONFIG_KEY_PLACEHOLDER");
                            MmkvStore.getInstance("p2p_config").putString(key, value);
                        }
                    }

                }
            });
        }

        public void onP2PICELogInfo(String msg) {
        }

        public void onNetSDKDisconnect(String reason) {
            // Turns an SDK disconnect into a FinishCallEvent on the default EventBus, carrying the
            // SDK's reason string.
            EventBus.getDefault().post(new FinishCallEvent("IP_DEVICE_WIFI_DISCONNECTED", reason));
        }
    };

    /**
     * Configures the REST client from a server address, a device token and a session id. Both
     * address and token must be non-null, because endsWith and startsWith are called on them.
     */
    public static void initRestApi(String address, String token, String sessionId) {
        // HTTPS is chosen only when the address ends with ":443": host:443 passes 1 to init, and
        // host:8080 passes 0.
        boolean https = address.endsWith(":443");
        String uuid = token;
        // token/abc becomes uuid\abc and default/abc becomes default\abc, each with a single
        // backslash at runtime. Any other token is used as it is.
        if(token.startsWith("token/")) {
            uuid = "uuid\\" + token.replace("token/", "");
        } else if(token.startsWith("default/")) {
            uuid = "default\\" + token.replace("default/", "");
        }

        LCSDK_RestApi.getInstance().init(address, https?1:0, uuid, sessionId);
        // Keep-alive is switched on only after init, on the same singleton.
        LCSDK_RestApi.getInstance().setUseKeepAlive(1);
    }

    /**
     * The empty overrides below satisfy AppHost with no behaviour, so subclasses need only
     * override the ones they actually use.
     */
    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void setNetworkAvailable(boolean available) {
    }

    @Override
    public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void setAppToken(String token) {
    }

    @Override
    public void setUserCredentials(String user, String password) {
    }

    /**
     * Always false here; a subclass that tracks login state has to override it.
     */
    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public void clearSession() {
    }

    @Override
    public void loadConfig(String config) throws Exception {
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
    }

    @Override
    public void setPushToken(String token) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void setAccountField(String key, String value) {
    }

    @Override
    public void onActivityPreResumed(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onActivityPreStopped(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityPreDestroyed(Activity activity, Bundle savedInstanceState) {
    }
}
