/*
 * Records a reply ring through the lock's custom ring screens under Robolectric and checks that it
 * comes back in the ring list. rings() opens the list screen, and its button starts the record
 * screen. The test drives that screen with raw touch events on the record button, moving the clock
 * between them, and then fills in the name fragment it shows. Each refused case (a take that is
 * too short, a blank name) is checked before the case that succeeds.
 */
package com.mm.android.devicemodule.devicemanager.p_alarmsound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A reply ring recorded on the lock's custom ring screen (hold, release, confirm, name) is uploaded and listed. */
@RunWith(RobolectricTestRunner.class)
public class RingRecordingTest {
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppOnStandIn.startWithDevices();
        Application app = ApplicationProvider.getApplicationContext();
        // Granted on the shadow application before any screen opens, so the record screen already
        // holds RECORD_AUDIO.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle(int ms) throws InterruptedException {
        // Runs ms / 50 rounds of 50 ms each: idle(300) runs 6 rounds and idle(1500) runs 30, while
        // any value under 50 runs none.
        for (int i = 0; i < ms / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void touch(View view, int action) {
        // Each event is stamped with the current uptime, so the length of a hold comes from how
        // far idle() moved the clock between the DOWN and the UP.
        long now = SystemClock.uptimeMillis();
        // Touches at (10, 10) inside the view with no meta keys pressed.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    private static CustomRingConfigActivity rings() throws InterruptedException {
        Intent intent = new Intent().putExtra("device_id", "5E0A00000010").putExtra("channel_id", "0").putExtra("TYPE", DHDevice.RelateType.reply);
        CustomRingConfigActivity screen = Robolectric.buildActivity(CustomRingConfigActivity.class, intent).setup().get();
        idle(1500);
        return screen;
    }

    @Test
    public void aHeldTakeNamedIsListedAndATooShortTakeOrAnEmptyNameIsRefused() throws Exception {
        CustomRingConfigActivity list = rings();
        list.findViewById(IdRes.custom_ring_button).performClick();
        // The list screen's button only starts an Intent, so the test builds the record screen
        // from that Intent by hand.
        Intent started = shadowOf(list).getNextStartedActivity();
        CustomRingRecordActivity screen = Robolectric.buildActivity(CustomRingRecordActivity.class, started).setup().get();
        idle(200);
        View button = screen.findViewById(IdRes.U5);

        touch(button, MotionEvent.ACTION_DOWN);
        // Released straight away with no clock advance, which makes this take the too-short one.
        touch(button, MotionEvent.ACTION_UP);
        idle(300);
        assertEquals(View.VISIBLE, screen.findViewById(IdRes.u3).getVisibility());

        // held until the take's 10 s end
        touch(button, MotionEvent.ACTION_DOWN);
        idle(300);
        touch(button, MotionEvent.ACTION_UP);
        idle(300);
        assertEquals(View.VISIBLE, screen.findViewById(IdRes.o5).getVisibility());
        // Confirms the take; the wait after it gives the name fragment time to appear in the h0
        // container.
        screen.findViewById(IdRes.L8).performClick();
        idle(1500);

        RingNameFragment name = (RingNameFragment) screen.getSupportFragmentManager().findFragmentById(IdRes.h0);
        EditText field = name.getView().findViewById(IdRes.c6);
        field.setText("");
        name.onCommonTitleClick(2);
        idle(300);
        // The blank name is refused with the B1 toast, and the screen stays open.
        assertEquals(screen.getString(com.mm.android.devicemodule.StringRes.B1), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        field.setText("Ring me");
        name.onCommonTitleClick(2);
        idle(1500);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        ListView ringList = rings().findViewById(IdRes.ring_list);
        // The new ring has to be the last item in a freshly opened list.
        RingstoneConfig.RingBean last = (RingstoneConfig.RingBean) ringList.getAdapter().getItem(ringList.getAdapter().getCount() - 1);
        assertEquals("Ring me", last.getName());
        assertEquals("custom", last.getRingMode());
    }
}
