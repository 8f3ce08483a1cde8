package com.mm.android.devicemodule.devicemanager.p_ringtone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.devicemodule.IdRes;
import app.resource.ViewIds;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.WheelPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The doorbell's ringtone: its rings load, a ring picked on the wheel is saved and read back. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneTest {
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
     * Each round advances the looper clock by 50 ms, runs what falls due, then sleeps 50 ms of
     * real time, so thirty rounds cover about 1.5 s of each.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static FragmentActivity open() throws InterruptedException {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), RingtoneActivity.class)
                .putExtra("device_id", "5E0A00000011").putExtra("channel_id", "0");
        FragmentActivity page = Robolectric.buildActivity(RingtoneActivity.class, intent).setup().get();
        // waits for the ring's load (slower under a loaded machine), not a fixed time
        for (int i = 0; i < 10 && ring(page).isEmpty(); i++) {
            settle();
        }
        return page;
    }

    private static String ring(FragmentActivity page) {
        return ((CommonItem) page.findViewById(IdRes.ringtone_item)).getName();
    }

    @Test
    public void ringPickedIsSavedAndReadBack() throws Exception {
        FragmentActivity page = open();
        assertEquals("Ding dong", ring(page));

        page.findViewById(IdRes.ringtone_item).performClick();
        // One idle runs the work the click posted, so the dialog fragment it adds is in place
        // before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        View wheelDialog = ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("SelectRingDialog")).getView();
        ((WheelPicker<?>) wheelDialog.findViewById(ViewIds.wheel_picker)).setSelectedItemPosition(2, false);
        wheelDialog.findViewById(ViewIds.tv_picker_confirm).performClick();
        // Up to ten settles, about 15 s of real sleep, until the row shows the name of wheel entry
        // 2; the assertion after the loop fails if it never does.
        for (int i = 0; i < 10 && !"Bird song".equals(ring(page)); i++) {
            settle();
        }
        assertEquals("Bird song", ring(page));

        assertEquals("Bird song", ring(open()));
    }
}
