/*
 * Opens a camera's firmware page for device "5E0A00000001" and channel "0" against a CloudServer
 * started for each test, and checks the current version text once its load completes.
 */
package com.mm.android.devicemodule.devicemanager.p_cloudupgrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;


import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.devicemodule.IdRes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** A camera's firmware page, opened from its settings with its channel: the camera's version loads. */
@RunWith(RobolectricTestRunner.class)
public class CloudUpgradeActivityTest {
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
    public void aCamerasVersionLoads() throws Exception {
        // The explicit component targets CloudUpgradeActivity, and the two extras tell it which
        // camera and channel to load.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CloudUpgradeActivity.class)
                .putExtra("device_id", "5E0A00000001").putExtra("channel_id", "0");
        CloudUpgradeActivity activity = Robolectric.buildActivity(CloudUpgradeActivity.class, intent).setup().get();
        // Each of the 30 rounds moves the main looper 100 ms but sleeps only 50 ms, so 3 s of
        // simulated time pass in about 1.5 s of real time.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals("2.800.0000000.1.R.20261101", ((TextView) activity.findViewById(IdRes.current_version)).getText().toString());
    }
}
