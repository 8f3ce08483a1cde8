package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;


import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.StringRes;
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

/** The chime's volume shows its level (level mode) and a level saved is read back. */
@RunWith(RobolectricTestRunner.class)
public class ChimeVolumeTest {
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

    private static VolumeConfigActivity open() throws InterruptedException {
        // The intent names no component; the class passed to buildActivity decides the screen.
        Intent intent = new Intent().putExtra("device_id", "5E0A00000012");
        VolumeConfigActivity screen = Robolectric.buildActivity(VolumeConfigActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    /**
     * Returns true when any ProgressBar in the view's subtree is shown, meaning it and all of its
     * parents are visible.
     */
    private static boolean spinning(View view) {
        if (view instanceof ProgressBar) {
            return view.isShown();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (spinning(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theLevelShowsAndALevelSavedIsReadBack() throws Exception {
        VolumeConfigActivity screen = open();
        CommonItem item = screen.findViewById(IdRes.config_item);
        assertEquals(screen.getString(StringRes.volume_low), item.getName());
        assertFalse(spinning(item));

        item.performClick();
        idle();
        View picker = ((WheelPickerDialog) screen.getSupportFragmentManager().findFragmentByTag("BaseSingleConfigActivity")).getView();
        // Index 3 is the entry expected to read back as volume_high; the level loaded at the start
        // reads as volume_low.
        picker.<WheelPicker<?>>findViewById(com.mm.android.yale.R.id.wheel_picker).setSelectedItemPosition(3, false);
        picker.findViewById(com.mm.android.yale.R.id.tv_picker_confirm).performClick();
        idle();
        // The value is checked on a second screen built from scratch, not on the item that was
        // just changed.
        assertEquals(screen.getString(StringRes.volume_high), open().<CommonItem>findViewById(IdRes.config_item).getName());
    }
}
