package cloudserver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Message;

import androidx.test.core.app.ApplicationProvider;

import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import app.provider.ProviderLocator;
import app.routing.core.facade.launcher.RouterLauncher;

import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;

/** Starts the cloud server stand-in on a free port and points the app's server address at it. */
public final class AppOnStandIn {
    private AppOnStandIn() {
    }

    public static CloudServer start() throws Exception {
        CloudServer server = new CloudServer(0).loadSeed("stubs/cloudserver/seed.json").start();
        Application app = ApplicationProvider.getApplicationContext();
        // as at the process start: the utility library's manifest provider, then the router
        com.blankj.utilcode.util.Utils.init(app);
        RouterLauncher.init(app);
        Properties config = OEMMoudle.loadConfig("oem_config_server", app);
        config.setProperty("serverAddress", server.getAddress());
        OemConfigManager.init(app, config);
        return server;
    }

    /** start(), then the seeded account signed in through the account provider, as the sign-in screen does. */
    public static CloudServer startSignedIn() throws Exception {
        CloudServer server = start();
        final Message[] reply = new Message[1];
        ProviderLocator.getAccountProvider().login("tester@example.com", "Test1234", 0, 0, true, new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                reply[0] = Message.obtain(msg);
            }
        });
        for (int i = 0; i < 800 && reply[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(1, reply[0].what);
        return server;
    }

    /** start(), the seeded account's session checked, and its devices (lites, then details) in the device cache, as the device list loads them. */
    public static CloudServer startWithDevices() throws Exception {
        CloudServer server = start();
        ProviderLocator.getAccountProvider().checkUser("tester@example.com", "Test1234", 10000);
        List<DHDeviceLite> lites = ProviderLocator.getDeviceService().getDeviceLiteList(-1, 128, "bindAndShare", "true", 20000);
        ProviderLocator.getDeviceCache().saveDeviceLites(-1, lites);
        ProviderLocator.getDeviceCache().saveDevices(-1,
                ProviderLocator.getDeviceService().queryDeviceDetails(new ArrayList<BaseDeviceLite>(lites), 20000));
        return server;
    }

    /** start(), the seeded account's session checked, and its full device list in the device cache manager. */
    public static CloudServer startWithDeviceList() throws Exception {
        CloudServer server = start();
        ProviderLocator.getAccountProvider().checkUser("tester@example.com", "Test1234", 10000);
        ProviderLocator.getDeviceCacheManager().saveDevices(app.device.util.DeviceUtils.noValue,
                ProviderLocator.getSaasProvider().listAllDevices(20000));
        return server;
    }
}
