/*
 * Drives VoiceInteractionActivity for one camera in two modes: the plain switch page, and the
 * weather setting page chosen by the IS_WEATHER_SETTING extra, whose fragment container holds an
 * address fragment. The switch test checks the page's result code and result intent as well as the
 * switch itself. A second page built afterwards must show the saved state. Waits step the main
 * looper by 50 ms with 50 ms sleeps, and the loops after actions stop early once the expected
 * change shows.
 */
package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The camera's voice interaction page: its switch shows the device's state, turns it over, and the new state is read back. */
@RunWith(RobolectricTestRunner.class)
public class VoiceInteractionTest {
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
     * Builds the page, then runs 30 rounds of 50 ms looper time and 50 ms sleep, about 1.5 s, for
     * the device state to load.
     */
    private static Activity open() throws InterruptedException {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VoiceInteractionActivity.class)
                .putExtra("device_id", "5E0A00000001");
        Activity page = Robolectric.buildActivity(VoiceInteractionActivity.class, intent).setup().get();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return page;
    }

    /**
     * Index 2 of the compound drawables is the right-hand one, and on means it was created from
     * action_checked.
     */
    private static boolean isOn(View action) {
        return shadowOf(((TextView) action).getCompoundDrawables()[2]).getCreatedFromResId() == DrawableRes.action_checked;
    }

    @Test
    public void switchTurnedOffIsReadBack() throws Exception {
        Activity page = open();
        View action = page.findViewById(IdRes.settingItem).findViewById(R.id.setting_action);
        assertEquals(View.VISIBLE, action.getVisibility());
        assertTrue(isOn(action));

        action.performClick();
        // Stops as soon as the switch reads off, after at most 30 rounds.
        for (int i = 0; i < 30 && isOn(action); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertFalse(isOn(action));
        // The page's result code is expected to be 30002, with the new state in its intent; the
        // extra defaults to true here, so a missing extra fails the check.
        assertEquals(30002, shadowOf(page).getResultCode());
        assertFalse(shadowOf(page).getResultIntent().getBooleanExtra("SPEECH_INTERACTION_ENABLE", true));

        assertFalse(isOn(open().findViewById(IdRes.settingItem).findViewById(R.id.setting_action)));
    }

    @Test
    public void aSavedAddressClosesTheWeatherSetting() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VoiceInteractionActivity.class)
                .putExtra("device_id", "5E0A00000001").putExtra("IS_WEATHER_SETTING", true);
        VoiceInteractionActivity page = Robolectric.buildActivity(VoiceInteractionActivity.class, intent).setup().get();
        // The address fragment is taken from the container, and its selection and navigation
        // callbacks are called directly rather than through its views.
        VoiceInteractionFragment2 address = (VoiceInteractionFragment2) page.getSupportFragmentManager().findFragmentById(IdRes.fragmentContainer);
        address.onSelected("Zhejiang", "Hangzhou", "Xihu");
        address.onNavigate(2);
        for (int i = 0; i < 30 && !page.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(page.isFinishing());
        // After onNavigate(2), the page is expected to finish with result code 30001.
        assertEquals(30001, shadowOf(page).getResultCode());
    }
}
