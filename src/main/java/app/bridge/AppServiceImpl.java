/*
 * Serves the app's modules through one routed provider. It answers configuration questions from
 * the OEM config and opens screens through ARouter with the extras each screen reads. It also runs
 * account and cloud calls on BackgroundTask workers, which post their result to the caller's
 * Handler as message 1. Many methods only forward to another method here, so changing a target
 * such as onActivityResumed, onActivityPostCreated or setDebugMode changes every caller. The
 * context from init or setContext, and the token and session id held in fields, are shared by the
 * methods that read preferences or the package manager or that set up the player SDK's REST API,
 * so init has to run first.
 */
package app.bridge;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.PermissionUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.telberen.client.TelberenClientEnvironment;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.lorreno.lcsdk.LCSDK_Login;
import com.mm.android.logic.db.DatabaseHelper;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.AppUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.webview.CommonWebViewFragment;
import com.mm.android.oemconfigmodule.app.OemAppManager;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import shared.module.core.media.store.LocalFileDataManager;
import app.prefs.AppKeyHelper;
import app.prefs.CityNameHelper;
import app.device.util2.PushUtils;
import lib.mobile.app.resource.task.BackgroundTask;
import app.resource.task.TaskExecutor2;
import app.logreport.LogReportServers;
import app.provider.ProviderLocator;
import app.login.P2pLoginManager;
import app.core.module.feature.media.MediaPathUtils;

import android.content.Intent;
import android.os.Environment;

import com.mm.android.mobilecommon.utils.CityHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * ARouter finds this provider by the path in the annotation, so that path must match what the
 * modules look up.
 */
@Route(path = "/commonModule/provider/APPProvider")
public class AppServiceImpl extends P2pLoginManager {



    /**
     * Assigned only in setContext, which init calls. Everything that reads it throws a
     * NullPointerException if it runs before init: pre-N getServerUrl, isFirstRun, getAccessToken,
     * the clearCache worker, the location methods and the preference setters.
     */
    Context context2;

    /**
     * The result always comes from OemConfigManager.getPushValue. The Play services and FCM checks
     * only decide whether that value is read a second time; they never leave the token empty.
     */
    private String getOemValue() {
        // 第三方oem接入推送
        String token = OemConfigManager.getInstance().getPushValue();
        if (PushUtils.needsFcmCheck(ProviderLocator.getAppProvider().getContext())) {
            if (PushUtils.isGooglePlayAvailable(ProviderLocator.getAppProvider().getContext())) {
                if (PushUtils.isFcmEnabled(ProviderLocator.getAppProvider().getContext())) {
                    token = OemConfigManager.getInstance().getPushValue();
                }
            }
        } else {
            if (PushUtils.isGooglePlayAvailable(ProviderLocator.getAppProvider().getContext())) {
                token = OemConfigManager.getInstance().getPushValue();
            }
        }
        return token;
    }

    /**
     * Stays "" unless Google Play services are available. When needsFcmCheck is true, FCM must
     * also be enabled. Only then is the Firebase instance token read, and that token can be null
     * until Firebase has issued one.
     */
    public String getPushToken() {
        // 新版google推送接入推送
        Logger2.debug("PushStrategy", "GooglePlayService:" + (PushUtils.isGooglePlayAvailable(ProviderLocator.getAppProvider().getContext()) ? "Yes" : "No"));
        String token = "";
        if (PushUtils.needsFcmCheck(ProviderLocator.getAppProvider().getContext())) {
            if (PushUtils.isGooglePlayAvailable(ProviderLocator.getAppProvider().getContext())) {
                if (PushUtils.isFcmEnabled(ProviderLocator.getAppProvider().getContext())) {
                    token = FirebaseInstanceId.getInstance().getToken();
                }
            }
        } else {
            if (PushUtils.isGooglePlayAvailable(ProviderLocator.getAppProvider().getContext())) {
                token = FirebaseInstanceId.getInstance().getToken();
            }
        }
        return token;
    }

    @Override
    public String getAppKey() {
        return ProviderLocator.getUrlProvider().getAppKey();
    }

    /**
     * The superclass gets the context first; only then is it stored for this class's own methods.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        setContext(context);
    }

    public void setContext(Context context) {
        context2=context;
    }

    /**
     * Builds the pair [OEM push value, push token] and turns a null Firebase token into "". For
     * example, with no Play services the result is [oem, ""]. getArrayValues and getCredentials
     * return the same array.
     */
    public String[] getLanguages() {
        String token = getPushToken();
        if (token==null)
            token = "";
        String oemValue = getOemValue();

        return new String[]{oemValue,token};
    }

    @Override
    public void saveSetting(String key, String value) {
        ProviderLocator.getAccountService().saveSetting(key,value);

    }

    /**
     * Every thumbnail, album, audio and window method near the end of the class lands here. The
     * flag picks pictures or videos in LocalFileActivity, and isFromPlay is always true.
     */
    @Override
    public void setDebugMode(boolean isLocalPic) {
        ARouter.getInstance().build("/app/activity/LocalFileActivity").withBoolean("isLocalPic", isLocalPic).withBoolean("isFromPlay", true).navigation();
    }

