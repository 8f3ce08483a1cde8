/*
 * Resolves module services through ARouter. Each primary getter builds a fixed route path, asks
 * ARouter to navigate to it, and casts the returned object to the interface that callers code
 * against. The later getters are aliases that call a primary getter, so several names reach one
 * route and one interface. No state is held here: every call goes back to ARouter, so the target
 * module must have registered a provider under that exact path.
 */
package app.provider;

import app.account.profile.AccountActivityContract;
import app.account.profile.AccountProfileContract;
import app.client.api.device.DeviceApi;
import app.device.add.AddDeviceNavigator;
import app.device.add.DeviceSnapshotHelper;
import app.device.channel.DeviceChannelApi;
import app.device.linkage.AccessControlManager;
import app.device.linkage.DeviceRepository;
import app.device.linkage.DeviceStateChecker;
import app.device.linkage.GroupManager;
import app.device.linkage.LinkageOperator;
import app.device.linkage.LinkageWriter;
import app.device.manage.DeviceConfigurator;
import app.device.manage.DeviceOperator;
import app.device.request.DeviceRequestContract;
import app.login.AccountInfoApi;
import app.login.AppHost;
import app.login.FeatureSwitchApi;
import app.login.FileImageApi;
import app.login.RecordQueryApi;
import app.login.ServerListApi;
import app.login.UserSessionApi;
import app.login2.LoginContract;
import app.message.alarm.AlarmMessageContract;
import app.message.alarm.PushConfigContract;
import app.provider.advertise.AdvertiseProvider;
import app.push.center.PushCenterContract;
import app.provider.record.RecordListContract;
import app.provider.record.RecordQueryContract;
import app.share.export.ShareExportContract;

import com.alibaba.android.arouter.launcher.ARouter;

// Looks up module providers by their route paths.
public class ProviderLocator {

    /**
     * Every member is static; the constructor holds no state.
     */
    public ProviderLocator() {
    }

    public static DeviceRequestContract getStatisticsProvider() {
        // Paths have the form /Group/provider/Name, and ARouter groups routes by the first
        // segment, so this route sits in group apiModule. The object from navigation() is cast to
        // DeviceRequestContract. If the registered class does not implement that interface, the
        // cast throws ClassCastException here.
        return (DeviceRequestContract)ARouter.getInstance().build("/apiModule/provider/StatisticsProvider").navigation();
    }

    public static PushCenterContract getTimeLineProvider() {
        // Callers get whatever the TimeLineModule route registers, seen as PushCenterContract; the
        // cast, not the getter's name, decides the type.
        return (PushCenterContract)ARouter.getInstance().build("/TimeLineModule/provider/TimeLineProvider").navigation();
    }

    public static UserSessionApi getUserProvider() {
        // Three aliases further down reach this commonModule route: getUserService,
        // getSessionProvider and getUserSessionApi.
        return (UserSessionApi)ARouter.getInstance().build("/commonModule/provider/UserProvider").navigation();
    }

    public static AccountInfoApi getWebViewUrlProvider() {
        return (AccountInfoApi)ARouter.getInstance().build("/commonModule/provider/WebViewUrlProvider").navigation();
    }

    public static AccountActivityContract getAccountCustomProvider() {
        return (AccountActivityContract)ARouter.getInstance().build("/apiModule/provider/AccountCustomProvider").navigation();
    }

    public static AccountProfileContract getAccountProvider() {
        // This route lives in group UserModule, apart from the apiModule account route that
        // getAccountCustomProvider reaches just above.
        return (AccountProfileContract)ARouter.getInstance().build("/UserModule/provider/AccountProvider").navigation();
    }

    public static AdvertiseProvider getAdvertiseProvider() {
        return (AdvertiseProvider)ARouter.getInstance().build("/apiModule/provider/AdvertiseProvider").navigation();
    }

    public static AppHost getAppProvider() {
        // This is the target of 16 aliases below, from getAppHost to getTimeProvider, so a change
        // to this path moves all of them.
        return (AppHost)ARouter.getInstance().build("/commonModule/provider/APPProvider").navigation();
    }

    public static DeviceChannelApi getChannelProvider() {
        return (DeviceChannelApi)ARouter.getInstance().build("/apiModule/provider/ChannelProvider").navigation();
    }

    public static RecordQueryApi getCloudRecordDownloadProvider() {
        // Unlike the record routes in apiModule, this one resolves from group playModule.
        // getDownloadProvider and getDownloadRecordProvider both lead here.
        return (RecordQueryApi)ARouter.getInstance().build("/playModule/provider/CloudRecordDownloadProvider").navigation();
    }

    public static LinkageOperator getDHApNetProvider() {
        // The getters with the DH prefix use two groups: the DHDeviceModule routes here and the
        // apiModule DHDeviceCustomProvider route below.
        return (LinkageOperator)ARouter.getInstance().build("/DHDeviceModule/provider/DHApNetProvider").navigation();
    }

