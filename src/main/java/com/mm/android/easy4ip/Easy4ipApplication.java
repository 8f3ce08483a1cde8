/*
 * Sets up process-wide state at startup. onCreate stores the instance in a static field and then
 * runs initApp, a fixed sequence of router, executor, OEM config, SDK, logging, certificate,
 * network and receiver setup. Order matters: OemConfigManager.init runs before every step below it
 * that reads OemConfigManager.getInstance(), such as Firebase keys, event reporting, log flags and
 * the CA file name. The native libraries load in a static initializer, so they are in place before
 * any INetSDK call. getInstance returns null until onCreate has run.
 */
package com.mm.android.easy4ip;

import android.app.Application;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import app.lib.init.LibraryInitializer;
import app.modules.base.assets.util.AssetFileUtils;
import app.prefs.AppKeyHelper;
import app.prefs.UserPrefs;
import app.startup.SdkInitializer;
import app.provider.ProviderLocator;
import app.modules.base.task.executor.ExecutorManager;
import app.modules.base.task.executor.config.ExecutorConfig;
import app.routing.core.facade.launcher.RouterLauncher;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_PARAM;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.telberen.client.TelberenClientEnvironment;
import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.lcsdk.LCSDK_RestApi;
import com.lorreno.lcsdk.LCSDK_Utils;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.easy4ip.me.p_geofence.GeofenceManager;
import com.mm.android.easy4ip.receiver.Easy4ipToolsReceiver;
import com.mm.android.easy4ip.share.AppImageDownloader;
import com.mm.android.easy4ip.share.ShareInitializer;
import com.mm.android.easy4ip.share.utils.AppSessionHelper;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.jjevent.JJEventConfigBuilder;
import com.mm.android.mobilecommon.jjevent.JJEventConstants;
import com.mm.android.mobilecommon.utils.AppInitializer;
import com.mm.android.mobilecommon.utils.AppUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.oemconfigmodule.app.OemAppManager;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.android.oemconfigmodule.resource.OemResourceLoader;
import com.mm.android.yale.R;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;

public class Easy4ipApplication extends Application {
    public static boolean isDebug = false;
    /**
     * Assigned in onCreate before initApp; initCaCertificate, initImageLoader, initJJEvent and
     * UserPrefs.init all read it during startup.
     */
    private static Easy4ipApplication instance = null;
    Handler handler = new Handler();

    static {
        // Runs when the class is loaded, before onCreate, so the native code behind INetSDK is
        // loaded before initApp calls SetOptimizeMode and SetNetworkParam.
        System.loadLibrary("netsdk");
        System.loadLibrary("configsdk");
        System.loadLibrary("jninetsdk");
        System.loadLibrary("gnustl_shared");
    }

    public static Easy4ipApplication getInstance() {
        return instance;
    }

    private void noop() {
    }

    private void initRouter() {
        RouterLauncher.init(this);
    }

    /**
     * Copies the OEM CA file from assets into the app's files directory and points both REST
     * clients at the copy, for example name "ca.pem" gives "<filesDir>/ca.pem". SdkInitializer
     * receives the path even if the copy fails. A null or empty name skips everything.
     */
    private void initCaCertificate() {
        String caFilename = OemConfigManager.getInstance().getCaFileName();
        if (!TextUtils.isEmpty(caFilename)) {
            if (AssetFileUtils.copyAssetFile(instance, OemConfigManager.getInstance().getCaFileName(), getFilesDir().getPath())) {
                TelberenClientEnvironment.setCaInfo(1, getFilesDir().getPath() + "/" + caFilename);
                LCSDK_RestApi.getInstance().setCaInfo(1, getFilesDir().getPath() + "/" + caFilename);
            }
            SdkInitializer.getInstance().setCaFile(getFilesDir().getPath() + "/" + caFilename);
        }
    }

    private void initFirebase() {
        FirebaseOptions.Builder firebaseBuilder = new FirebaseOptions.Builder();
        firebaseBuilder.setApiKey(OemConfigManager.getInstance().getFirebaseApiKey());
        firebaseBuilder.setApplicationId(OemConfigManager.getInstance().getFirebaseAppId());
        FirebaseApp.initializeApp(this, firebaseBuilder.build());
    }

    private void initImageLoader() {
        // The memory cache gets one eighth of the maximum heap, so a 256 MB heap gives a 32 MB
        // cache.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(instance).memoryCacheSize((int) (Runtime.getRuntime().maxMemory() / 8)).imageDownloader(new AppImageDownloader(this)).build());
    }

    private void initJJEvent() {
        // The account provider is initialized whether or not reporting is on, so getUserId below
        // has it ready.
        ProviderLocator.getAccountProvider().init(this);
        // Only when the OEM enables event reporting: the global retry count drops to 0 and events
        // are cached up to 15 entries with an expiry of 86400000 ms, which is 24 hours.
        if (OemAppManager.getInstance().isEventReportEnabled()) {
            LCConfiguration.maxRetryCount = 0;
            new JJEventConfigBuilder.Builder(getInstance()).setDebugMode(false).setMaxCacheCount(15).setReportInterval(1L).setCacheExpireTime(86400000).setUserId(String.valueOf(ProviderLocator.getAccountProvider().getUserId())).setEventHost(JJEventConstants.DEFAULT_HOST).init();
        }
    }

