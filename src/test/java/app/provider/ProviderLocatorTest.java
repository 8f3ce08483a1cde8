/*
 * Checks that the router started as the app starts it serves every ProviderLocator getter and
 * every routed activity path. Reflection calls each declared method of ProviderLocator twice and
 * expects the same non-null instance both times. Getters named in PROVIDERS must return exactly
 * their listed class; any other getter must return one of the listed classes. Each activity path
 * is then navigated, and the Intent it starts is taken from the shadow application and checked
 * against the class and the manifest. An unknown path must return null and start nothing.
 */
package app.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The router as the app starts it (the manifest's Application calls RouterLauncher.init): each
 * ProviderLocator getter hands back the provider that the @Route of its path names, one instance
 * each time; each activity path opens its activity; an unknown path opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderLocatorTest {
    /** Getter, then (simple name) the class whose @Route carries the getter's path. */
    private static final String[] PROVIDERS = {
            "getStatisticsProvider RequestIdProvider",
            "getUserProvider AccountInfoProvider",
            "getWebViewUrlProvider CloudWebUrls",
            "getAccountCustomProvider AccountCustomProvider",
            "getAccountProvider UserServiceProvider",
            "getAdvertiseProvider AdvertiseDelegate",
            "getAppProvider AppServiceImpl",
            "getChannelProvider DevicePresenter",
            "getCloudRecordDownloadProvider RecordDownloader",
            "getDHApNetProvider DHApNetProvider",
            "getDHChannelNetProvider DHChannelNetProvider",
            "getDHDeviceCustomProvider DeviceInfoPresenter",
            "getDHDeviceNetProvider DeviceStatusPresenter",
            "getDecodeProvider DecoderFactory",
            "getDeviceAddCustomProvider DeviceSettingPresenter",
            "getDeviceAddProvider NetSdkWrapper",
            "getDeviceCacheManager DeviceRepository",
            "getDeviceModuleHelperProvider DeviceStateCheckerImpl",
            "getDeviceProvider DeviceControl",
            "getDoorLockProvider DeviceAuxControl",
            "getDownloadDbProvider DbCacheDelegate",
            "getFuncControlProvider FeatureSwitchProvider",
            "getMessageProvider MessageProvider",
            "getP2PProvider ServerConfigProvider",
            "getPlayProvider LoaderTask",
            "getPushConfigProvider PushConfigPresenter",
            "getRecordProvider RecordQueryProvider",
            "getSaasProvider DeviceApiImpl",
            "getShareProvider ClipboardProvider",
            "getTimeLineProvider TimeLineProvider",
    };

    /**
     * Module, then its routed activities: each path is /MODULE/activity/NAME, NAME the class's
     * (PATH=CLASS where the path names the screen otherwise).
     * Not MainActivity: its LoginInterceptor turns a logged-out user to the login screen.
     */
    private static final String[] ACTIVITIES = {
            "app LocalFileActivity ModifyCountryActivity MyCloudWebViewActivity",
            "UserModule UserLoginActivity UserChangeActivity LoginFingerprintActivity"
                    + " AccountSafetyActivity=AccountPasswordActivity UserInfoActivity=AccountInfoActivity",
            "DHDeviceModule CallRecordActivity DefenceSettingActivity DeviceDetailActivity DeviceSettingActivity"
                    + " DeviceSortActivity LocalStorageActivity NotificationsSettingActivity SOSAlarmActivity"
                    + " SmartCruiseActivity UnlockRecordActivity",
            "DeviceAddModule DeviceAddActivity WifiCheckActivity",
            "MessageModule AlarmMessageActivity AlarmPeripheralMessageActivity CommonMessageListActivity"
                    + " DetailActivity NBIoTLinkageMessageActivity",
            "OldDeviceModule SelectTimeZoneActivity SettingActivity SummerTimeActivity VideoEncryptionActivity",
            "playModule MediaPlayActivity PreviewSettingActivity RecordManagerActivity SinglePlayActivity",
            "TimeLineModule TimeLineListActivity",
    };

    /**
     * Navigation uses the application context, so started activities are recorded on the shadow
     * application that nextStarted reads.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void gettersAndPathsReachTheProjectsClasses() throws Exception {
        Map<String, String> expected = new HashMap<>();
        for (String row : PROVIDERS) {
            // Splits a row on spaces: "getSaasProvider DeviceApiImpl" maps getSaasProvider to
            // DeviceApiImpl.
            expected.put(row.split(" ")[0], row.split(" ")[1]);
        }
        int checked = 0;
        for (Method getter : ProviderLocator.class.getDeclaredMethods()) {
            // invoke(null) requires every declared method to be static and take no arguments.
            // Otherwise it throws and the test fails.
            Object first = getter.invoke(null);
            assertNotNull(getter.getName(), first);
            // Invoking the getter a second time must return the identical object, so each getter
            // hands back a single shared instance.
            assertSame(getter.getName(), first, getter.invoke(null));
            String name = expected.get(getter.getName()), found = first.getClass().getSimpleName();
            checked += name == null ? 0 : 1;
            // The getters without a path of their own hand back one of the providers above.
            assertTrue(getter.getName(), name == null ? expected.containsValue(found) : name.equals(found));
        }
        // Every PROVIDERS row must have been matched by a declared getter, so a table entry with
        // no getter fails here.
        assertEquals(PROVIDERS.length, checked);

        for (String row : ACTIVITIES) {
            String[] names = row.split(" ");
            for (int i = 1; i < names.length; i++) {
                // Appending "=name" ensures a split always yields at least two parts.
                // "UserLoginActivity" becomes [UserLoginActivity, UserLoginActivity].
                // "AccountSafetyActivity=AccountPasswordActivity" gives AccountSafetyActivity as
                // the path and AccountPasswordActivity as the class.
                String[] pathClass = (names[i] + "=" + names[i]).split("=");
                // For example, "/UserModule/activity/UserLoginActivity".
                String path = "/" + names[0] + "/activity/" + pathClass[0];
                ARouter.getInstance().build(path).navigation(app);
                Intent started = nextStarted();
                assertNotNull(path, started);
                // Matching "." plus the simple name accepts the class in any package without
                // treating a longer name with the same suffix as a match.
                assertTrue(path, started.getComponent().getClassName().endsWith("." + pathClass[1]));
                // Resolving the Intent through the package manager confirms the activity is
                // declared in the manifest, not only routed.
                assertNotNull(path, app.getPackageManager().resolveActivity(started, 0));
            }
        }

        // An unknown path must make navigation return null.
        assertNull(ARouter.getInstance().build("/app/activity/NoSuchActivity").navigation(app));
        // This waits the full 2 s of nextStarted and expects no Intent at all.
        assertNull(nextStarted());
    }

    /** The next activity started, waiting up to 2 s for the router's interceptor thread. */
    private Intent nextStarted() throws InterruptedException {
        // 100 rounds of 20 ms make up the 2 s. Each round idles the main looper first so posted
        // navigation can start its activity. getNextStartedActivity removes what it returns, so
        // successive calls see successive starts.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        return null;
    }
}