    public static LinkageWriter getDHChannelNetProvider() {
        return (LinkageWriter)ARouter.getInstance().build("/DHDeviceModule/provider/DHChannelNetProvider").navigation();
    }

    public static AccessControlManager getDHDeviceCustomProvider() {
        return (AccessControlManager)ARouter.getInstance().build("/apiModule/provider/DHDeviceCustomProvider").navigation();
    }

    public static GroupManager getDHDeviceNetProvider() {
        return (GroupManager)ARouter.getInstance().build("/DHDeviceModule/provider/DHDeviceNetProvider").navigation();
    }

    public static FileImageApi getDecodeProvider() {
        return (FileImageApi)ARouter.getInstance().build("/playModule/provider/DecodeProvider").navigation();
    }

    public static AddDeviceNavigator getDeviceAddCustomProvider() {
        // ModelInfoCache calls this on every read and save to get its directory through getSsid().
        // If navigation() gave null here, those calls would fail with a NullPointerException.
        return (AddDeviceNavigator)ARouter.getInstance().build("/apiModule/provider/DeviceAddCustomProvider").navigation();
    }

    public static DeviceSnapshotHelper getDeviceAddProvider() {
        // This uses a separate DeviceAddModule route, not the apiModule one returned by
        // getDeviceAddCustomProvider just above.
        return (DeviceSnapshotHelper)ARouter.getInstance().build("/DeviceAddModule/provider/DeviceAddProvider").navigation();
    }

    public static DeviceRepository getDeviceCacheManager() {
        return (DeviceRepository)ARouter.getInstance().build("/DeviceDataModule/provider/DeviceCacheManager").navigation();
    }

    public static DeviceStateChecker getDeviceModuleHelperProvider() {
        return (DeviceStateChecker)ARouter.getInstance().build("/DHDeviceModule/provider/DeviceModuleHelperProvider").navigation();
    }

    public static DeviceOperator getDeviceProvider() {
        // Six aliases below, getDeviceService through getDeviceNameProvider, all resolve this
        // apiModule DeviceProvider route.
        return (DeviceOperator)ARouter.getInstance().build("/apiModule/provider/DeviceProvider").navigation();
    }

    public static DeviceConfigurator getDoorLockProvider() {
        return (DeviceConfigurator)ARouter.getInstance().build("/apiModule/provider/DoorLockProvider").navigation();
    }

    public static RecordListContract getDownloadDbProvider() {
        return (RecordListContract)ARouter.getInstance().build("/apiModule/provider/DownloadDbProvider").navigation();
    }

    public static FeatureSwitchApi getFuncControlProvider() {
        return (FeatureSwitchApi)ARouter.getInstance().build("/commonModule/provider/FuncControlProvider").navigation();
    }

    public static AlarmMessageContract getMessageProvider() {
        return (AlarmMessageContract)ARouter.getInstance().build("/MessageModule/provider/MessageProvider").navigation();
    }

    public static ServerListApi getP2PProvider() {
        return (ServerListApi)ARouter.getInstance().build("/apiModule/provider/P2PProvider").navigation();
    }

    public static LoginContract getPlayProvider() {
        // Callers get the playModule PlayProvider route, cast to LoginContract; getPlayerProvider
        // is its only alias.
        return (LoginContract)ARouter.getInstance().build("/playModule/provider/PlayProvider").navigation();
    }

    public static PushConfigContract getPushConfigProvider() {
        return (PushConfigContract)ARouter.getInstance().build("/MessageModule/provider/PushConfigProvider").navigation();
    }

    public static RecordQueryContract getRecordProvider() {
        return (RecordQueryContract)ARouter.getInstance().build("/apiModule/provider/RecordProvider").navigation();
    }

    public static DeviceApi getSaasProvider() {
        // The only getter using group SaasModule; getDeviceApi returns the same result under the
        // DeviceApi type.
        return (DeviceApi)ARouter.getInstance().build("/SaasModule/provider/SaasProvider").navigation();
    }

    public static ShareExportContract getShareProvider() {
        return (ShareExportContract)ARouter.getInstance().build("/apiModule/provider/ShareProvider").navigation();
    }

    // The getters below are other names of the ones above: each hands back the same provider.

    public static AppHost getAppHost() {
        // An alias does no lookup of its own and re-runs the primary getter each time. Changing a
        // primary getter's route therefore changes every alias tied to it.
        return getAppProvider();
    }

    public static AppHost getBaseProvider() {
        return getAppProvider();
    }

    public static AppHost getInstance() {
        // Despite its name, this does not return a ProviderLocator instance; it returns the
        // AppHost provider like the aliases around it.
        return getAppProvider();
    }

    public static AppHost getMainProvider() {
        return getAppProvider();
    }

    public static AppHost getNavigationProvider() {
        return getAppProvider();
    }

    public static AppHost getHomeProvider() {
        return getAppProvider();
    }

    public static AppHost getVersionProvider() {
        return getAppProvider();
    }

