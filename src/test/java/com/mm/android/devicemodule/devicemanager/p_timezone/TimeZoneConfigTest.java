/*
 * Exercises TimeZoneConfigActivity in two ways: picking a city through TimeZoneSelectActivity, and
 * setting a summer time end through SummerTimeActivity with either the date-time picker or the
 * week-rule picker. Robolectric does not launch screens opened for a result. Each test therefore
 * builds the child activity from the recorded intent, drives it, and hands its result code and
 * intent back to the config page with receiveResult. Saving goes through title click 2. Every
 * check ends by opening the config page again for the same device and comparing what it shows with
 * what was shown before saving.
 */
package com.mm.android.devicemodule.devicemanager.p_timezone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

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

/** The time zone: a city picked, and a summer time range in day or week rules, saved and read back when the page is opened again. */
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

    /**
     * 30 passes of 50 ms looper time plus a 50 ms sleep, about 1.5 s, for the load and save
     * requests to answer.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * Uses the default device id; the week-rule test passes another one through the overload.
     */
    private static TimeZoneConfigActivity<?> open() throws InterruptedException {
        return open("5E0A00000013");
    }

    private static TimeZoneConfigActivity<?> open(String deviceId) throws InterruptedException {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), TimeZoneConfigActivity.class)
                .putExtra("device_id", deviceId);
        TimeZoneConfigActivity<?> page = Robolectric.buildActivity(TimeZoneConfigActivity.class, intent).setup().get();
        settle();
        return page;
    }

    /**
     * Returns the city row's name; the pick test checks only how it ends.
     */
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
        // Stays -1 if no entry is named Los Angeles; the loop stops at the first match.
        int losAngeles = -1;
        for (int i = 0; i < cities.getCount() && losAngeles < 0; i++) {
            if ("Los Angeles".equals(((CityHelper.City) cities.getItemAtPosition(i)).getName())) {
                losAngeles = i;
            }
        }
        // Clicks the row at the found index, passing the index as the id as well and no view.
        cities.performItemClick(null, losAngeles, losAngeles);
        // The picker's result is handed to the config page by hand and matched to the request by
        // its intent.
        shadowOf(page).receiveResult(select, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(city(page).endsWith("Los Angeles"));

        // Title click 2 saves; the page finishing and the success toast confirm it.
        page.onCommonTitleClick(2);
        settle();
        assertTrue(page.isFinishing());
        assertEquals("Save success", ShadowToast.getTextOfLatestToast());

        // Both sides are read after saving, from the first page's row and from a freshly opened
        // page's row, and they must match.
        assertEquals(city(page), city(open()));
    }

    /**
     * Joins the from and to labels with " - ", giving "03-01 00:00 - 11-01 18:30" in the day test.
     */
    private static String range(Activity page) {
        return ((TextView) page.findViewById(IdRes.summer_time_from)).getText() + " - "
                + ((TextView) page.findViewById(IdRes.summer_time_to)).getText();
    }

    /** Summer time switched on, its end picked on the summer time page, saved; the range reads back on reopening. */
    private static String saveRangeAndReopen(String deviceId, boolean weekRule) throws Exception {
        TimeZoneConfigActivity<?> page = open(deviceId);
        // The switch view is passed to the page's handler directly rather than clicked.
        page.onCommonSwitchClick(page.findViewById(IdRes.summer_time_switch));
        page.findViewById(IdRes.summer_time_layout).performClick();
        Intent edit = shadowOf(page).getNextStartedActivityForResult().intent;
        SummerTimeActivity summer = Robolectric.buildActivity(SummerTimeActivity.class, edit).setup().get();
        summer.findViewById(IdRes.summerTimeToLayout).performClick();
        // The end picker appears as a popup window, and its content is taken from the latest popup
        // the application recorded.
        View popup = shadowOf((Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow().getContentView();
        if (weekRule) {
            // Week rule: child 1 of the popup holds the number pickers, the fourth of them is set
            // to 2, and child 2 is clicked to confirm; these are fixed child positions, so a
            // change to the popup's layout breaks this path.
            ViewGroup pickers = (ViewGroup) ((ViewGroup) popup).getChildAt(1);
            ((NumberPicker) pickers.getChildAt(3)).setValue(2);
            ((ViewGroup) popup).getChildAt(2).performClick();
        } else {
            // Day rule: 18:30 is set and confirmed, which the day test expects back as the end
            // "11-01 18:30".
            TimePicker time = popup.findViewById(IdRes.time_picker);
            time.setHour(18);
            time.setMinute(30);
            popup.findViewById(IdRes.date_time_confirm).performClick();
        }
        // Title click 0 on the summer page sets the result code and intent that are then delivered
        // to the config page.
        summer.onCommonTitleClick(0);
        shadowOf(page).receiveResult(edit, shadowOf(summer).getResultCode(), shadowOf(summer).getResultIntent());
        // Captured before saving, so it can be compared with the reopened page and returned to the
        // caller.
        String picked = range(page);
        page.onCommonTitleClick(2);
        settle();
        assertEquals("Save success", ShadowToast.getTextOfLatestToast());
        assertEquals(picked, range(open(deviceId)));
        return picked;
    }

    @Test
    public void dayRangeIsReadBack() throws Exception {
        assertEquals("03-01 00:00 - 11-01 18:30", saveRangeAndReopen("5E0A00000013", false));
    }

    @Test
    public void weekRangeIsReadBack() throws Exception {
        // Uses the other device id, whose range is shown as week rules instead of dates.
        assertEquals("Mar 2nd Sun 00:00 - Nov 1st Sun 02:00", saveRangeAndReopen("5E0A00000011", true));
    }
}
