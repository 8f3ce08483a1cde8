/*
 * Opens device 5E0A00000002's storage page against a local CloudServer and checks the card's total
 * size and normal status. It then formats the card: tap the status view, tap the action button,
 * confirm the LCAlertDialog, and read the used space from the fragment in the container. settle
 * runs after each tap because each step needs the screen the previous one produced.
 */
package com.mm.android.devicemodule.devicemanager.p_localstorage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.mobilecommon.dialog.MessageDialog;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A device's SD card page: the card's sizes show, and formatting it empties the used space. */
@RunWith(RobolectricTestRunner.class)
public class SdCardStorageTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.startWithDevices();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            // 30 rounds of 50 ms looper time plus a 50 ms real sleep, about 1.5 s per step.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    @Test
    public void sizesShowAndFormatEmptiesTheCard() throws Exception {
        Intent intent = new Intent().putExtra("device_id", "5E0A00000002");
        LocalStorageActivity activity = Robolectric.buildActivity(LocalStorageActivity.class, intent).setup().get();
        settle();
        // The total shows with two decimals and a G suffix, so a 64 size reads 64.00G.
        assertEquals("64.00G", ((TextView) activity.findViewById(com.mm.android.devicemodule.R.id.total_space_text)).getText().toString());
        assertEquals(activity.getString(com.mm.android.devicemodule.R.string.device_sdcard_status_normal),
                ((TextView) activity.findViewById(com.mm.android.devicemodule.R.id.storage_status_text)).getText().toString());

        activity.findViewById(IdRes.storage_status_view).performClick();
        settle();
        activity.findViewById(IdRes.sdcard_action_button).performClick();
        settle();
        // The confirmation is a MessageDialog found by its LCAlertDialog tag; a null here means
        // the action button did not open it.
        MessageDialog dialog = (MessageDialog) activity.getSupportFragmentManager().findFragmentByTag("LCAlertDialog");
        dialog.getView().findViewById(com.mm.android.yale.R.id.tv_right).performClick();
        settle();
        // Used space is read from the fragment now in container, the page shown after formatting;
        // 0.00G means the card is empty.
        Fragment page = activity.getSupportFragmentManager().findFragmentById(com.mm.android.devicemodule.R.id.container);
        assertEquals("0.00G", ((TextView) page.getView().findViewById(com.mm.android.devicemodule.R.id.used_space_text)).getText().toString());
    }
}
