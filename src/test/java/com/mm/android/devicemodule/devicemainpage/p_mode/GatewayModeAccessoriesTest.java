/*
 * Checks the hub's page for the accessories armed in Home mode. open builds the page from the
 * cached hub, then repeatedly idles, lays out the window and collects its CommonItem rows until
 * some appear. switchOf finds a row's switch as its first clickable ImageView. One test turns off
 * the third row, saves, waits for the toast and reopens the page. The other replaces the third
 * accessory with an OnlyArmed one and expects that row to have no visible switch.
 */
package com.mm.android.devicemodule.devicemainpage.p_mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.google.gson.Gson;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The hub's accessories armed in its Home mode: one turned off is saved and stays off when the page is opened again. */
@RunWith(RobolectricTestRunner.class)
public class GatewayModeAccessoriesTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.startWithDevices();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static List<CommonItem> open() throws InterruptedException {
        // Reads the hub from the device cache on every call, so a reopened page is built from the
        // hub as cached at that moment.
        return open(ProviderLocator.getDeviceCacheManager().getDevice("5E0A00000013"));
    }

    /**
     * The hub is passed as a Serializable extra, together with the scene mode "Home" that the page
     * edits.
     */
    private static List<CommonItem> open(DHDevice hub) throws InterruptedException {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), GatewayModeConfigActivity.class)
                .putExtra("DEVICE_INFO", (java.io.Serializable) hub)
                .putExtra("key_scene_mode", "Home");
        Activity page = Robolectric.buildActivity(GatewayModeConfigActivity.class, intent).setup().get();
        List<CommonItem> items = new ArrayList<>();
        // Polls for at most 40 rounds of 50 ms, about 2 s. Layout runs every round so that the
        // rows get created. The loop stops on the first round that finds any row, so the list
        // holds a single round's rows without duplicates.
        for (int i = 0; i < 40 && items.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            View root = page.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            collect(root, items);
        }
        return items;
    }

    /**
     * Stops at a CommonItem and does not search inside it, so a row counts once even if it
     * contains other views.
     */
    private static void collect(View view, List<CommonItem> items) {
        if (view instanceof CommonItem) {
            items.add((CommonItem) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), items);
            }
        }
    }

    /**
     * Returns the view itself or the first clickable ImageView found depth-first among its
     * children. It returns null when there is none.
     */
    private static ImageView switchOf(View view) {
        if (view instanceof ImageView && view.hasOnClickListeners()) {
            return (ImageView) view;
        }
        // The instanceof check in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = switchOf(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void anAccessoryTurnedOffIsSavedAndReadBack() throws Exception {
        List<CommonItem> items = open();
        // The seeded hub gives three rows in Home mode, and the third starts switched on.
        assertEquals(3, items.size());
        assertTrue(items.get(2).isSwitchSelected());
        switchOf(items.get(2)).performClick();
        ((CommonTitle) items.get(2).getRootView().findViewById(IdRes.common_title)).getTextViewRight().performClick();
        // Waits at most 40 rounds of 50 ms for the save reply to show a toast.
        for (int i = 0; i < 40 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("Save success", ShadowToast.getTextOfLatestToast());
        List<CommonItem> again = open();
        // On the reopened page the first row is still on and only the toggled third row is off.
        assertTrue(again.get(0).isSwitchSelected());
        assertFalse(again.get(2).isSwitchSelected());
    }

    @Test
    public void anOnlyArmedAccessoryInTheSecondGroupShowsNoSwitch() throws Exception {
        DHDevice hub = ProviderLocator.getDeviceCacheManager().getDevice("5E0A00000013");
        // Replaces the third accessory with one whose ability is "OnlyArmed", and the page is
        // opened with this changed hub.
        hub.getAps().set(2, new Gson().fromJson("{\"apId\":\"3\",\"apName\":\"Window\",\"ability\":\"OnlyArmed\"}", DHAp.class));
        List<CommonItem> items = open(hub);
        assertEquals(View.VISIBLE, switchOf(items.get(0)).getVisibility());
        // The first row keeps a visible switch, while the OnlyArmed row's switch is GONE.
        assertEquals(View.GONE, switchOf(items.get(2)).getVisibility());
    }
}