    /**
     * Returns language_country of the preferred locale; German in Germany gives "de_DE". A locale
     * without a country gives "de_". On N and later an empty LocaleList falls back to "en_US".
     * Before N the locale comes from context2, so init must have run.
     */
    @Override
    public String getServerUrl() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale=LocaleList.getDefault().size()>0?LocaleList.getDefault().get(0):null;
        } else {
            locale=context2.getResources().getConfiguration().locale;
        }
        return locale!=null?locale.getLanguage() + "_" + locale.getCountry():"en_US";
    }

    /**
     * The name argument is not read; every call yields a fresh snapshot name from MediaPathUtils.
     * createSnapshotFilePath comes here too.
     */
    @Override
    public String getStringResource(String name) {
        return MediaPathUtils.buildSnapshotName();
    }

    /**
     * Opens the cloud web view on the safety URL with the media_safety string as title.
     * openSecuritySettings forwards here.
     */
    public void onActivityStarted(Activity activity) {

        ARouter.getInstance().build("/app/activity/MyCloudWebViewActivity").withString("WEBTITLE","").withString("url", ProviderLocator.getUrlProvider().getSafetyUrl())
                .withBoolean("isTitleFollowHTML",true).withString("TITLE", activity.getResources().getString(R.string.media_safety)).navigation();

    }

    @Override
    public void setLanguage(String terminalId) {
        // Rewrites the client UA info, keeping every current value except the terminal id. The
        // arguments are positional, so the order must match setClientUaInfo.
        TelberenClientEnvironment.setClientUaInfo(
                TelberenClientEnvironment.getClientType(),
                TelberenClientEnvironment.getClientUaClientVersion(),
                TelberenClientEnvironment.getClientUaClientOV(),
                TelberenClientEnvironment.getClientUaClientOS(),
                TelberenClientEnvironment.getClientUaTerminalModel(),
                terminalId,
                TelberenClientEnvironment.getClientUaAppid(),
                TelberenClientEnvironment.getClientUaProject(),
                TelberenClientEnvironment.getClientUaLanguage(),
                TelberenClientEnvironment.getClientUaClientProtocolVersion(),
                TelberenClientEnvironment.getClientUaTimezoneOffset());
    }

    @Override
    public String getString2(String deviceId, String channel) {
        return "file://" + getFormattedString(deviceId, Integer.parseInt(channel));
    }

    @Override
    public String[] getStringArray(String deviceId) {
        return MediaPathUtils.buildRecordPaths(deviceId);
    }

    @Override
    public String getDeviceId() {
        return OemConfigManager.getInstance().getDeviceId();
    }

    @Override
    public boolean isPushEnabled() {
        return false;
    }

    /**
     * Returns host:port for login, e.g. address srv with login port 9000 gives "srv:9000".
     * Third-party login uses the third-login port instead. setToken, prepareMainPage and
     * setServerConfig pass this value to initRestApi.
     */
    @Override
    public String getUserName() {
        boolean isTHirdLogin = OemConfigManager.getInstance().isThirdLogin();
        String loginType = OemConfigManager.getInstance().getServerAddress();
        if (isTHirdLogin) {
            loginType += ":" + OemConfigManager.getInstance().getThirdLoginPort();
        } else {
            loginType += ":" + OemConfigManager.getInstance().getLoginPort();
        }
        return loginType;
    }

    @Override
    public String showDialog(Activity activity, String countryCode, boolean isUserRegister, int requestCode) {
        // greenChannel makes ARouter skip its interceptors for this jump. The country screen is
        // opened for a result under the caller's request code, and the method always returns null.
        ARouter.getInstance().build("/app/activity/ModifyCountryActivity").greenChannel().withString("ACCOUNT_COUNTRY_CODE", countryCode).withBoolean("IS_USER_REGISTER", isUserRegister).navigation(activity, requestCode);
        return null;
    }

    @Override
    public void showMessage(Activity activity, String sncode, String channelIndex, int requestCode) {
        Bundle bundle = new Bundle();
        // Integer.valueOf throws NumberFormatException when channelIndex is not numeric, before
        // any navigation happens.
        bundle.putInt("CHANNEL_INDEX", Integer.valueOf(channelIndex));
        bundle.putString("DEVICE_SNCODE", sncode);
        // The bundle is built with exactly the two keys onActivityPostCreated reads.
        onActivityPostCreated(activity, bundle);

    }

    @Override
    public int compareVersion(AppVersionInfo apvs) {
        // Always 0, whatever the version info holds; getUpdateType returns the same.
        return 0;
    }

    @Override
    public boolean isDebuggable() {
        return true;
    }

    @Override
    public int getIntResource(int value) {
        return CityNameHelper.getResId(value);
    }

    @Override
    public boolean isFirstRun() {
        // Reads the isLaunchAppFromTool preference, so it is false until something stores true
        // under that key.
        return PreferenceHelper.getInstance(context2).getBoolean("isLaunchAppFromTool", false);
    }

    @Override
    public String getPhoneNumber() {
        return OemConfigManager.getInstance().getPhoneNumber();
    }

    @Override
    public String getFormattedString(String deviceId, int channel) {
        return MediaPathUtils.buildImagePath(deviceId, String.valueOf(channel));
    }

    @Override
    public void registerHandler(Handler handler) {
        // The account call runs with 15000 as its timeout argument. The version info is posted as
        // message 1, and with a null handler the result is dropped. checkAppVersion and
        // getLatestAppVersion both come here.
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                AppVersionInfo versionInfo = ProviderLocator.getAccountService().getAppVersionInfo(15000);
                if (handler != null) {
                    handler.obtainMessage(1, versionInfo).sendToTarget();
                }
            }
        };
    }

    @Override
    public void reportDeviceInfo(String p2pAddr, int p2pPort, String pssAddr, int pssPort, String ak, String sk) {
        // 重新初始化LCSDK
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getContext()).getBoolean("isP2pPlay", true);
        // The relay default is true only when the app provider reports login type 1. A stored
        // isP2pRelay value overrides it.
        boolean defaultFlag = ProviderLocator.getAppProvider().getLoginType() == 1;
        boolean isRelay = PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getContext()).getBoolean("isP2pRelay", defaultFlag);
        // The SDK is torn down before being set up again. The listener is set before initSDK so
        // the callbacks from the new start reach P2pLoginManager's listener. initP2pService
        // forwards here.
        LCSDK_Login.getInstance().uninit();
        LCSDK_Login.getInstance().setListener(P2pLoginManager.loginListener);
        LCSDK_Login.getInstance().initSDK();
        LCSDK_Login.getInstance().initP2PSeverAfterSDK(p2pAddr, p2pPort, pssAddr,pssPort, ak,sk, isRelay);
    }


    @Override
    public void onActivityPostCreated(Activity activity, Bundle bundle) {
        // getInt gives 0 when CHANNEL_INDEX is missing. A null bundle throws here, so every caller
        // must pass one.
        int channelIndex = bundle.getInt("CHANNEL_INDEX");
        String sncode = bundle.getString("DEVICE_SNCODE");
        // The page gets the device cloud URL. HELP follows OemAppManager.isEnabled, and HELP_URL
        // carries the app provider's user id.
        ARouter.getInstance().build("/app/activity/MyCloudWebViewActivity").withString("WEBTITLE","").withString("url", ProviderLocator.getUrlProvider().getDeviceCloudUrl())
                .withBoolean("isTitleFollowHTML",true).withString("DEVICE_SNCODE", sncode).withString("CHANNEL_INDEX", String.valueOf(channelIndex))
                .withBoolean("HELP", OemAppManager.getInstance().isEnabled())
                .withString("TITLE", activity.getResources().getString(R.string.help)).withString("HELP_URL", ProviderLocator.getAppProvider().getUserId()).navigation();

    }

    @Override
    public String getVersion() {
        return ProviderLocator.getUrlProvider().getVersion();
    }



    @Override
    public void onActivityPreDestroyed(Activity activity, Bundle bundle) {
        // The encryption screen reads the serial under devSN, so DEVICE_UUID is copied across. The
        // request code is request_code from the bundle, 0 when absent.
        String devSN = bundle.getString("DEVICE_UUID");
        Bundle extras = new Bundle();
        extras.putString("devSN",devSN);
        ARouter.getInstance().build("/OldDeviceModule/activity/VideoEncryptionActivity").with(extras).navigation(activity, bundle.getInt("request_code"));

    }

    @Override
    public BaseFragment getCurrentFragment() {
        // Returns a new web fragment on each call; createWebFragment does the same.
        return new CommonWebViewFragment();
    }

    @Override
    public void onActivityPreCreated(Activity activity, Bundle bundle) {
        String sncode = bundle.getString("device_id");
        // Same cloud page as onActivityPostCreated, but for device_id with channel "0" and no help
        // extras.
        ARouter.getInstance().build("/app/activity/MyCloudWebViewActivity").withString("WEBTITLE","").withString("url", ProviderLocator.getUrlProvider().getDeviceCloudUrl())
                .withBoolean("isTitleFollowHTML",true).withString("DEVICE_SNCODE", sncode).withString("CHANNEL_INDEX","0").navigation();

    }

    @Override
    public void setAutoLogin(boolean autoLogin, Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // The Boolean result is posted as message 1; a null handler drops it.
                boolean result = ProviderLocator.getAccountService().setAutoLogin(autoLogin, 15000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public String getUserId() {
        return ProviderLocator.getUrlProvider().getUserId();
    }

    @Override
    public void showFragment(FragmentActivity activity, String sncode, String channelId) {
        // The player opens only for a serial DeviceManager knows; otherwise nothing happens. The
        // bundle carries only the channel id and the online flag, not the serial.
        if (DeviceManager.getInstance().getDevice(sncode) != null) {
            Bundle bundle = new Bundle();
            bundle.putString("CHANNEL_UUID", channelId);
            bundle.putBoolean("IS_VIDEO_ONLINE", true);
            ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(bundle).navigation();
        }
    }

    @Override
    public String getServerAddress() {
        return OemConfigManager.getInstance().getServerAddress();
    }

    @Override
    public boolean isFragmentVisible(Fragment fragment) {
        // Always false; handleFragmentBackPressed returns this too.
        return false;
    }

    @Override
    public void unregisterHandler(Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Sends unregisterPush and posts its Boolean as message 1. rebindAccount calls
                // this with a null handler, so its result is never seen.
                boolean result = ProviderLocator.getAccountService().unregisterPush(15000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };


    }

    @Override
    public int getLoginType() {
        // Fixed at 1; getP2pLoginMode returns the same.
        return 1;
    }

    /**
     * Computed from the device each time; it does not return the sessionId field that setSessionId
     * stores.
     */
    @Override
    public String getSessionId() {
        // deviceId、mac地址、androidId中存在的值用"_"拼接
        String deviceId = "";
        // Each identifier is read in its own try, so a failure leaves only that one empty while
        // the others are still tried.
        try {
            deviceId = com.blankj.utilcode.util.DeviceUtils.getAndroidID();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.info("32752", "deviceId get fail");
        }
        Logger2.info("32752", "deviceId:" + deviceId);
        //mac 有权限时调用
        String macAddress = "";
        try {
            // The MAC is read only with both permissions granted and when AppUtils does not report
            // MAC access as restricted.
            if (PermissionUtils.isGranted(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET)) {
                if (!AppUtils.isMacAddressRestricted()) {
                    macAddress = com.blankj.utilcode.util.DeviceUtils.getMacAddress();
                }
            }
        } catch (Exception e) {
            Logger2.info("32752", "macAddress get fail");
        }
        Logger2.info("32752", "macAddress:" + macAddress);
        //androidId 有权限时调用
        String androidId = "";
        try {
            if (PermissionUtils.isGranted(Manifest.permission.READ_PHONE_STATE)) {
                androidId = com.blankj.utilcode.util.PhoneUtils.getDeviceId();
            }
        } catch (Exception e) {
            Logger2.info("32752", "androidId get fail");
        }
        Logger2.info("32752", "androidId:" + androidId);

        // Empty values are skipped, so the parts join without gaps. Android id a1 and MAC m2 with
        // no phone id give "a1_m2".
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(deviceId)) {
            list.add(deviceId);
        }
        if (!TextUtils.isEmpty(macAddress)) {
            list.add(macAddress);
        }
        if (!TextUtils.isEmpty(androidId)) {
            list.add(androidId);
        }
        switch (list.size()) {
            case 1:
                return list.get(0);
            case 2:
                return list.get(0) + "_" + list.get(1);
            case 3:
                return list.get(0) + "_" + list.get(1) + "_" + list.get(2);
            // With no identifier at all the result is "".
            default:
                return "";
        }
    }

    @Override
    public void onActivityResumed(Activity activity, Bundle bundle) {
        // The settings event is reported before any checks, so it is counted even when the bundle
        // is null or the device is unknown.
        EventBean.EventType eventType = EventBean.EventType.dd_device_setting;
        EventReporter.onEvent(eventType.type, eventType.object, eventType.name);
        if (bundle==null)
            return;
        String deviceId = bundle.getString("device_id");
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }


        // Unknown devices open nothing.
        DHDevice device = ProviderLocator.getDeviceProvider().getDevice(deviceId);
        if (device == null) {
            return;
        }
        // Non-PaaS devices get the old settings screen and the rest get the DHDeviceModule one.
        // Both receive the whole bundle and request_code, which defaults to 0.
        if (device.isNonPaasDevice()) {
            ARouter.getInstance().build("/OldDeviceModule/activity/SettingActivity").with(bundle).navigation(activity, bundle.getInt("request_code"));

        } else {
            //DHDeviceModule
            ARouter.getInstance().build("/DHDeviceModule/activity/DeviceSettingActivity").with(bundle).navigation(activity, bundle.getInt("request_code"));
        }
    }

    @Override
    public String getAppChannel() {
        return AppKeyHelper.getAppChannel();
    }

    @Override
    public OrmLiteSqliteOpenHelper getDatabaseHelper(Context context) {
        return DatabaseHelper.getInstance(context);
    }

    @Override
    public String getDeviceName() {
        return AppKeyHelper.getDeviceName();
    }

    @Override
    public void clearCache() {
        // A single p2p entry built from the OEM config is saved synchronously, so a server list
        // exists before the network fetch below completes. initModule, onLoginComplete and
        // onAddressChanged all run this.
        List<ServerInfo> serverInfos=new ArrayList<>();
        ServerInfo serverInfo = new ServerInfo();
        serverInfo.setType("p2p");
        serverInfo.setIp(OemConfigManager.getInstance().getP2pIp());
        serverInfo.setPort(OemConfigManager.getInstance().getP2pPort());
        serverInfo.setP2pAK(OemConfigManager.getInstance().getP2pAK());
        serverInfo.setP2pSK(OemConfigManager.getInstance().getP2pSK());
        serverInfos.add(serverInfo);

        ProviderLocator.getServerProvider().saveServerList(serverInfos);
        Logger2.logJoined("cacheLog","_",AppServiceImpl.class.getSimpleName(), Thread.currentThread().getId(),"initLCSDKServerConfig ");

        TaskExecutor2.execute(new Runnable() {
            @Override
            public void run() {
                List<ServerInfo> serverInfos = null;
                // A BusinessException is printed and leaves the list null, which the loop below
                // treats as empty.
                try {
                    serverInfos = ProviderLocator.getAccountService().getServerList(15000);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
                // Up to three fetches in all. If the first returns null, the loop fetches again
                // and counts down to 1, then fetches once more and reaches 0. A non-empty list
                // breaks out at once.
                int RETRY_COUNT = 2;
                while (RETRY_COUNT > 0) {
                    if (serverInfos == null || serverInfos.size() == 0) {
                        try {
                            serverInfos = ProviderLocator.getAccountService().getServerList(15000);
                        } catch (BusinessException e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                    RETRY_COUNT--;
                }

                // Only a non-empty list replaces the saved one, and the push type is taken from
                // its first entry. Otherwise the OEM p2p entry saved above stays.
                if (serverInfos != null&& serverInfos.size()>0) {
                    ProviderLocator.getServerProvider().saveServerList(serverInfos);
                    PushUtils.savePushType(context2, serverInfos.get(0).getPushType());
                }

                if (OemAppManager.getInstance().isEnabled()) {
                    String logSeverAddress = "";
                    String traceServerAddress = "";
                    List<ServerInfo> serverInfoList = LogReportServers.Companion.getServers();
                    // Each address is built as ip:port. A later entry of the same type overwrites
                    // an earlier one, and a missing type stays "".
                    for (ServerInfo serverInfo : serverInfoList) {
                        if (serverInfo.getType().equals("logreport")) {
                            logSeverAddress = new StringBuffer().append(serverInfo.getIp()).append(":").append(serverInfo.getPort()).toString();
                        } else if (serverInfo.getType().equals("tracelogreport")) {
                            traceServerAddress = new StringBuffer().append(serverInfo.getIp()).append(":").append(serverInfo.getPort()).toString();
                        }
                    }
                    EventReporter.setReportServers(logSeverAddress, traceServerAddress);
                }
                // The user provider is set up whether or not any fetch succeeded.
                ProviderLocator.getUserProvider().init(ProviderLocator.getAppProvider().getContext());
            }
        });

    }

    @Override
    public void onActivityPreStopped(Activity activity, Bundle bundle) {
        // Only a null bundle gets these defaults; a caller's bundle is passed on unchanged.
        if (bundle==null){
            bundle=new Bundle();
            UniUserInfo userInfo = ProviderLocator.getUserProvider().getUserInfo();
            bundle.putBoolean("isFirstLogin",false);
            bundle.putString("serviceAddressInfo",userInfo == null ? "" : userInfo.getEntryUrlV2());
        }
        // Opens the main page through greenChannel, so ARouter interceptors are skipped.
        ARouter.getInstance().build("/app/activity/MainActivity").greenChannel().with(bundle).navigation(activity);

    }

    @Override
    public String getDeviceSerial() {
        return OemConfigManager.getInstance().getDeviceSerial();
    }

    @Override
    public void onActivityPreResumed(Activity activity, Bundle bundle) {

        // The title defaults to "" when absent, while url is passed as given. The activity is
        // never read, which is why openUrl and openCancelAccountPage pass null.
        String webTitle = bundle.containsKey("WEBTITLE")?bundle.getString("WEBTITLE"):"";
        ARouter.getInstance().build("/app/activity/MyCloudWebViewActivity").withString("WEBTITLE",webTitle).withString("url", bundle.getString("url")).navigation();
    }


    @Override
    public String getRegion() {
        return AppKeyHelper.getRegion();
    }

    @Override
    public String getAccessToken() {
        String version = "3.00.000";
        try {
            // Reads the installed version name, e.g. 2.1.0 gives "V2.1.0". If the package cannot
            // be found the fallback gives "V3.00.000". getAppVersion returns this.
            PackageInfo packageInfo = context2.getPackageManager()
                    .getPackageInfo(context2.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "V" + version;
    }

    @Override
    public void showAlert(Activity activity, String sncode, String channelIndex) {
        // This behaves like showMessage with request code 0, so channelIndex must parse as an integer.
        showMessage(activity, sncode, channelIndex, 0);

    }

    @Override
    public String getSizedString(String path, int index) {
        return MediaPathUtils.withIndex(path, index);
    }

    @Override
    public void onActivityPostStarted(Activity activity, Bundle bundle) {
        // Uses the stored context rather than the activity, and neither the activity nor the
        // bundle is read. goToLogin comes here.
        ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").greenChannel().withFlags(0x14000000).navigation(context2);

    }

    @Override
    public Context getContext() {
        return context2;
    }

    @Override
    public void setRegion(String path) {
        // Adds the one path to the local file list through a single-element list. This is the
        // counterpart of deleteFile.
        ArrayList<String> list=new ArrayList<>();
        list.add(path);
        LocalFileDataManager.getInstance(context2).addFiles(list);

    }

    @Override
    public void onActivityPostResumed(Activity activity, Bundle bundle) {
        // Handled exactly as onActivityPostCreated, so the bundle needs DEVICE_SNCODE and
        // CHANNEL_INDEX.
        onActivityPostCreated(activity,bundle);
    }

    @Override
    public String getLocale() {
        return AppKeyHelper.getLocale();
    }

    @Override
    public String getAppSecret() {
        return AppKeyHelper.getAppSecret();
    }

    // Start-up calls of the Application and the main page, under the names they are called by.

    /**
     * Saves the server list from the OEM config and fetches the current one (see clearCache).
     */
    @Override
    public void initModule() {
        clearCache();
    }

    /**
     * "V" plus the installed version name (see getAccessToken).
     */
    @Override
    public String getAppVersion() {
        return getAccessToken();
    }

    /**
     * Posts the latest app version info to the handler as message 1 (see registerHandler).
     */
    @Override
    public void checkAppVersion(Handler handler) {
        registerHandler(handler);
    }

    /** Turns the user experience programme on or off in the cloud (SetUserExperienceSwitch); message 1 on success. */
    @Override
    public void setUserExperienceEnable(boolean enable, Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                boolean result = ProviderLocator.getSaasProvider().setGlobalSwitch(enable, 15000);
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    /** Whether the user experience programme is on in the cloud (GetUserExperienceSwitch), as message 1. */
    @Override
    public void getUserExperienceEnable(Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                boolean enabled = ProviderLocator.getSaasProvider().isLoggedIn(15000);
                if (handler != null) {
                    handler.obtainMessage(1, enabled).sendToTarget();
                }
            }
        };
    }

    // The members below are the names the modules call. Where one of the methods above does the
    // same job, the member hands over to it.

    /** Held for the session: the name and password the cloud calls run with. */
    private String loginAccount = "";
    private String loginPassword = "";
    /**
     * Set by setSessionId and passed on every initRestApi call; "" until set.
     */
    private String sessionId = "";
    /**
     * Set by setToken. getToken, getAccountState and prepareMainPage read it; "" means no session.
     */
    private String token = "";
    private String userIdValue = "";
    private int accountFlag;
    /**
     * One monitor for the whole provider, so every caller that locks what getDeviceLock returns
     * excludes the others.
     */
    private final Object deviceLock = new Object();

    @Override
    public String[] getArrayValues() {
        return getLanguages();
    }

    /**
     * These lifecycle callbacks do nothing here.
     */
    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle state) {
    }

    @Override
    public void onActivityPreStarted(Activity activity, Bundle state) {
    }

    @Override
    public void onActivityPreSaved(Activity activity, Bundle state) {
    }

    @Override
    public void onActivityPostSaved(Activity activity, Bundle state) {
    }

    /**
     * 1 once a token is held, else 0.
     */
    @Override
    public int getAccountState() {
        return TextUtils.isEmpty(getToken()) ? 0 : 1;
    }

    /** Channel names are shown without the device name in front (0). */
    @Override
    public int getNameFormat() {
        // Read from the OEM config with 0 as default. getDisplayMode, getNameDisplayMode,
        // getLanguageType and getMode all return this same value.
        return OemConfigManager.getInstance().getInt("nameFormat", 0);
    }

    @Override
    public int getDisplayMode() {
        return getNameFormat();
    }

    @Override
    public int getNameDisplayMode() {
        return getNameFormat();
    }

    @Override
    public int getLanguageType() {
        return getNameFormat();
    }

    @Override
    public int getMode() {
        return getNameFormat();
    }

    /**
     * index 0: the OEM push value, index 1: the push token (see getLanguages).
     */
    @Override
    public String[] getCredentials() {
        return getLanguages();
    }

    @Override
    public String getAppId() {
        return OemConfigManager.getInstance().getAppId();
    }

    @Override
    public int getPaasMode() {
        // OEM config integer, 0 when the key is not set.
        return OemConfigManager.getInstance().getInt("paasMode", 0);
    }

    /** 0: the domestic version, 1: the overseas version. */
    @Override
    public int getAppType() {
        return OemConfigManager.getInstance().isDomesticVersion() ? 0 : 1;
    }

    @Override
    public String getAccount() {
        return ProviderLocator.getAccountProvider().getAccount();
    }

    @Override
    public String getToken() {
        // "" until setToken is called.
        return token;
    }

    @Override
    public String getAccountId() {
        // Comes from the URL provider; getUserKey returns the same.
        return getUserId();
    }

    @Override
    public String getUserKey() {
        return getUserId();
    }

    @Override
    public void startDeviceActivity(Activity activity, Bundle bundle) {
        // Leads to the settings screen choice in onActivityResumed.
        onActivityResumed(activity, bundle);
    }

    @Override
    public String getDeviceImagePath() {
        return AppKeyHelper.getImageDir();
    }

    @Override
    public Object getDeviceLock() {
        // Always the same final object, so callers must lock it rather than a copy.
        return deviceLock;
    }

    @Override
    public OrmLiteSqliteOpenHelper getDbHelper() {
        // Uses the stored context, so init must have run.
        return getDatabaseHelper(context2);
    }

    /**
     * A channel of the device went away (an empty channel id: all of them): its cover pictures
     * are deleted.
     */
    @Override
    public void updateVersion(String deviceId, String channelId) {
        File dir = new File(AppKeyHelper.getImageDir());
        // listFiles returns null when the directory is missing or unreadable; in that case nothing
        // is deleted.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Device SN1 with channel 2 gives prefix "SN1_2.", which matches SN1_2.jpg but not
        // SN1_21.jpg. With an empty channel the prefix is "SN1_", which matches every channel.
        String prefix = deviceId + "_" + (TextUtils.isEmpty(channelId) ? "" : channelId + ".");
        for (File file : files) {
            if (file.getName().startsWith(prefix)) {
                // The result of delete is not checked, so files that cannot be removed stay
                // without notice.
                file.delete();
            }
        }
    }

    @Override
    public String getCoverPath(String deviceId, int channelId) {
        // Same path as getFormattedString; getChannelCoverPath and buildDeviceCommand resolve to
        // it too.
        return getFormattedString(deviceId, channelId);
    }

    @Override
    public String getChannelCoverPath(String deviceId, int channelId) {
        return getFormattedString(deviceId, channelId);
    }

    @Override
    public String getHelpUrl() {
        return ProviderLocator.getUrlProvider().getHelpUrl();
    }

    @Override
    public String getOfflineHelpUrl() {
        return ProviderLocator.getUrlProvider().getFaqUrl();
    }

    /**
     * The language of the first default locale, e.g. "de".
     */
    @Override
    public String getAppLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public Context getCurrentLanguage() {
        // Returns the stored context, the same object as getContext.
        return context2;
    }

    @Override
    public Context getAppContext() {
        return getContext();
    }

    @Override
    public Context getTopContext() {
        return getContext();
    }

    @Override
    public boolean handleFragmentBackPressed(Fragment fragment) {
        // Always false, because isFragmentVisible is.
        return isFragmentVisible(fragment);
    }

    @Override
    public Fragment createWebFragment() {
        return getCurrentFragment();
    }

    /** 1: the newer message list layout. */
    @Override
    public int getUiMode() {
        return OemConfigManager.getInstance().getInt("uiMode", 1);
    }

    @Override
    public boolean isPushCenterEnabled() {
        return OemConfigManager.getInstance().isPushCenterEnabled();
    }

    @Override
    public boolean isVideoMessageEnabled() {
        return OemConfigManager.getInstance().supportVideoMessage();
    }

    @Override
    public boolean isCloudAlbumEnabled() {
        return OemConfigManager.getInstance().isCloudShow();
    }

    @Override
    public void openUrl(String url, String templateParam) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // No activity is passed, since onActivityPreResumed navigates without one. The page opens
        // with an empty title.
        onActivityPreResumed(null, bundle);
    }

    @Override
    public void startWebActivity(Activity activity, Bundle bundle) {
        // The bundle must hold url, and may hold WEBTITLE.
        onActivityPreResumed(activity, bundle);
    }

    @Override
    public void openWebPage(FragmentActivity activity, Bundle bundle) {
        onActivityPreResumed(activity, bundle);
    }

    @Override
    public void openWebView(FragmentActivity activity, Bundle bundle) {
        onActivityPreResumed(activity, bundle);
    }

    @Override
    public int getNotifyState() {
        return OemConfigManager.getInstance().getInt("notifyState", 0);
    }

    @Override
    public void openCloudStorageSetting(Activity activity, Bundle bundle) {
        // These open the device cloud page and need DEVICE_SNCODE and CHANNEL_INDEX in the bundle.
        onActivityPostCreated(activity, bundle);
    }

    @Override
    public void openCloudStorage(FragmentActivity activity, Bundle bundle) {
        onActivityPostCreated(activity, bundle);
    }

    @Override
    public void openCloudStoragePage(FragmentActivity activity, Bundle bundle) {
        onActivityPostCreated(activity, bundle);
    }

    @Override
    public void openCloudService(FragmentActivity activity, Bundle bundle) {
        onActivityPostCreated(activity, bundle);
    }

    @Override
    public void startActivityWithBundle(FragmentActivity activity, Bundle bundle) {
        onActivityPostCreated(activity, bundle);
    }

    @Override
    public void openCloudStorage(Activity activity, String deviceId, String channelIndex) {
        // channelIndex must be numeric, because showMessage parses it.
        showAlert(activity, deviceId, channelIndex);
    }

    @Override
    public void startCloudStorage(Activity activity, String deviceId, String channelIndex) {
        showAlert(activity, deviceId, channelIndex);
    }

    @Override
    public void goToCloudStorage(Activity activity, String deviceId, String channelIndex, int requestCode) {
        // The request code is passed on to showMessage.
        showMessage(activity, deviceId, channelIndex, requestCode);
    }

    @Override
    public void openDeviceShare(Activity activity, Bundle bundle) {
        // The device's share list, which reads the serial under "devSN".
        Bundle extras = new Bundle(bundle);
        // An existing devSN wins. Otherwise device_id is copied under devSN, and null is stored
        // when neither is present.
        extras.putString("devSN", bundle.getString("devSN", bundle.getString("device_id")));
        // Started directly by class, not through ARouter, and the caller's bundle is left
        // untouched because the extras are a copy.
        activity.startActivity(new Intent(activity, com.mm.android.olddevicemodule.view.ShareListActivity.class).putExtras(extras));
    }

    @Override
    public void startDeviceShare(Activity activity, Bundle bundle) {
        openDeviceShare(activity, bundle);
    }

    @Override
    public void goDeviceSharePage(FragmentActivity activity, Bundle bundle) {
        openDeviceShare(activity, bundle);
    }

    @Override
    public void openShareDevice(FragmentActivity activity, Bundle bundle) {
        // Unlike openDeviceShare, this opens the device settings screen chosen in
        // onActivityResumed, as do the methods that follow.
        onActivityResumed(activity, bundle);
    }

    @Override
    public void goSpeechInteractionPage(FragmentActivity activity, Bundle bundle) {
        onActivityResumed(activity, bundle);
    }

    @Override
    public void goWeatherSettingPage(Activity activity, Bundle bundle) {
        onActivityResumed(activity, bundle);
    }

    @Override
    public void openDeviceSettings(Activity activity, Bundle bundle) {
        onActivityResumed(activity, bundle);
    }

    @Override
    public void openDeviceSetting(FragmentActivity activity, Bundle bundle) {
        onActivityResumed(activity, bundle);
    }

    @Override
    public void goDeviceSettingActivity(Activity activity, Bundle bundle) {
        onActivityResumed(activity, bundle);
    }

    @Override
    public void startDeviceSettings(Activity activity, Bundle bundle) {
        onActivityResumed(activity, bundle);
    }

    @Override
    public void openChannelSettings(FragmentActivity activity, Bundle bundle) {
        onActivityResumed(activity, bundle);
    }

    /**
     * The message list of one channel; the bundle carries DEVICE_SNCODE and CHANNEL_INDEX.
     */
    @Override
    public void goVideoMessagePage(Bundle bundle) {
        ARouter.getInstance().build("/MessageModule/activity/CommonMessageListActivity").with(bundle).navigation();
    }

    @Override
    public void goToMessageSetting(FragmentActivity activity) {
        ARouter.getInstance().build("/DHDeviceModule/activity/NotificationsSettingActivity").navigation(activity);
    }

    @Override
    public void startAddDevice(FragmentActivity activity) {
        // goAddDevice forwards here.
        ARouter.getInstance().build("/DeviceAddModule/activity/DeviceAddActivity").navigation(activity);
    }

    @Override
    public void goAddDevice(FragmentActivity activity) {
        startAddDevice(activity);
    }

    /**
     * Leaves the offline adding flow for the main page.
     */
    @Override
    public void finishOfflineAdd(FragmentActivity activity) {
        // The main page is requested before the activity is finished, while the activity is still
        // a valid context.
        goToMain(activity);
        activity.finish();
    }

    @Override
    public void openLivePreview(FragmentActivity activity, String deviceId, String channelId) {
        // Opens only for a device DeviceManager knows (see showFragment).
        showFragment(activity, deviceId, channelId);
    }

    @Override
    public void openChannel(FragmentActivity activity, String deviceId, String channelId) {
        showFragment(activity, deviceId, channelId);
    }

    @Override
    public void startDeviceEncryptActivity(FragmentActivity activity, Bundle bundle) {
        // The bundle needs DEVICE_UUID and may hold request_code.
        onActivityPreDestroyed(activity, bundle);
    }

    @Override
    public String getDeviceCoverDir() {
        return AppKeyHelper.getImageCachePath();
    }

    @Override
    public String getImageCachePath() {
        return AppKeyHelper.getImageCachePath();
    }

    @Override
    public String getAvatarDir() {
        return getLocale();
    }

    @Override
    public String getExportPath() {
        return getRegion();
    }

    @Override
    public String getSaveDir() {
        return AppKeyHelper.getAppChannel();
    }

    @Override
    public String getSnapshotDir() {
        return AppKeyHelper.getSnapshotDir();
    }

    /**
     * getVideoDirectory, getRecordDownloadPath and getRecordRootPath return this same directory.
     */
    @Override
    public String getRecordDirectory() {
        return AppKeyHelper.getRecordDir();
    }

    @Override
    public String getVideoDirectory() {
        return AppKeyHelper.getRecordDir();
    }

    @Override
    public String getRecordDownloadPath() {
        return AppKeyHelper.getRecordDir();
    }

    @Override
    public String getRecordRootPath() {
        return AppKeyHelper.getRecordDir();
    }

    @Override
    public String buildRecordFilePath(String path, int index) {
        // MediaPathUtils adds the index to the path.
        return getSizedString(path, index);
    }

    @Override
    public String[] createRecordFilePaths(String deviceId) {
        return getStringArray(deviceId);
    }

    @Override
    public String createSnapshotFilePath(String deviceId) {
        return getStringResource(deviceId);
    }

    /**
     * The file goes from the disk and from the local file list.
     */
    @Override
    public void deleteFile(String path) {
        // The delete result is ignored, so the entry leaves the local file list even when the file
        // was already gone. deleteRecordFile comes here.
        new File(path).delete();
        ArrayList<String> list = new ArrayList<>();
        list.add(path);
        LocalFileDataManager.getInstance(context2).deleteFiles(list);
    }

    @Override
    public void deleteRecordFile(String path) {
        deleteFile(path);
    }

    @Override
    public int getP2pLoginMode() {
        return getLoginType();
    }

    @Override
    public int getPasswordPolicy() {
        // OEM config integers, 0 by default.
        return OemConfigManager.getInstance().getInt("passwordPolicy", 0);
    }

    @Override
    public int getPasswordComplexity() {
        return OemConfigManager.getInstance().getInt("passwordComplexity", 0);
    }

    @Override
    public int getPasswordMode() {
        return OemConfigManager.getInstance().getInt("passwordMode", 0);
    }

    @Override
    public int getErrorTextRes(int errorCode) {
        return getIntResource(errorCode);
    }

    @Override
    public void setSessionId(String sessionId) {
        // Takes effect at the next initRestApi call, so it must come before setToken for the REST
        // API to get it.
        this.sessionId = sessionId;
    }

    @Override
    public void setUserPhone(String phone) {
        // Kept in preferences under user_phone, so init must have run.
        PreferenceHelper.getInstance(context2).putString("user_phone", phone);
    }

    /**
     * The identity the login ended with; P2P set-up and the login record read it.
     */
    @Override
    public void setLoginAccount(String account, String password) {
        loginAccount = account;
        loginPassword = password;
    }

    /**
     * index 0: the account, index 1: its password or token.
     */
    @Override
    public String[] getLoginRecord() {
        // Both entries are "" until setLoginAccount runs.
        return new String[]{loginAccount, loginPassword};
    }

    @Override
    public void initP2pService(String p2pAddr, int p2pPort, String pssAddr, int pssPort, String ak, String sk) {
        // Re-creates the LCSDK session (see reportDeviceInfo).
        reportDeviceInfo(p2pAddr, p2pPort, pssAddr, pssPort, ak, sk);
    }

    @Override
    public void setUserId(String userId) {
        // Kept in userIdValue; getUserId does not read this field, because it asks the URL
        // provider.
        userIdValue = userId;
    }

    /**
     * The session token; the REST API of the player SDK is set up with it.
     */
    @Override
    public void setToken(String token) {
        this.token = token;
        // An empty token only clears the field, which makes getAccountState 0. A non-empty one
        // sets up the REST API with the current host and session id.
        if (!TextUtils.isEmpty(token)) {
            P2pLoginManager.initRestApi(getUserName(), token, sessionId);
        }
    }

    /**
     * Every later cloud request carries this name and password; "token/" and "default/" names go
     * out in the server's form (see the device API's notifyUserChange).
     */
    @Override
    public void setLoginInfo(String name, String password) {
        ProviderLocator.getSaasProvider().notifyUserChange(name, password);
    }

    /**
     * The identity used before any user has signed in: "default/" and the terminal id.
     */
    @Override
    public String getDefaultUserName() {
        // Device id T1 gives "default/T1".
        return "default/" + getDeviceId();
    }

    @Override
    public String getDefaultPassword() {
        // The OEM key serves as the password of the default identity.
        return OemConfigManager.getInstance().getKey();
    }

    /**
     * Codes are requested under the default identity.
     */
    @Override
    public void prepareValidCode() {
        setLoginInfo(getDefaultUserName(), getDefaultPassword());
    }

    @Override
    public void openSecuritySettings(Activity activity) {
        onActivityStarted(activity);
    }

    @Override
    public void openCancelAccountPage() {
        // The account URL opens with an empty title.
        Bundle bundle = new Bundle();
        bundle.putString("url", ProviderLocator.getUrlProvider().getAccountUrl());
        onActivityPreResumed(null, bundle);
    }

    @Override
    public int getAppMode() {
        return OemConfigManager.getInstance().getInt("appMode", 0);
    }

    @Override
    public void goToLogin(Activity activity, Bundle bundle) {
        onActivityPostStarted(activity, bundle);
    }

    @Override
    public void startLogin(Activity activity, Bundle bundle) {
        // Writes into the caller's bundle, which must not be null, before opening login through
        // greenChannel.
        bundle.putBoolean("restart_mainactivity", true);
        ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").greenChannel().with(bundle).navigation(activity);
    }

    @Override
    public int getLoginMode() {
        return OemConfigManager.getInstance().getInt("loginMode", 0);
    }

    @Override
    public void startMainActivity(Activity activity, Bundle bundle) {
        // A null bundle gets default main-page extras (see onActivityPreStopped).
        onActivityPreStopped(activity, bundle);
    }

    @Override
    public void goToMain(Context context) {
        // Opens the main page with no extras. openHome, goHome, onDeviceDeleted and
        // finishOfflineAdd come here.
        ARouter.getInstance().build("/app/activity/MainActivity").greenChannel().navigation(context);
    }

    @Override
    public void openHome(Context context) {
        goToMain(context);
    }

    @Override
    public void goHome(FragmentActivity activity) {
        goToMain(activity);
    }

    @Override
    public void onDeviceDeleted(Context context) {
        goToMain(context);
    }

    @Override
    public String getCurrentCountry() {
        return OemConfigManager.getInstance().getCountry();
    }

    @Override
    public int getExperiencePlanState() {
        // 1 when the OEM config supports the experience project, else 0.
        return OemConfigManager.getInstance().isExperienceProjectSupported() ? 1 : 0;
    }

    /**
     * The server list is fetched again once signed in (see clearCache).
     */
    @Override
    public void onLoginComplete() {
        clearCache();
    }

    @Override
    public int getUpdateType(AppVersionInfo info) {
        return compareVersion(info);
    }

    @Override
    public String getServerHost() {
        return OemConfigManager.getInstance().getServerAddress();
    }

    @Override
    public int getServerPort() {
        // Always the login port, even when getUserName would use the third-login port.
        return OemConfigManager.getInstance().getLoginPort();
    }

    @Override
    public void setServerAddress(String host, int port) {
        // Host srv with port 9000 gives "srv:9000". The address is not stored, so a later setToken
        // or prepareMainPage goes back to getUserName.
        P2pLoginManager.initRestApi(host + ":" + port, token, sessionId);
    }

    /**
     * The REST API of the player SDK is pointed at the server address with the login port (see
     * getUserName).
     */
    @Override
    public void setServerConfig(String address, int serverType) {
        // Neither argument is read.
        P2pLoginManager.initRestApi(getUserName(), token, sessionId);
    }

    @Override
    public boolean isSaveAccountEnabled() {
        return OemConfigManager.getInstance().isSaveAccountEnabled();
    }

    @Override
    public int getBatteryDisplayMode() {
        return OemConfigManager.getInstance().getInt("batteryDisplayMode", 0);
    }

    @Override
    public int getElectricDisplayMode() {
        return getBatteryDisplayMode();
    }

    @Override
    public int getUserType() {
        return OemConfigManager.getInstance().getInt("userType", 0);
    }

    @Override
    public int getCloudMode() {
        // 1 when supported, else 0; the same holds for getCloudRecordMode.
        return OemConfigManager.getInstance().isCloudStorageSupported() ? 1 : 0;
    }

    @Override
    public int getCloudRecordMode() {
        return OemConfigManager.getInstance().isCloudRecordSupported() ? 1 : 0;
    }

    @Override
    public int getMainApState() {
        return OemConfigManager.getInstance().getInt("mainApState", 0);
    }

    @Override
    public int getThemeType() {
        return OemConfigManager.getInstance().getInt("themeType", 0);
    }

    @Override
    public int getThemeStyle() {
        return OemConfigManager.getInstance().getInt("themeStyle", 0);
    }

    @Override
    public int getPlayMode() {
        return OemConfigManager.getInstance().getInt("playMode", 0);
    }

    @Override
    public int getPlayerConfigFlag() {
        return OemConfigManager.getInstance().getInt("playerConfigFlag", 0);
    }

    @Override
    public int getDeviceType() {
        return OemConfigManager.getInstance().getInt("deviceType", 0);
    }

    @Override
    public boolean isPlatPhone() {
        return OemConfigManager.getInstance().getBoolean("platPhone", false);
    }

    @Override
    public boolean isP2PRestricted() {
        return OemConfigManager.getInstance().getBoolean("p2pRestricted", false);
    }

    @Override
    public boolean isPrivateCloudEnabled() {
        // Inverts the function-control flag, so it is true unless private cloud is disabled.
        return !ProviderLocator.getFuncControlProvider().isPrivateCloudDisabled();
    }

    @Override
    public boolean isStorageAvailable() {
        // Only MEDIA_MOUNTED counts, so read-only or removed storage reports false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    // A thumbnail tap opens the local files: 101 (true) the pictures, else the videos.

    @Override
    public void setItemSelected(boolean isLocalPic) {
        setDebugMode(isLocalPic);
    }

    @Override
    public void updateThumbFlag(boolean isLocalPic) {
        setDebugMode(isLocalPic);
    }

    @Override
    public void setShowPhoto(boolean isLocalPic) {
        setDebugMode(isLocalPic);
    }

    @Override
    public void openAlbum(boolean isLocalPic) {
        setDebugMode(isLocalPic);
    }

    @Override
    public void openLocalFile(boolean isLocalPic) {
        setDebugMode(isLocalPic);
    }

    @Override
    public void updateThumbSetting(boolean isLocalPic) {
        setDebugMode(isLocalPic);
    }

    @Override
    public void applyAudioSetting(boolean isLocalPic) {
        setDebugMode(isLocalPic);
    }

    @Override
    public void setAudioEnabled(boolean isLocalPic) {
        setDebugMode(isLocalPic);
    }

    @Override
    public void setWindowMode(boolean isLocalPic) {
        setDebugMode(isLocalPic);
    }

    /**
     * The file a playing channel's snapshot is saved to as its cover picture (see
     * LCVideoView.sendDeviceCommand).
     */
    @Override
    public String buildDeviceCommand(String deviceSn, int channelNo) {
        return getCoverPath(deviceSn, channelNo);
    }

    @Override
    public void prepareMainPage() {
        // Does nothing until a token is held; otherwise sets up the REST API as setToken does.
        if (!TextUtils.isEmpty(getToken())) {
            P2pLoginManager.initRestApi(getUserName(), getToken(), sessionId);
        }
    }

    @Override
    public void rebindAccount() {
        // Only pushes are unregistered; the null handler drops the result.
        unregisterHandler(null);
    }

    @Override
    public void cleanup() {
        // reportDeviceInfo or initP2pService start the SDK again.
        LCSDK_Login.getInstance().uninit();
    }

    @Override
    public void getLatestAppVersion(Handler handler) {
        registerHandler(handler);
    }

    @Override
    public void setUserExperience(boolean enabled, Handler handler) {
        setUserExperienceEnable(enabled, handler);
    }

    @Override
    public void getUserExperience(Handler handler) {
        getUserExperienceEnable(handler);
    }

    /**
     * The server address changed: the server list is fetched again (see clearCache).
     */
    @Override
    public void onAddressChanged() {
        clearCache();
    }

    @Override
    public void startCountrySelect(Activity activity, String countryCode, boolean isUserRegister, int requestCode) {
        showDialog(activity, countryCode, isUserRegister, requestCode);
    }

    @Override
    public void setAccountFlag(int flag) {
        // Kept only in this field.
        accountFlag = flag;
    }

    // Time zone and upload period of a device being set up.

    /** Request code 150 comes back with the picked city under "city". */
    @Override
    public void startSettingActivity(Activity activity) {
        ARouter.getInstance().build("/OldDeviceModule/activity/SelectTimeZoneActivity").navigation(activity, 150);
    }

    /** "(" + time zone + ")" + city name of the picked city, "" when none came back. */
    @Override
    public String getTimeZoneName(Intent data) {
        // A null intent or no city extra gives "" and leaves the stored index alone.
        CityHelper.City city = data == null ? null : (CityHelper.City) data.getSerializableExtra("city");
        if (city == null) {
            return "";
        }
        // The city id is saved as time_zone_index before the label is built. Id 5, zone GMT+01:00
        // and name Paris give "(GMT+01:00)Paris".
        setTimeZoneIndex(city.getId());
        return "(" + city.getTimeZone() + ")" + city.getName();
    }

    @Override
    public void setTimeZoneIndex(int index) {
        // Stored in preferences, so init must have run.
        PreferenceHelper.getInstance(context2).putInt("time_zone_index", index);
    }

    /** Request code 151 comes back with beginSumTime, endSumTime and setTimeByType. */
    @Override
    public void startTimeRangeActivity(Activity activity, String beginTime, String endTime, String deviceSn) {
        ARouter.getInstance().build("/OldDeviceModule/activity/SummerTimeActivity")
                .withString("from_time", beginTime).withString("to_time", endTime)
                .withString("devSN", deviceSn).navigation(activity, 151);
    }

    /** The device's time setting is posted as message 1. */
    @Override
    public void getTimeSetting(String deviceSn, Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Whatever the SaaS provider returns is posted unchanged as the message object.
                Object info = ProviderLocator.getSaasProvider().getTimeSetting(deviceSn, 15000);
                if (handler != null) {
                    handler.obtainMessage(1, info).sendToTarget();
                }
            }
        };
    }

    /**
     * Sends the upload period: its type, whether it is a custom range, and the range ends.
     */
    @Override
    public void saveTimeSetting(String deviceSn, int type, boolean custom, String startTime, String endTime) {
        // Type 2 with a custom range goes out as "2" and "1", a preset range as "0", always with
        // null as the last argument.
        ProviderLocator.getDeviceProvider().saveTimeSetting(deviceSn, String.valueOf(type), custom ? "1" : "0", startTime, endTime, null);
    }

    // Location of the phone, for a device's address.

    private static final String CACHED_ADDRESS = "cached_address";

    /** The phone's last known location is posted as message 1 (null when none is known). */
    @Override
    public void startLocation(Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                android.location.Location location = null;
                try {
                    android.location.LocationManager manager = (android.location.LocationManager) context2.getSystemService(Context.LOCATION_SERVICE);
                    // Only enabled providers are asked. The fix with the latest time wins, and a
                    // provider with no fix is skipped.
                    for (String provider : manager.getProviders(true)) {
                        android.location.Location last = manager.getLastKnownLocation(provider);
                        if (last != null && (location == null || last.getTime() > location.getTime())) {
                            location = last;
                        }
                    }
                } catch (SecurityException e) {
                    Logger2.info("location", "no location permission");
                }
                if (location != null) {
                    // Latitude 1.5 and longitude 2.25 are stored as "1.5,2.25"; a null location
                    // leaves the cached value as it was.
                    PreferenceHelper.getInstance(context2).putString(CACHED_ADDRESS, location.getLatitude() + "," + location.getLongitude());
                }
                if (handler != null) {
                    handler.obtainMessage(1, location).sendToTarget();
                }
            }
        };
    }

    @Override
    public void stopLocationUpdates(Handler handler) {
        // No updates are started here, so this only posts an empty message 1 to release a waiting
        // caller.
        if (handler != null) {
            handler.obtainMessage(1).sendToTarget();
        }
    }

    @Override
    public String getCachedAddress() {
        // "" when nothing was cached or after clearCachedAddress.
        return PreferenceHelper.getInstance(context2).getString(CACHED_ADDRESS, "");
    }

    @Override
    public void clearCachedAddress() {
        PreferenceHelper.getInstance(context2).remove(CACHED_ADDRESS);
    }
}
