/*
 * Drives TimeFormatActivity under Robolectric against a CloudServer that is started before each
 * test and stopped after it. The test reads the config row's name and clicks the row to open a
 * wheel picker dialog. It then picks the second wheel entry, confirms it, and builds a new
 * activity for the same device, so the final check reads the choice as loaded again rather than
 * from the first screen's views.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.mobilecommon.dialog.WheelPickerDialog;
import com.mm.android.mobilecommon.widget.WheelPicker;
import com.mm.android.mobilecommon.widget.CommonItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The doorbell's 12/24-hour time format: its format and the other one are offered, and the other one saved is read back. */
@RunWith(RobolectricTestRunner.class)
public class TimeFormatTest {
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppOnStandIn.startWithDeviceList();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each pass advances the paused main looper by 50 ms, running whatever comes due, and sleeps
     * 50 ms so background requests can answer; 30 passes give about 1.5 s of each before the
     * caller asserts.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * Each call builds a fresh activity for the same device id, so a second call sees only state
     * loaded on opening.
     */
    private static TimeFormatActivity open() throws InterruptedException {
        Intent intent = new Intent().putExtra("device_id", "5E0A00000011");
        TimeFormatActivity screen = Robolectric.buildActivity(TimeFormatActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    @Test
    public void bothFormatsAreOfferedAndTheOtherIsSaved() throws Exception {
        TimeFormatActivity screen = open();
        CommonItem item = screen.findViewById(IdRes.config_item);
        // In these date patterns hh is the 12-hour hour field and HH the 24-hour one; the page is
        // expected to start on the 12-hour pattern.
        assertEquals("yyyy-MM-dd hh:mm:ss", item.getName());

        item.performClick();
        idle();
        // The dialog is found by the tag it was shown under; if that tag changes, this lookup
        // gives null and getView fails.
        View picker = ((WheelPickerDialog) screen.getSupportFragmentManager().findFragmentByTag("BaseSingleConfigActivity")).getView();
        // Position 1 is the wheel's second entry, selected without animation; the final assertion
        // expects it to be the 24-hour pattern.
        picker.<WheelPicker<?>>findViewById(com.mm.android.yale.R.id.wheel_picker).setSelectedItemPosition(1, false);
        picker.findViewById(com.mm.android.yale.R.id.tv_picker_confirm).performClick();
        idle();
        assertEquals("yyyy-MM-dd HH:mm:ss", open().<CommonItem>findViewById(IdRes.config_item).getName());
    }
}
