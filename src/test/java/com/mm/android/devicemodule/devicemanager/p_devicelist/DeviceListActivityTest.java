package com.mm.android.devicemodule.devicemanager.p_devicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** "My devices" on the me tab: one row per device, holding just that device's name. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.start();
        ProviderLocator.getAccountProvider().checkUser("tester@example.com", "Test1234", 10000);
        List<DHDeviceLite> lites = ProviderLocator.getDeviceService().getDeviceLiteList(-1, 128, "bindAndShare", "true", 20000);
        ProviderLocator.getDeviceCache().saveDeviceLites(-1, lites);
        ProviderLocator.getDeviceCache().saveDevices(-1,
                ProviderLocator.getDeviceService().queryDeviceDetails(new ArrayList<BaseDeviceLite>(lites), 20000));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachRowShowsOneDevice() throws Exception {
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        ExpandableListView list = activity.findViewById(android.R.id.list);
        android.view.View row = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals("Front Door", ((TextView) row.findViewById(IdRes.tv_device_name)).getText().toString());
        assertNull(row.findViewById(IdRes.device_list_view));
    }
}
