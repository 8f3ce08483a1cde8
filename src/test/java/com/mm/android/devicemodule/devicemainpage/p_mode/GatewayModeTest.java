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
import com.mm.android.mobilecommon.entity.device.DHDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The seeded hub's scene mode, switched from its gateway mode screen and read back from the cloud. */
@RunWith(RobolectricTestRunner.class)
public class GatewayModeTest {
    private static final String HUB = "5E0A00000013";
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppOnStandIn.startWithDevices();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static DHDevice hubFromCloud() throws Exception {
        for (DHDevice device : ProviderLocator.getSaasProvider().listAllDevices(20000)) {
            if (HUB.equals(device.getDeviceId())) {
                return device;
            }
        }
        throw new AssertionError("no hub");
    }

    private static Activity open(DHDevice hub) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), GatewayModeChangeActivity.class).putExtra("DEVICE_INFO", (java.io.Serializable) hub);
        return Robolectric.buildActivity(GatewayModeChangeActivity.class, intent).setup().get();
    }

    @Test
    public void awayIsSavedAndReadBack() throws Exception {
        Activity screen = open(ProviderLocator.getDeviceCacheManager().getDevice(HUB));
        assertTrue(screen.findViewById(IdRes.scene_mode_disarm_button).isSelected());
        screen.findViewById(IdRes.scene_mode_away_button).performClick();
        for (int i = 0; i < 100 && !screen.findViewById(IdRes.scene_mode_away_button).isSelected(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        DHDevice hub = hubFromCloud();
        assertEquals("Away", hub.getSceneMode());
        Activity again = open(hub);
        assertTrue(again.findViewById(IdRes.scene_mode_away_button).isSelected());
        assertEquals("Scene away title", ((TextView) again.findViewById(IdRes.sensor_mode_summary)).getText().toString());
    }
}
