package com.mm.android.devicehomemodule.p_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.RealTabHost;
import com.mm.android.playmodule.MediaPlayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The device tab's channel rows open live video of their camera, in both list modes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class ChannelRowPlayTest {
    // Assigned by the test method rather than in a @Before method, and stopped in tearDown once
    // the test ends.
    private CloudServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static void settle() throws InterruptedException {
        // Runs 30 rounds of 100 ms of looper time plus 30 ms of real sleep, which is 3 s of
        // simulated time and about 0.9 s of wall time. Replies produced on other threads are
        // posted to the main looper during these rounds.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    private static void tap(Activity activity, String idName) throws InterruptedException {
        // Looks the id up by name in the activity's own package, so the test needs no R class from
        // the module that owns the view.
        activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName())).performClick();
        settle();
    }

    private static void assertLiveOf(Activity activity, String deviceId) {
        // getNextStartedActivity removes the oldest recorded start, so each call to this helper
        // checks the start that followed the latest tap.
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(MediaPlayActivity.class.getName(), next.getComponent().getClassName());
        // Only a prefix is checked: the channel's UUID must begin with the device id, whatever the
        // channel part after it is.
        assertTrue(next.getStringExtra("CHANNEL_UUID").startsWith(deviceId));
    }

    @Test
    public void aCameraRowOpensItsLiveVideoInBothListModes() throws Exception {
        server = AppOnStandIn.start();
        ProviderLocator.getAccountProvider().checkUser("tester@example.com", "Test1234", 10000);
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(ApplicationProvider.getApplicationContext(),
                MainActivity.class).putExtra("splash2Main", true)).setup().get();
        settle();
        tap(main, "image_container");
        assertLiveOf(main, "5E0A00000001");

        // Switches the list to its other mode. The row in that layout is then found under the id
        // "s" and must lead to the same camera.
        tap(main, "mode_image");
        tap(main, "s");
        assertLiveOf(main, "5E0A00000001");
    }
}
