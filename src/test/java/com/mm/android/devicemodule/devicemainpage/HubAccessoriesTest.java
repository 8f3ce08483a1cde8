package com.mm.android.devicemodule.devicemainpage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.devicemodule.devicemainpage.p_detail.DeviceDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The seeded hub's accessories page, after the device list is loaded from the cloud as the app loads it. */
@RunWith(RobolectricTestRunner.class)
public class HubAccessoriesTest {
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppOnStandIn.start();
        ProviderLocator.getAccountProvider().checkUser("tester@example.com", "Test1234", 10000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Searches depth-first from v and returns true at the first TextView whose text equals the
     * given string character by character. It returns false once every child has been checked
     * without a match.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theHubListsItsAccessories() throws Exception {
        // Every device the provider lists, with a 20 s timeout, is saved into the cache under
        // DeviceUtils.noValue, and the detail page then reads the hub from there.
        ProviderLocator.getDeviceCacheManager().saveDevices(app.device.util.DeviceUtils.noValue,
                ProviderLocator.getSaasProvider().listAllDevices(20000));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DeviceDetailActivity.class).putExtra("device_id", "5E0A00000013");
        DeviceDetailActivity<?> activity = Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup().get();
        // Runs 20 rounds of idling plus a 50 ms sleep, about 1 s of wall time, so that the page's
        // background loads post their results.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        // Measures and lays out the window at an exact 720 by 1280 px. Adapter-backed lists create
        // their row views only during layout, so without this step the accessory name would not be
        // in the tree.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        assertTrue(shows(root, "Front Lock"));
    }
}
