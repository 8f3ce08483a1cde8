/*
 * Checks the My devices list and its drag-sort page against a local CloudServer. setUp signs in,
 * fetches the device lites and their details from the device service, and saves both into the
 * device cache under -1 so the activity has data when it opens. openMyDevices builds the activity
 * and pumps the looper. openSortPage hands the list fragment's presenter list to
 * DeviceSortActivity as the page's sort icon would. The sort test moves row 1 to the top, saves,
 * checks both pages and then moves it back.
 */
package com.mm.android.devicemodule.devicemanager.p_devicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.devicemainpage.p_dragsort.DeviceSortActivity;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** "My devices" on the me tab: one row per device, holding just that device's name; the sort page's order is kept there and in the sort page. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.start();
        // Sign-in comes first because the device calls below run as this account.
        ProviderLocator.getAccountProvider().checkUser("tester@example.com", "Test1234", 10000);
        List<DHDeviceLite> lites = ProviderLocator.getDeviceService().getDeviceLiteList(-1, 128, "bindAndShare", "true", 20000);
        ProviderLocator.getDeviceCache().saveDeviceLites(-1, lites);
        // The lites are copied into an ArrayList of the base type because queryDeviceDetails takes
        // BaseDeviceLite items.
        ProviderLocator.getDeviceCache().saveDevices(-1,
                ProviderLocator.getDeviceService().queryDeviceDetails(new ArrayList<BaseDeviceLite>(lites), 20000));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private DeviceListActivity openMyDevices() throws Exception {
        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        // 30 rounds of idle plus a 50 ms sleep, about 1.5 s, let loading done off the main thread
        // post its results before the list is read.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return activity;
    }

    private String firstRowName(DeviceListActivity activity) {
        ExpandableListView list = activity.findViewById(android.R.id.list);
        // Asks the adapter for group 0's row with no view to reuse, so the name can be read
        // without relying on on-screen layout.
        android.view.View row = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        return ((TextView) row.findViewById(IdRes.tv_device_name)).getText().toString();
    }

    /** The sort page with My devices' list, as its sort icon opens it (the seed's 9 devices leave that icon disabled). */
    private DeviceSortActivity<?> openSortPage(DeviceListActivity activity) {
        // The list page is the fragment in fragment_container; its presenter2 supplies the list
        // handed on as device_list_param.
        DeviceListFragment<?> page = (DeviceListFragment<?>) activity.getSupportFragmentManager().findFragmentById(IdRes.fragment_container);
        // The cast requires getDeviceList to return an ArrayList; any other List type throws
        // ClassCastException here.
        Intent sort = new Intent().putParcelableArrayListExtra("device_list_param", (ArrayList<DHDevice>) page.presenter2.getDeviceList());
        return Robolectric.buildActivity(DeviceSortActivity.class, sort).setup().get();
    }

    private String sortRowName(DeviceSortActivity<?> sort, int row) {
        // Reads the name from the row's data item, not its view, so the position is the order the
        // sort page holds.
        return ((DHDevice) ((ListView) sort.findViewById(IdRes.device_sort_list)).getItemAtPosition(row)).getName();
    }

    @Test
    public void theSortedOrderIsKeptInMyDevicesAndTheSortPage() throws Exception {
        DeviceSortActivity<?> sort = openSortPage(openMyDevices());
        String second = sortRowName(sort, 1);
        // drop(1, 0) moves the second device to the top; title action 2 is the call this test uses
        // to store the new order.
        sort.drop(1, 0);
        sort.onTitleAction(2);
        // A fresh My devices activity must show the moved device first, which shows the order was
        // stored and not only held in the sort page.
        DeviceListActivity again = openMyDevices();
        assertEquals(second, firstRowName(again));
        DeviceSortActivity<?> reopened = openSortPage(again);
        assertEquals(second, sortRowName(reopened, 0));
        // the seed's order back, as the other case reads it
        reopened.drop(1, 0);
        reopened.onTitleAction(2);
    }

    @Test
    public void eachRowShowsOneDevice() throws Exception {
        DeviceListActivity activity = openMyDevices();
        ExpandableListView list = activity.findViewById(android.R.id.list);
        android.view.View row = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        // With the seed's order, Front Door is the first row's name.
        assertEquals("Front Door", firstRowName(activity));
        // No device_list_view inside the row: a group row holds one device, not a nested list.
        assertNull(row.findViewById(IdRes.device_list_view));
    }
}
