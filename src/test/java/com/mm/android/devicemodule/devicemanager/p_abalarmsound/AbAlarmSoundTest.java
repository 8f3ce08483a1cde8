/*
 * Drives the lock's alarm-sound screen under Robolectric against a CloudServer that is started
 * before each test and stopped after it. open() builds the activity for the lock and channel "0",
 * waits for its work to finish through idle(), and returns the alarm-sound row. The tests then tap
 * the row's switch and check what this screen shows and what a freshly opened screen shows.
 */
package com.mm.android.devicemodule.devicemanager.p_abalarmsound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;


import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import app.provider.ProviderLocator;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The lock's abnormal-sound alarm: its switch shows the lock's state, a tap sets it and it is read back. */
@RunWith(RobolectricTestRunner.class)
public class AbAlarmSoundTest {
    private static final String LOCK = "5E0A00000010";

    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        // Kept in a field so that tearDown stops the same server this test started.
        server = AppOnStandIn.startWithDeviceList();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static CommonItem open() throws InterruptedException {
        Intent intent = new Intent().putExtra("device_id", LOCK).putExtra("channel_id", "0");
        // setup() runs the activity through create, start and resume, so the screen is already
        // shown before idle() lets its work complete.
        AbAlarmSoundActivity<?> screen = Robolectric.buildActivity(AbAlarmSoundActivity.class, intent).setup().get();
        idle();
        return screen.findViewById(IdRes.alarmSoundItem);
    }

    private static void idle() throws InterruptedException {
        // Each of the 30 rounds moves the main looper's clock 50 ms and also sleeps 50 ms of real
        // time, 1.5 s of each in all, so work on other threads can finish and whatever it posts to
        // the main thread runs.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    @Test
    public void theSwitchShowsTheLocksStateAndATapIsReadBack() throws Exception {
        CommonItem item = open();
        View toggle = ((ViewGroup) item.getChildAt(1)).getChildAt(1); // the row's switch, in the spinner's place while loading
        assertEquals(View.VISIBLE, toggle.getVisibility());
        assertFalse(item.isSwitchSelected());
        toggle.performClick();
        idle();
        assertEquals(View.VISIBLE, toggle.getVisibility());
        assertTrue(item.isSwitchSelected());
        // Opens a second screen to prove the tap was stored, not only drawn on this screen's
        // switch.
        assertTrue(open().isSwitchSelected());
    }

    /** A lock whose alarm reads 0 dB shows the lowest level (50dB) once the alarm is on, not the loudest. */
    @Test
    public void aZeroDecibelReadingShowsTheLowestLevel() throws Exception {
        // Sets the reading through the provider before the screen opens, so the screen's first
        // load already sees 0 dB.
        ProviderLocator.getSaasProvider().modifySoundVolume(LOCK, DHDevice.SoundVolumeType.decible, "0", 15000);
        CommonItem item = open();
        ((ViewGroup) item.getChildAt(1)).getChildAt(1).performClick();
        idle();
        // Looked up from the root view because the volume row lies outside the alarm-sound row.
        CommonItem volume = item.getRootView().findViewById(IdRes.soundVolume);
        assertEquals(item.getContext().getString(StringRes.soundVolumeFormat, "50dB"), volume.getName());
    }
}
