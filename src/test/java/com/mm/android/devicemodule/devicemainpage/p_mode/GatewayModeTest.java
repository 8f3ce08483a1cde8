/*
 * Checks that the hub's gateway mode can be switched to Away and read back. open builds the change
 * page from the cached hub and idles it for a fixed time. The test clicks the Away button, polls
 * until the summary text equals the Away title, and then opens a fresh page to check that Away is
 * selected there.
 */
package com.mm.android.devicemodule.devicemainpage.p_mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.StringRes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The hub's gateway (scene) mode: Away is switched on and shows when the page is opened again. */
@RunWith(RobolectricTestRunner.class)
public class GatewayModeTest {
    /**
     * Started with its devices before each test, so that the hub is available to open.
     */
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.startWithDevices();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Activity open() throws InterruptedException {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), GatewayModeChangeActivity.class)
                .putExtra("DEVICE_INFO", (java.io.Serializable) ProviderLocator.getDeviceCacheManager().getDevice("5E0A00000013"));
        Activity page = Robolectric.buildActivity(GatewayModeChangeActivity.class, intent).setup().get();
        // Runs 30 rounds of 50 ms of looper time plus a 50 ms sleep, 1.5 s of simulated time and
        // 1.5 s of wall time, before the page is returned.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return page;
    }

    private static String summary(Activity page) {
        return ((TextView) page.findViewById(IdRes.sensor_mode_summary)).getText().toString();
    }

    @Test
    public void awayModeIsSwitchedAndReadBack() throws Exception {
        Activity page = open();
        String away = page.getString(StringRes.scene_away_title);
        page.findViewById(IdRes.scene_mode_away_button).performClick();
        // Polls for at most 40 rounds and stops as soon as the summary shows the Away title. The
        // assertion after the loop reports a timeout.
        for (int i = 0; i < 40 && !away.equals(summary(page)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals(away, summary(page));
        // A second page, built again from the cached hub, must show Away as selected. This shows
        // the change was kept beyond the first page.
        assertTrue(open().findViewById(IdRes.scene_mode_away_button).isSelected());
    }
}
