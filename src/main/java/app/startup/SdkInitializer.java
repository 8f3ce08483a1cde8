package app.startup;

import android.content.Context;
import android.text.TextUtils;

import app.login.P2pLoginManager;
import app.login.UserSessionApi;
import app.provider.ProviderLocator;

import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.lcsdk.LCSDK_RestApi;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

/**
 * Starts the video SDK: its login listener, its REST access for the signed-in user and the CA
 * file for HTTPS.
 */
public final class SdkInitializer {
    private static final SdkInitializer INSTANCE = new SdkInitializer();

    private volatile String caFile;

    private SdkInitializer() {
    }

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    /**
     * The CA file the SDK's REST access uses; applied again whenever that access is set up.
     */
    public void setCaFile(String caFile) {
        this.caFile = caFile;
    }

    /**
     * Attaches the shared login listener and starts the SDK. Runs once, when the app starts.
     */
    public void initEasy4IpSdk() {
        LCSDK_Login.getInstance().setListener(P2pLoginManager.loginListener);
        LCSDK_Login.getInstance().initSDK();
    }

    /**
     * Sets up the SDK for the signed-in user. On a fresh start (from the splash screen or a push)
     * the SDK started by initEasy4IpSdk is used as it is; otherwise it is shut down and started
     * again first, so no state of an earlier user is kept.
     */
    public void initSdk(Context context, boolean freshStart) {
        if (!freshStart) {
            LCSDK_Login.getInstance().uninit();
            initEasy4IpSdk();
        }
        UserSessionApi user = ProviderLocator.getUserProvider();
        if (user == null || TextUtils.isEmpty(user.getDeviceToken())) {
            return;
        }
        P2pLoginManager.initRestApi(ProviderLocator.getAppProvider().getServerAddress(), user.getDeviceToken(), user.getSessionToken());
        if (!TextUtils.isEmpty(caFile)) {
            LCSDK_RestApi.getInstance().setCaInfo(1, caFile);
        }
    }

    /**
     * Keeps the id of the signed-in account, which the SDK's push handling reads.
     */
    public void saveAccount(Context context, String accountId) {
        PreferenceHelper.getInstance(context).putString("sdk_account_id", accountId);
    }
}
