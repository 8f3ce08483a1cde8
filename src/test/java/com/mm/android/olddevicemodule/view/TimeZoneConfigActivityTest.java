/*
 * Tests TimeZoneConfigActivity and SummerTimeActivity under Robolectric, with a signed-in device
 * list loaded into the cache before each test and the server stopped after it. open() builds the
 * time zone screen for device 5E0A00000001 and gives its loading time to complete. The first test
 * feeds a summer-time range back as SummerTimeActivity's result, saves, and waits for the screen
 * to finish. It then opens a fresh screen and checks that the saved range is shown. The second
 * test drives SummerTimeActivity's start-time popup, which it finds as the newest window root.
 */
package com.mm.android.olddevicemodule.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.test.core.app.ApplicationProvider;

import app.device.settings.ui.IdRes;
import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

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

/** The camera's time zone and summer time: what is saved shows when the screen opens again. */
@RunWith(RobolectricTestRunner.class)
public class TimeZoneConfigActivityTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.start();
        ProviderLocator.getAccountProvider().checkUser("tester@example.com", "Test1234", 10000);
        List<DHDeviceLite> lites = ProviderLocator.getDeviceService().getDeviceLiteList(-1, 128, "bindAndShare", "true", 20000);
        List<DHDevice> devices = ProviderLocator.getDeviceService().queryDeviceDetails(new ArrayList<BaseDeviceLite>(lites), 20000);
        ProviderLocator.getDeviceCache().saveDevices(-1, devices);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A single idle could run before later results reach the main looper, so this idles 50 times
     * with 20 ms sleeps between, about one second in all, for them to arrive and run.
     */
    private static TimeZoneConfigActivity open() throws InterruptedException {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), TimeZoneConfigActivity.class)
                .putExtra("devSN", "5E0A00000001");
        TimeZoneConfigActivity screen = Robolectric.buildActivity(TimeZoneConfigActivity.class, intent).setup().get();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return screen;
    }

    /**
     * The id must name a TextView; any other view type makes the cast throw ClassCastException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aSavedSummerTimeShowsAgain() throws Exception {
        TimeZoneConfigActivity screen = open();
        // a tap within 500 ms of the last one is dropped as a double tap
        Thread.sleep(600);
        screen.findViewById(IdRes.label_control).performClick();
        Thread.sleep(600);
        screen.findViewById(IdRes.time_range_layout).performClick();
        Intent range = shadowOf(screen).getNextStartedActivity();
        assertEquals(SummerTimeActivity.class.getName(), range.getComponent().getClassName());
        // Delivers the range as if SummerTimeActivity had returned RESULT_OK, with the times in
        // the same "MM-dd HH:mm" form the reopened screen is expected to show.
        shadowOf(screen).receiveResult(range, Activity.RESULT_OK, new Intent().putExtra("beginSumTime", "03-29 02:00")
                .putExtra("endSumTime", "10-25 03:00").putExtra("setTimeByType", 1));
        // the title's save button
        screen.findViewById(com.mm.android.yale.R.id.title_right).performClick();
        // Polls for up to 100 rounds of 20 ms, about two seconds, and stops as soon as saving
        // finishes the screen; if it never finishes, the assertTrue below fails.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(screen.isFinishing());

        // A new activity instance, so the times it shows must come from what the save stored, not
        // from the first screen's fields.
        TimeZoneConfigActivity again = open();
        assertEquals("03-29 02:00", text(again, IdRes.starttime_text));
        assertEquals("10-25 03:00", text(again, IdRes.endtime_text));
    }

    @Test
    public void theSummerTimesStartPopupShowsOnlyTheStartPickers() throws Exception {
        TimeZoneConfigActivity screen = open();
        Thread.sleep(600);
        screen.findViewById(IdRes.label_control).performClick();
        Thread.sleep(600);
        screen.findViewById(IdRes.time_range_layout).performClick();
        // getNextStartedActivity only records the Intent, so the test builds the
        // SummerTimeActivity from it itself.
        SummerTimeActivity range = Robolectric.buildActivity(SummerTimeActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        range.findViewById(IdRes.sumtimestart).performClick();
        // Lets the popup's window attach before the window roots are listed.
        shadowOf(Looper.getMainLooper()).idle();
        // the popup's window, the newest
        String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
        View popup = WindowManagerGlobal.getInstance().getRootView(windows[windows.length - 1]);
        assertTrue(popup.findViewById(com.mm.android.yale.R.id.start_time_picker).isShown());
        assertFalse(popup.findViewById(com.mm.android.yale.R.id.end_date_picker).isShown());
        assertFalse(popup.findViewById(com.mm.android.yale.R.id.end_time_picker).isShown());
        ((TimePicker) popup.findViewById(com.mm.android.yale.R.id.start_time_picker)).setHour(2);
        popup.findViewById(com.mm.android.yale.R.id.confirm_button).performClick();
        // Read right after the confirm click with no idle, so the popup has to write the label
        // back synchronously.
        assertEquals("03-01 02:00", text(range, IdRes.txtSumStartTime));
    }
}