    public static AppHost getEnvironmentProvider() {
        return getAppProvider();
    }

    public static AppHost getConfigProvider() {
        return getAppProvider();
    }

    public static AppHost getSnapshotProvider() {
        return getAppProvider();
    }

    public static AppHost getPushService() {
        return getAppProvider();
    }

    public static AppHost getNetSdkService() {
        return getAppProvider();
    }

    public static AppHost getLocationProvider() {
        return getAppProvider();
    }

    public static AppHost getSettingProvider() {
        return getAppProvider();
    }

    public static AppHost getSettingsProvider() {
        return getAppProvider();
    }

    public static AppHost getTimeProvider() {
        return getAppProvider();
    }

    public static AccountProfileContract getAccountService() {
        // getAccountService, getLoginProvider and getUserCheckProvider all reach the UserModule
        // AccountProvider route.
        return getAccountProvider();
    }

    public static AccountProfileContract getLoginProvider() {
        return getAccountProvider();
    }

    public static AccountProfileContract getUserCheckProvider() {
        return getAccountProvider();
    }

    public static UserSessionApi getUserService() {
        return getUserProvider();
    }

    public static UserSessionApi getSessionProvider() {
        return getUserProvider();
    }

    public static UserSessionApi getUserSessionApi() {
        return getUserProvider();
    }

    public static DeviceOperator getDeviceService() {
        return getDeviceProvider();
    }

    public static DeviceOperator getDeviceListProvider() {
        return getDeviceProvider();
    }

    public static DeviceOperator getDevicePasswordManager() {
        return getDeviceProvider();
    }

    public static DeviceOperator getDeviceKeyProvider() {
        return getDeviceProvider();
    }

    public static DeviceOperator getDeviceEncryptProvider() {
        return getDeviceProvider();
    }

    public static DeviceOperator getDeviceNameProvider() {
        return getDeviceProvider();
    }

    public static DeviceRepository getDeviceCache() {
        // Both device-cache aliases reach the DeviceDataModule route, the only getters in that
        // group.
        return getDeviceCacheManager();
    }

    public static DeviceRepository getDeviceCacheProvider() {
        return getDeviceCacheManager();
    }

    public static RecordQueryApi getDownloadProvider() {
        return getCloudRecordDownloadProvider();
    }

    public static RecordQueryApi getDownloadRecordProvider() {
        return getCloudRecordDownloadProvider();
    }

    public static AccountInfoApi getUrlProvider() {
        return getWebViewUrlProvider();
    }

    public static AccountInfoApi getWebProvider() {
        return getWebViewUrlProvider();
    }

    public static AccessControlManager getDeviceStatusProvider() {
        // getDeviceStatusProvider, getDeviceCustomProvider and getCoverProvider all go to the
        // apiModule DHDeviceCustomProvider route, not to a DHDeviceModule route.
        return getDHDeviceCustomProvider();
    }

    public static AccessControlManager getDeviceCustomProvider() {
        return getDHDeviceCustomProvider();
    }

    public static AccessControlManager getCoverProvider() {
        return getDHDeviceCustomProvider();
    }

    public static GroupManager getDeviceNetProvider() {
        // getDeviceNetProvider, getGroupManager and getAbilityProvider all resolve the
        // DHDeviceModule DHDeviceNetProvider route as GroupManager.
        return getDHDeviceNetProvider();
    }

    public static GroupManager getGroupManager() {
        return getDHDeviceNetProvider();
    }

    public static GroupManager getAbilityProvider() {
        return getDHDeviceNetProvider();
    }

    public static ServerListApi getServerProvider() {
        return getP2PProvider();
    }

    public static LinkageOperator getApNetProvider() {
        return getDHApNetProvider();
    }

    public static LinkageWriter getChannelNetProvider() {
        return getDHChannelNetProvider();
    }

    public static DeviceRequestContract getAnalyticsProvider() {
        // getAnalyticsProvider and getEventManager both reach the apiModule StatisticsProvider
        // route and share its DeviceRequestContract type.
        return getStatisticsProvider();
    }

    public static DeviceRequestContract getEventManager() {
        return getStatisticsProvider();
    }

    public static DeviceStateChecker getDeviceSupportProvider() {
        return getDeviceModuleHelperProvider();
    }

    public static DeviceApi getDeviceApi() {
        return getSaasProvider();
    }

    public static DeviceConfigurator getDeviceControlProvider() {
        // Reaches the DoorLockProvider route and returns it as DeviceConfigurator.
        return getDoorLockProvider();
    }

    public static LoginContract getPlayerProvider() {
        return getPlayProvider();
    }

    public static RecordQueryContract getCloudRecordProvider() {
        // getCloudRecordProvider and getDeviceRecordProvider both resolve the apiModule
        // RecordProvider route, which differs from the playModule route that the download aliases
        // reach.
        return getRecordProvider();
    }

    public static RecordQueryContract getDeviceRecordProvider() {
        return getRecordProvider();
    }
}
