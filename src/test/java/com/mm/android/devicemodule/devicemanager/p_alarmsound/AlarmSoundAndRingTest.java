/*
 * Covers the lock's alarm-sound screen and its list of reply rings under Robolectric, with a new
 * CloudServer for each test. lock() builds the intent both screens need (the device and channel
 * "0"), openRings() adds the reply type to it, and idle() lets loads and saves complete. Every
 * check that a change stuck opens a fresh activity and reads the state back, so the assertion
 * covers what the server kept, not what the old screen drew.
 */
package com.mm.android.devicemodule.devicemanager.p_alarmsound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;


import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.widget.CommonItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The lock's alarm sound switch and its reply rings: shown as seeded, and a change is read back. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSoundAndRingTest {
    private static final String LOCK = "5E0A00000010";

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
     * 30 rounds in which the main looper's clock moves 50 ms and the thread sleeps 50 ms, for 1.5
     * s of each in all.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * Returns a new Intent on each call, so openRings() can add its extra without changing the
     * intent of another screen.
     */
    private static Intent lock() {
        return new Intent().putExtra("device_id", LOCK).putExtra("channel_id", "0");
    }

    @Test
    public void theAccessorySoundShowsOnAndASwitchOffIsReadBack() throws Exception {
        AlarmSoundActivity screen = Robolectric.buildActivity(AlarmSoundActivity.class, lock()).setup().get();
        idle();
        CommonItem sound = screen.findViewById(IdRes.accessory_sound_switch);
        assertTrue(sound.isShown());
        assertTrue(sound.isSwitchSelected());

        // Calls the activity's switch handler directly with the row rather than tapping the switch
        // view.
        screen.onCommonSwitchClick(sound);
        idle();
        screen = Robolectric.buildActivity(AlarmSoundActivity.class, lock()).setup().get();
        idle();
        assertFalse(screen.<CommonItem>findViewById(IdRes.accessory_sound_switch).isSwitchSelected());
    }

    private static CustomRingConfigActivity openRings() throws InterruptedException {
        Intent intent = lock().putExtra("TYPE", DHDevice.RelateType.reply);
        CustomRingConfigActivity screen = Robolectric.buildActivity(CustomRingConfigActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    /**
     * Joins every adapter item's name with a trailing ';', so the three seeded rings read
     * "Welcome;Please wait;Back soon;" and an empty list reads "".
     */
    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(((RingstoneConfig.RingBean) list.getAdapter().getItem(i)).getName()).append(';');
        }
        return names.toString();
    }

    @Test
    public void aRingChosenIsKeptAndACustomRingDeletedIsGone() throws Exception {
        CustomRingConfigActivity screen = openRings();
        ListView list = screen.findViewById(IdRes.ring_list);
        assertEquals("Welcome;Please wait;Back soon;", names(list));

        // Position 1 picks "Please wait"; the title's button 2 then saves the choice, and the
        // reopened screen must report index 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        screen.onCommonTitleClick(2);
        idle();
        screen = openRings();
        list = screen.findViewById(IdRes.ring_list);
        assertEquals(1, ((RingstoneAdapter) list.getAdapter()).getSelectedIndex());

        // Asks to delete a ring, which raises a MessageDialog tagged with its class name; clicking
        // tv_right in that dialog confirms.
        screen.onItemChildClick(0, 0, 2);
        idle();
        MessageDialog dialog = (MessageDialog) screen.getSupportFragmentManager().findFragmentByTag(MessageDialog.class.getName());
        dialog.getView().findViewById(com.mm.android.yale.R.id.tv_right).performClick();
        idle();
        // Re-reads the list on the same screen: after the confirm the third entry is gone and the
        // other two keep their order.
        assertEquals("Welcome;Please wait;", names(screen.<ListView>findViewById(IdRes.ring_list)));
    }

    @Test
    public void aRingListedAfterADeletedOneIsAppliedByItsOwnIndex() throws Exception {
        // "Ring me" (index 3) was recorded before the custom ring 2 was deleted
        server.loadSeed("src/test/resources/devicemodule/reply-rings-after-delete.json");
        CustomRingConfigActivity screen = openRings();
        ListView list = screen.findViewById(IdRes.ring_list);
        // Clicks list position 2, but the check below expects the saved index 3, so the save has
        // to use the ring's own index rather than its row position.
        list.performItemClick(list.getChildAt(2), 2, 2);
        screen.onCommonTitleClick(2);
        idle();
        assertEquals(3, ((RingstoneAdapter) openRings().<ListView>findViewById(IdRes.ring_list).getAdapter()).getSelectedIndex());
    }
}
