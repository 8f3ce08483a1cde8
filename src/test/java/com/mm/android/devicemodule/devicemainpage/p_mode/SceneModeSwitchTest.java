package com.mm.android.devicemodule.devicemainpage.p_mode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

/** Switching the hub from Home to Away: the page and the cloud's device both hold Away. */
@RunWith(RobolectricTestRunner.class)
public class SceneModeSwitchTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.startWithDevices();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theHubSwitchesToAway() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), GatewayModeChangeActivity.class)
                .putExtra("DEVICE_INFO", (java.io.Serializable) ProviderLocator.getDeviceCacheManager().getDevice("5E0A00000013"));
        GatewayModeChangeActivity page = Robolectric.buildActivity(GatewayModeChangeActivity.class, intent).setup().get();
        page.findViewById(IdRes.scene_mode_away_button).performClick();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(page.getString(StringRes.scene_away_title), ((TextView) page.findViewById(IdRes.sensor_mode_summary)).getText().toString());
        assertEquals("Away", ProviderLocator.getSaasProvider().getDevice("5E0A00000013", 10000).getSceneMode());
    }
}
