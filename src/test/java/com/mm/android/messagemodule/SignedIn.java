package com.mm.android.messagemodule;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.messagemodule.provider.AlarmMessageDatabase;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The message tests' start: the cloud stand-in, the seeded account signed in, its devices cached as the device list caches them. */
public final class SignedIn {
    private SignedIn() {
    }

    public static CloudServer start() throws Exception {
        return start(null);
    }

    /** With more of the stand-in's entries from a seed file (src/test/resources/messagemodule/NAME). */
    public static CloudServer start(String moreSeed) throws Exception {
        CloudServer server = AppOnStandIn.start();
        // the alarm cache is one per process: no alarms of an earlier test
        AlarmMessageDatabase.getInstance().clearAll();
        if (moreSeed != null) {
            server.loadSeed("src/test/resources/messagemodule/" + moreSeed);
        }
        ProviderLocator.getAccountProvider().checkUser("tester@example.com", "Test1234", 10000);
        List<DHDeviceLite> lites = ProviderLocator.getDeviceService().getDeviceLiteList(-1, 128, "bindAndShare", "true", 20000);
        List<DHDevice> devices = ProviderLocator.getDeviceService().queryDeviceDetails(new ArrayList<BaseDeviceLite>(lites), 20000);
        for (DHDevice device : devices) {
            ProviderLocator.getDeviceCacheManager().addDevice(device);
        }
        return server;
    }

    /** Lets the main looper and the app's worker threads run until done holds (at most ~10 s). */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
