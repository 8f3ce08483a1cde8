/*
 * Checks the lock's advanced settings screen against a local CloudServer started with the device
 * list. open builds the screen for the seeded lock on channel 0 and waits for it to load. Each
 * test reads a switch or volume item, changes it, then calls open again so the value comes from a
 * fresh load. The talk-volume test first appends TalkSoundModify to the lock's ability string in
 * the cached devices, before opening, so the screen built afterwards sees that ability.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;


import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import app.provider.ProviderLocator;
import app.resource.ViewIds;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.mobilecommon.dialog.WheelSelectDialog;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** The lock's advanced settings show the switches' states and a switch set is read back. */
@RunWith(RobolectricTestRunner.class)
public class LockAdvancedSettingTest {
    /**
     * The seeded lock's device id, opened on channel 0 in every case.
     */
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

    private static void idle() throws InterruptedException {
        // 30 rounds of 50 ms looper time plus a 50 ms real sleep, about 1.5 s, for the screen's
        // load or save to finish.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static LockAdvancedSettingActivity open() throws InterruptedException {
        Intent intent = new Intent().putExtra("device_id", LOCK).putExtra("channel_id", "0");
        LockAdvancedSettingActivity screen = Robolectric.buildActivity(LockAdvancedSettingActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    @Test
    public void theSwitchesShowTheLocksStatesAndASwitchSetIsReadBack() throws Exception {
        LockAdvancedSettingActivity screen = open();
        CommonItem outsideOpen = screen.findViewById(IdRes.outside_open_item);
        CommonItem touchUnlock = screen.findViewById(IdRes.touch_unlock_item);
        CommonItem wideDynamic = screen.findViewById(IdRes.wide_dynamic_item);
        // The seeded lock has outside open and touch unlock on and wide dynamic off; the toggle
        // below relies on wide dynamic starting off.
        assertTrue(outsideOpen.isSwitchSelected());
        assertTrue(touchUnlock.isSwitchSelected());
        assertFalse(wideDynamic.isSwitchSelected());
        // the lock's 60 % play volume reads as level 3
        assertEquals(screen.getString(com.mm.android.devicemodule.StringRes.volumeLevel3),
                screen.<CommonItem>findViewById(IdRes.play_sound_item).getName());

        // Tapping the switch sends the change; after idle, a newly opened screen must show it on.
        screen.onCommonSwitchClick(wideDynamic);
        idle();
        assertTrue(open().<CommonItem>findViewById(IdRes.wide_dynamic_item).isSwitchSelected());
    }

    /** A talk volume picked on the wheel is saved as the lock's call volume and read back. */
    @Test
    public void aTalkVolumePickedIsReadBack() throws Exception {
        // Reads the full device list, edits only the lock's entry and saves the whole list back,
        // so the other devices are stored unchanged.
        List<DHDevice> devices = ProviderLocator.getSaasProvider().listAllDevices(20000);
        for (DHDevice device : devices) {
            if (LOCK.equals(device.getDeviceId())) {
                // Adds one entry to the comma-separated ability list.
                device.setAbility(device.getAbility() + ",TalkSoundModify");
            }
        }
        ProviderLocator.getDeviceCacheManager().saveDevices(app.device.util.DeviceUtils.noValue, devices);
        LockAdvancedSettingActivity screen = open();
        screen.findViewById(IdRes.talk_sound_item).performClick();
        idle();
        // The wheel dialog is found by its CommonRollSelectDialog tag, and its view is searched
        // for the wheel and the confirm button.
        View wheel = ((WheelSelectDialog) screen.getSupportFragmentManager().findFragmentByTag("CommonRollSelectDialog")).getView();
        ((AbstractWheel) wheel.findViewById(ViewIds.select_wheel)).setCurrentItem(4);
        // Wheel item 4 is set before confirm; the reopened screen must name the talk volume as
        // level 4.
        wheel.findViewById(ViewIds.select_confirm).performClick();
        idle();
        assertEquals(screen.getString(StringRes.volumeLevel4),
                open().<CommonItem>findViewById(IdRes.talk_sound_item).getName());
    }
}
