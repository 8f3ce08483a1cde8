package app.routing.core.facade.launcher;

import android.app.Application;
import android.util.Log;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Starts the page and provider router (ARouter) for the application and registers the module
 * providers that app.provider.ProviderLocator looks up, each under its path.
 */
public final class RouterLauncher {
    private static final String TAG = "RouterLauncher";

    /**
     * Provider path to the class that serves it.
     */
    private static final String[][] PROVIDERS = {
            {"/apiModule/provider/StatisticsProvider", "app.bridge.RequestIdProvider"},
            {"/commonModule/provider/UserProvider", "app.bridge.AccountInfoProvider"},
            {"/commonModule/provider/WebViewUrlProvider", "app.bridge.CloudWebUrls"},
            {"/apiModule/provider/AccountCustomProvider", "app.account.AccountCustomProvider"},
            {"/UserModule/provider/AccountProvider", "com.mm.android.usermodule.provider.UserServiceProvider"},
            {"/apiModule/provider/AdvertiseProvider", "app.advertise.AdvertiseDelegate"},
            {"/commonModule/provider/APPProvider", "app.bridge.AppServiceImpl"},
            {"/apiModule/provider/ChannelProvider", "app.bridge.DevicePresenter"},
            {"/playModule/provider/CloudRecordDownloadProvider", "com.mm.android.playmodule.download.RecordDownloader"},
            {"/apiModule/provider/DHDeviceCustomProvider", "app.device.info.DeviceInfoPresenter"},
            {"/DHDeviceModule/provider/DHDeviceNetProvider", "com.mm.android.devicemodule.channelmanage.DeviceStatusPresenter"},
            {"/playModule/provider/DecodeProvider", "com.mm.android.playmodule.loader.DecoderFactory"},
            {"/apiModule/provider/DeviceAddCustomProvider", "app.device.setting.DeviceSettingPresenter"},
            {"/DeviceAddModule/provider/DeviceAddProvider", "com.mm.android.deviceaddmodule.model.NetSdkWrapper"},
            {"/DeviceDataModule/provider/DeviceCacheManager", "app.device.repo.DeviceRepository"},
            {"/DHDeviceModule/provider/DeviceModuleHelperProvider", "com.mm.android.devicemodule.devicemanager.helper.DeviceStateCheckerImpl"},
            {"/apiModule/provider/DeviceProvider", "app.bridge.DeviceControl"},
            {"/apiModule/provider/DoorLockProvider", "app.bridge.DeviceAuxControl"},
            {"/apiModule/provider/DownloadDbProvider", "app.bridge.DbCacheDelegate"},
            {"/commonModule/provider/FuncControlProvider", "app.bridge.FeatureSwitchProvider"},
            {"/MessageModule/provider/MessageProvider", "com.mm.android.messagemodule.provider.MessageProvider"},
            {"/apiModule/provider/P2PProvider", "app.bridge.ServerConfigProvider"},
            {"/playModule/provider/PlayProvider", "com.mm.android.playmodule.loader.LoaderTask"},
            {"/MessageModule/provider/PushConfigProvider", "app.message.push.PushConfigPresenter"},
            {"/apiModule/provider/RecordProvider", "app.bridge.RecordQueryProvider"},
            {"/SaasModule/provider/SaasProvider", "app.device.api.DeviceApiImpl"},
            {"/apiModule/provider/ShareProvider", "app.bridge.ClipboardProvider"},
    };

    private RouterLauncher() {
    }

    public static void init(Application application) {
        ARouter.init(application);
        registerProviders();
    }

    /**
     * Adds one route group per module (the first path segment) holding its providers. A class
     * that cannot be loaded is left out, so its path finds nothing.
     */
    private static void registerProviders() {
        final Map<String, Map<String, RouteMeta>> groups = new LinkedHashMap<>();
        for (String[] provider : PROVIDERS) {
            String path = provider[0];
            String group = path.substring(1, path.indexOf('/', 1));
            Class<?> destination;
            try {
                destination = Class.forName(provider[1]);
            } catch (ClassNotFoundException | LinkageError e) {
                Log.w(TAG, "no provider class for " + path + ": " + provider[1]);
                continue;
            }
            Map<String, RouteMeta> routes = groups.get(group);
            if (routes == null) {
                routes = new LinkedHashMap<>();
                groups.put(group, routes);
            }
            routes.put(path, RouteMeta.build(RouteType.PROVIDER, destination, path, group, null, -1, Integer.MIN_VALUE));
        }
        for (final Map<String, RouteMeta> routes : groups.values()) {
            ARouter.getInstance().addRouteGroup(new IRouteGroup() {
                @Override
                public void loadInto(Map<String, RouteMeta> atlas) {
                    atlas.putAll(routes);
                }
            });
        }
    }
}
