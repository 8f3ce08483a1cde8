package cloudserver;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;

import java.util.Properties;

import app.routing.core.facade.launcher.RouterLauncher;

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
}
