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

import b.a.a.a.c.a_2;

// Looks up module providers by their route paths.
public class ProviderLocator {

    public ProviderLocator() {
    }

    /**
     * Nothing is cached in this class, so every call to a getter repeats the lookup by path.
     */
    public static DeviceRequestContract getStatisticsProvider() {
        // The returned type comes only from the cast, not from the getter name. Here a path ending
        // in StatisticsProvider is handed back as DeviceRequestContract. If the object under the
        // path does not implement the cast type, the cast throws ClassCastException. If the lookup
        // yields null, the cast still passes and the caller gets null.
        return (DeviceRequestContract)a_2.c().a("/apiModule/provider/StatisticsProvider").z();
    }

    public static PushCenterContract getTimeLineProvider() {
        return (PushCenterContract)a_2.c().a("/TimeLineModule/provider/TimeLineProvider").z();
    }

    public static UserSessionApi getUserProvider() {
        return (UserSessionApi)a_2.c().a("/commonModule/provider/UserProvider").z();
    }

    public static AccountInfoApi getWebViewUrlProvider() {
        return (AccountInfoApi)a_2.c().a("/commonModule/provider/WebViewUrlProvider").z();
    }

    public static AccountActivityContract getAccountCustomProvider() {
        return (AccountActivityContract)a_2.c().a("/apiModule/provider/AccountCustomProvider").z();
    }

    public static AccountProfileContract getAccountProvider() {
        return (AccountProfileContract)a_2.c().a("/UserModule/provider/AccountProvider").z();
    }

    public static AdvertiseProvider getAdvertiseProvider() {
        return (AdvertiseProvider)a_2.c().a("/apiModule/provider/AdvertiseProvider").z();
    }

    public static AppHost getAppProvider() {
        // Paths must match exactly, module segment and case included. This path ends in
        // "APPProvider" even though the getter is named getAppProvider.
        return (AppHost)a_2.c().a("/commonModule/provider/APPProvider").z();
    }

    public static DeviceChannelApi getChannelProvider() {
        return (DeviceChannelApi)a_2.c().a("/apiModule/provider/ChannelProvider").z();
    }

    public static RecordQueryApi getCloudRecordDownloadProvider() {
        return (RecordQueryApi)a_2.c().a("/playModule/provider/CloudRecordDownloadProvider").z();
    }

    public static LinkageOperator getDHApNetProvider() {
        return (LinkageOperator)a_2.c().a("/DHDeviceModule/provider/DHApNetProvider").z();
    }

    public static LinkageWriter getDHChannelNetProvider() {
        return (LinkageWriter)a_2.c().a("/DHDeviceModule/provider/DHChannelNetProvider").z();
    }

    public static AccessControlManager getDHDeviceCustomProvider() {
        return (AccessControlManager)a_2.c().a("/apiModule/provider/DHDeviceCustomProvider").z();
    }

    public static GroupManager getDHDeviceNetProvider() {
        return (GroupManager)a_2.c().a("/DHDeviceModule/provider/DHDeviceNetProvider").z();
    }

    public static FileImageApi getDecodeProvider() {
        return (FileImageApi)a_2.c().a("/playModule/provider/DecodeProvider").z();
    }

    public static AddDeviceNavigator getDeviceAddCustomProvider() {
        // ModelInfoCache calls getSsid() on this provider for every read and save, so each call
        // here performs a fresh lookup.
        return (AddDeviceNavigator)a_2.c().a("/apiModule/provider/DeviceAddCustomProvider").z();
    }

    public static DeviceSnapshotHelper getDeviceAddProvider() {
        return (DeviceSnapshotHelper)a_2.c().a("/DeviceAddModule/provider/DeviceAddProvider").z();
    }

    public static DeviceRepository getDeviceCacheManager() {
        return (DeviceRepository)a_2.c().a("/DeviceDataModule/provider/DeviceCacheManager").z();
    }

    public static DeviceStateChecker getDeviceModuleHelperProvider() {
        return (DeviceStateChecker)a_2.c().a("/DHDeviceModule/provider/DeviceModuleHelperProvider").z();
    }

    public static DeviceOperator getDeviceProvider() {
        return (DeviceOperator)a_2.c().a("/apiModule/provider/DeviceProvider").z();
    }

    public static DeviceConfigurator getDoorLockProvider() {
        return (DeviceConfigurator)a_2.c().a("/apiModule/provider/DoorLockProvider").z();
    }

    public static RecordListContract getDownloadDbProvider() {
        return (RecordListContract)a_2.c().a("/apiModule/provider/DownloadDbProvider").z();
    }

    public static FeatureSwitchApi getFuncControlProvider() {
        return (FeatureSwitchApi)a_2.c().a("/commonModule/provider/FuncControlProvider").z();
    }

    public static AlarmMessageContract getMessageProvider() {
        return (AlarmMessageContract)a_2.c().a("/MessageModule/provider/MessageProvider").z();
    }

    public static ServerListApi getP2PProvider() {
        return (ServerListApi)a_2.c().a("/apiModule/provider/P2PProvider").z();
    }

    public static LoginContract getPlayProvider() {
        // The play-module path is cast to LoginContract, so callers see only the LoginContract
        // methods of whatever object is found there.
        return (LoginContract)a_2.c().a("/playModule/provider/PlayProvider").z();
    }

    public static PushConfigContract getPushConfigProvider() {
        return (PushConfigContract)a_2.c().a("/MessageModule/provider/PushConfigProvider").z();
    }

    public static RecordQueryContract getRecordProvider() {
        return (RecordQueryContract)a_2.c().a("/apiModule/provider/RecordProvider").z();
    }

    public static DeviceApi getSaasProvider() {
        // The module segment differs from getter to getter, so a path copied into a new getter
        // must keep the module it is found under.
        return (DeviceApi)a_2.c().a("/SaasModule/provider/SaasProvider").z();
    }

    public static ShareExportContract getShareProvider() {
        return (ShareExportContract)a_2.c().a("/apiModule/provider/ShareProvider").z();
    }
}
