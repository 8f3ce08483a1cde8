/*
 * Opens the hub's contact phone screen from the cached device object and checks the first two rows
 * of its list. It types a number into the third row and taps the title bar item tagged 2. It then
 * asks the server directly for the hub's list. The last check compares the whole list the server
 * returns: eight slots, with the three numbers first and the rest empty.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.devicemodule.IdRes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

/** The hub's contact phones are its SIM contacts: they show, and a number added is read back. */
@RunWith(RobolectricTestRunner.class)
public class ContactPhoneTest {
    private static final String HUB = "5E0A00000013";

    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppOnStandIn.startWithDeviceList();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static EditText row(ListView list, int position) {
        // Asks the adapter for a new row view with no view to reuse, so each call builds a row
        // from the adapter's current data instead of returning the one on screen.
        return list.getAdapter().getView(position, null, list).findViewById(IdRes.et_value);
    }

    @Test
    public void theContactPhonesShowAndOneAddedIsReadBack() throws Exception {
        Intent intent = new Intent().putExtra("DHDEVICE_INFO", (java.io.Serializable) ProviderLocator.getDeviceCacheManager().getDevice(HUB));
        ContactPhoneActivity screen = Robolectric.buildActivity(ContactPhoneActivity.class, intent).setup().get();
        idle();
        ListView list = screen.findViewById(IdRes.device_name_list);
        assertEquals("5550101", row(list, 0).getText().toString());
        assertEquals("5550102", row(list, 1).getText().toString());

        EditText third = row(list, 2);
        long now = SystemClock.uptimeMillis();
        // A down touch at (1, 1) reaches the row before its text is set, as a finger would before
        // typing.
        third.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        third.setText("5550103");
        ViewGroup title = screen.findViewById(IdRes.title_bar);
        for (int i = 0; i < title.getChildCount(); i++) {
            View item = title.getChildAt(i);
            // The title bar's children are matched by the tag Integer 2, and every child that
            // carries it is clicked.
            if (Integer.valueOf(2).equals(item.getTag())) {
                item.performClick();
            }
        }
        idle();

        assertEquals(Arrays.asList("5550101", "5550102", "5550103", "", "", "", "", ""),
                ProviderLocator.getSaasProvider().querySubList(HUB, 10000));
    }
}
