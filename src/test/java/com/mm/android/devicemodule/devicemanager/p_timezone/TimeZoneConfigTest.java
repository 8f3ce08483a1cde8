package com.mm.android.devicemodule.devicemanager.p_timezone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.mobilecommon.utils.CityHelper;
import com.mm.android.mobilecommon.widget.CommonItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The hub's time zone: a city picked is shown, saved, and read back when the page is opened again. */
@RunWith(RobolectricTestRunner.class)
public class TimeZoneConfigTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.startWithDevices();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static TimeZoneConfigActivity<?> open() throws InterruptedException {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), TimeZoneConfigActivity.class)
                .putExtra("device_id", "5E0A00000013");
        TimeZoneConfigActivity<?> page = Robolectric.buildActivity(TimeZoneConfigActivity.class, intent).setup().get();
        settle();
        return page;
    }

    private static String city(Activity page) {
        return ((CommonItem) page.findViewById(IdRes.time_zone_city_item)).getName();
    }

    @Test
    public void pickedCityIsSavedAndReadBack() throws Exception {
        TimeZoneConfigActivity<?> page = open();
        page.findViewById(IdRes.time_zone_city_item).performClick();
        Intent select = shadowOf(page).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(TimeZoneSelectActivity.class, select).setup().get();
        ListView cities = picker.findViewById(IdRes.city_list);
        int losAngeles = -1;
        for (int i = 0; i < cities.getCount() && losAngeles < 0; i++) {
            if ("Los Angeles".equals(((CityHelper.City) cities.getItemAtPosition(i)).getName())) {
                losAngeles = i;
            }
        }
        cities.performItemClick(null, losAngeles, losAngeles);
        shadowOf(page).receiveResult(select, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(city(page).endsWith("Los Angeles"));

        page.onCommonTitleClick(2);
        settle();
        assertTrue(page.isFinishing());
        assertEquals("Save success", ShadowToast.getTextOfLatestToast());

        assertEquals(city(page), city(open()));
    }
}
