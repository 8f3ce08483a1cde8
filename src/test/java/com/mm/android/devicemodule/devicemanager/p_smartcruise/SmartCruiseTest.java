/*
 * Checks that the camera's cruise button and its smart locate switch keep a state that was turned
 * on. Each one is switched on, and then a new activity is built whose view must read the state
 * back. Before each test, setUp starts a CloudServer, signs in through the account provider,
 * fetches the device list and the devices' details, and saves them to the device cache. The smart
 * locate helper takes the channel it passes in its intent from that cache. Each start and click is
 * followed by settle so background replies reach the views before anything is asserted.
 */
package com.mm.android.devicemodule.devicemanager.p_smartcruise;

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

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.CommonSubPageActivity;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The camera's smart cruise and smart locate load, are turned on, and read back on when reopened. */
@RunWith(RobolectricTestRunner.class)
public class SmartCruiseTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.start();
        // These run in order: sign in, list the devices, fetch their details, then save them; the
        // 10000 and 20000 arguments are passed to the provider calls as given.
        ProviderLocator.getAccountProvider().checkUser("tester@example.com", "Test1234", 10000);
        List<DHDeviceLite> lites = ProviderLocator.getDeviceService().getDeviceLiteList(-1, 128, "bindAndShare", "true", 20000);
        ProviderLocator.getDeviceCache().saveDevices(-1,
                ProviderLocator.getDeviceService().queryDeviceDetails(new ArrayList<BaseDeviceLite>(lites), 20000));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens SmartCruiseActivity for channel 0 of the camera and settles; the second call in
     * cruiseTurnedOnIsReadBack builds a new activity that shows only reloaded state.
     */
    private static Activity open() throws InterruptedException {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SmartCruiseActivity.class)
                .putExtra("device_id", "5E0A00000001").putExtra("channel_id", "0");
        Activity activity = Robolectric.buildActivity(SmartCruiseActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * 40 passes of 50 ms looper time plus a 50 ms sleep, about 2 s of each, before the caller
     * asserts.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * Builds CommonSubPageActivity as the smart locate sub page, passing the channel object read
     * from the device cache, and returns the action view inside the settingSmartLocate row. Each
     * call builds a fresh activity, so the last assertion of the test reads state loaded again.
     */
    private static View smartLocateSwitch() throws InterruptedException {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CommonSubPageActivity.class)
                .putExtra("DHCHANNEL_INFO", ProviderLocator.getDeviceCacheManager().getChannel("5E0A00000001", "0"))
                .putExtra("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_SMART_LOCATE");
        Activity activity = Robolectric.buildActivity(CommonSubPageActivity.class, intent).setup().get();
        settle();
        return activity.findViewById(IdRes.settingSmartLocate).findViewById(R.id.setting_action);
    }

    /**
     * The action is a TextView whose compound drawables come as left, top, right, bottom; index 2
     * is the right one, and the switch counts as on when that drawable was created from
     * action_checked.
     */
    private static boolean isOn(View action) {
        return shadowOf(((TextView) action).getCompoundDrawables()[2]).getCreatedFromResId() == DrawableRes.action_checked;
    }

    /** Smart locate, the page's other row: its switch shows once read (off), and turned on reads back on. */
    @Test
    public void smartLocateTurnedOnIsReadBack() throws Exception {
        View action = smartLocateSwitch();
        assertEquals(View.VISIBLE, action.getVisibility());
        assertFalse(isOn(action));
        action.performClick();
        settle();
        assertTrue(isOn(smartLocateSwitch()));
    }

    @Test
    public void cruiseTurnedOnIsReadBack() throws Exception {
        Activity page = open();
        assertFalse(page.findViewById(IdRes.cruiseButton).isSelected());
        page.findViewById(IdRes.cruiseButton).performClick();
        settle();
        // Checked first on the same page and then on a freshly opened one, so a change that only
        // shows locally fails the last assertion.
        assertTrue(page.findViewById(IdRes.cruiseButton).isSelected());
        assertTrue(open().findViewById(IdRes.cruiseButton).isSelected());
    }
}