    private void logDeviceInfo() {
        // Besides logging the manufacturer, this is where Firebase is initialized with the API key
        // and app ID from the OEM config.
        initFirebase();
        Logger2.debug("32752", "current mobile -> " + Build.MANUFACTURER.trim() + " is -> ");
    }

    private void registerToolsReceiver() {
        Easy4ipToolsReceiver Easy4ipToolsReceiver = new Easy4ipToolsReceiver();
        // The receiver is registered on the Application context and nothing here unregisters it,
        // so it lasts for the whole process.
        IntentFilter filter = new IntentFilter();
        filter.addAction("EASY4IP_TOOLS_ACTION_ADDRESS_CONFIG");
        filter.addAction("com.android.lc.TEST_FUNC");
        filter.addAction("com.android.lc.CONFIGURATION_SET_HOST");
        filter.addAction("com.android.lc.CONFIGURATION_DEBUG_LOG");
        filter.addAction("EASY4IP_TOOLS_ACTION_ClEAR_IMAGE_CACHE");
        // Only an app signed with this app's key may send these.
        registerReceiver(Easy4ipToolsReceiver, filter, "com.mm.android.easy4ip.permission.APP_BROADCAST", null);
    }

    private void setNetworkParams() {
        // Fills one NET_PARAM and applies it globally through INetSDK; initApp calls this after
        // SetOptimizeMode.
        NET_PARAM net_param = new NET_PARAM();
        net_param.nWaittime = 10000;
        net_param.nConnectTime = 3000;
        net_param.nSubConnectSpaceTime = 50;
        net_param.nGetConnInfoTime = 10000;
        net_param.byNetType = 1;
        INetSDK.SetNetworkParam(net_param);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only the image loader's memory cache is cleared; its disk cache is left as is.
        ImageLoader.getInstance().clearMemoryCache();
    }

    public void initApp() {
        // Installed first so classes in secondary dex files can be loaded by every step that
        // follows.
        MultiDex.install(this);
        Logger2.debug("jhe", "initARouter  start...");
        initRouter();
        Logger2.debug("jhe", "initARouter  end...");
        // Shared task executor with 6 core threads and up to 10 threads.
        ExecutorManager.init(this, new ExecutorConfig() {
            @Override
            public int getCoreThreadCount() {
                return 6;
            }

            @Override
            public int getMaxThreadCount() {
                return 10;
            }
        });
        // Loads the OEM config from a raw resource. Every later read of OemConfigManager in this
        // method depends on this line running first.
        OemConfigManager.init(getApplicationContext(), OEMMoudle.loadConfig(R.raw.oem_config_server, this));
        OemAppManager.init(getApplicationContext());
        AppKeyHelper.init();
        OemResourceLoader.init(getApplicationContext());
        ShareInitializer.init(this);
        AppInitializer.init(this);
        LibraryInitializer.init(this);
        noop();
        logDeviceInfo();
        initImageLoader();
        initJJEvent();
        LogHelper.setLogSavePath(Environment.getExternalStorageDirectory().getPath() + "/log/");
        // When the user preference is on, LogHelper writes under the external storage "/log/" path
        // with the "startRealPlay" tag filter and all three modes on; otherwise all three are off.
        if (UserPrefs.isLogEnable()) {
            ArrayList<String> filterTagList = new ArrayList<>();
            filterTagList.add("startRealPlay");
            LogHelper.setFilterTagList(filterTagList);
            LogHelper.setLogMode(true, true, true);
        } else {
            LogHelper.setLogMode(false, false, false);
        }
        boolean isLaunchAppFromTool = PreferenceHelper.getInstance(this).getBoolean("isLaunchAppFromTool", false);
        boolean isLogFlag = "log".equals(AppUtils.getChannel(this));
        // The SDK logs at level 5 if any of three sources asks for it: the "log" channel, the
        // launched-from-tool preference, or the OEM flag; otherwise level 1. The same condition
        // switches Logger2.
        if (isLogFlag || isLaunchAppFromTool || OemConfigManager.getInstance().isLogEnabled()) {
            LCSDK_Utils.setLogLevel(5);
        } else {
            LCSDK_Utils.setLogLevel(1);
        }
        Logger2.setLogEnabled(isLogFlag || isLaunchAppFromTool || OemConfigManager.getInstance().isLogEnabled());
        // Resets this flag to false on every process start.
        PreferenceHelper.getInstance(this).putBoolean("isOpeningLog", false);
        // The SDK is initialized before initCaCertificate, which passes its CA path to the same
        // SdkInitializer instance.
        SdkInitializer.getInstance().initEasy4IpSdk();
        LCSDK_Login.getInstance().setMaxDeviceNum(100);
        initCaCertificate();
        INetSDK.SetOptimizeMode(1, null);
        setNetworkParams();
        UserPrefs.init(instance);
        AppSessionHelper.reportAppVersion(instance);
        AppSessionHelper.refreshAccountInfo();
        ProviderLocator.getAppProvider().initModule();
        registerToolsReceiver();
        GeofenceManager.init(this);
        // MMKV is initialized last, so nothing earlier in this method may use it.
        MMKV.initialize(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before initApp, since several init steps read the static instance.
        instance = this;
        Logger2.debug("jhe", "Easy4ipApplication onCreate start...");
        initApp();
        Logger2.debug("jhe", "Easy4ipApplication onCreate end...");
    }
}
