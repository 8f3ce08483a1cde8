package com.mm.android.devicemodule.devicemanager.p_setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;


import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.devicemanager.p_networkconfig.DeviceWifiListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The settings page's device Wi-Fi row is tappable and opens the device's Wi-Fi list; a hidden row brings no hint. */
@RunWith(RobolectricTestRunner.class)
public class WifiRowTest {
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
    public void theWifiRowOpensTheWifiList() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DeviceSettingActivity.class)
                .putExtra("device_id", "5E0A00000001").putExtra("channel_id", "0");
        DeviceSettingActivity activity = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // no hint over the page for a row this camera hides (the search light's)
        android.app.Dialog hint = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // getLatestDialog may return null when no dialog was ever made, so the check passes when
        // there is no dialog or when the last one is no longer showing.
        assertEquals(false, hint != null && hint.isShowing());
        Fragment settings = activity.getSupportFragmentManager().findFragmentById(IdRes.device_setting_content);
        settings.getView().findViewById(IdRes.item_wifi_setting).findViewById(com.mm.android.devicemodule.R.id.setting_item_layout).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceWifiListActivity.class.getName(), opened.getComponent().getClassName());

        // the list shows the networks the camera sees and the one it is on
        DeviceWifiListActivity list = Robolectric.buildActivity(DeviceWifiListActivity.class, opened).setup().get();
        // Thirty rounds of 100 ms looper advances and 50 ms sleeps give about 3 s of looper time
        // for the list's load to come back.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals("HomeNet", ((android.widget.TextView) list.findViewById(IdRes.current_wifi_ssid)).getText().toString());
        // The count is the adapter's item count for the list view: two networks for this camera.
        assertEquals(2, ((android.widget.ListView) list.findViewById(com.mm.android.devicemodule.R.id.wifi_list)).getCount());
    }
}
