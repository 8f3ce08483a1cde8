package com.mm.android.devicemodule.devicemainpage.p_detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;

import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.devicemanager.p_setting.DeviceSettingActivity;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A device's page as the device list opens it: its channels, and the way to its settings. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailActivityTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.start();
        ProviderLocator.getAccountProvider().checkUser("tester@example.com", "Test1234", 10000);
        // The lite list is fetched first and the full details are queried for those devices.
        // Saving them under -1 lets the detail page find the recorder by id.
        List<DHDeviceLite> lites = ProviderLocator.getDeviceService().getDeviceLiteList(-1, 128, "bindAndShare", "true", 20000);
        List<DHDevice> devices = ProviderLocator.getDeviceService().queryDeviceDetails(new ArrayList<BaseDeviceLite>(lites), 20000);
        ProviderLocator.getDeviceCache().saveDevices(-1, devices);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheRecordersChannelsAndOpensItsSettings() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DeviceDetailActivity.class)
                .putExtra("device_id", "5E0A00000002");
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView channels = detail.findViewById(IdRes.T);
        // Adds up the children of every group, so channels split over several groups are all
        // counted. For example, groups of 1 and 1, or 2 and 0, both give 2.
        int shown = 0;
        for (int g = 0; g < channels.getExpandableListAdapter().getGroupCount(); g++) {
            shown += channels.getExpandableListAdapter().getChildrenCount(g);
        }
        assertEquals(2, shown);

        detail.findViewById(IdRes.q6).performClick();
        Intent settings = null;
        // Polls for at most 100 rounds of 20 ms, about 2 s, and stops as soon as a start is
        // recorded.
        for (int i = 0; i < 100 && settings == null; i++) {
            // the router starts it after its interceptors, from another thread
            shadowOf(Looper.getMainLooper()).idle();
            // Read from the application's shadow rather than the activity's, because the start is
            // recorded there.
            settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals(DeviceSettingActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen must receive the same device id that the detail page was opened
        // with.
        assertEquals("5E0A00000002", settings.getStringExtra("device_id"));
    }
}
