package com.mm.android.deviceaddmodule.hubguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.deviceaddmodule.DeviceAddActivity;
import com.mm.android.deviceaddmodule.DeviceAddIds;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Hub pairing, as a device page's add action opens it: the pairing guide, then the hub's result. */
@RunWith(RobolectricTestRunner.class)
public class HubPairTest {
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext())
                .grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        server = AppOnStandIn.start();
        ProviderLocator.getAccountProvider().checkUser("tester@example.com", "Test1234", 10000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A hub channel's add action opens the flow in hub pairing mode: the pairing guide is shown and,
     * once the model's guide is asked for, its text appears.
     */
    @Test
    public void hubAddActionShowsThePairingGuide() throws Exception {
        // With these extras the first step is HubPairFragment, while the same activity opened
        // without extras starts on the scan step.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DeviceAddActivity.class)
                .putExtra("hub_pair_param", true).putExtra("device_param", "Channel 1").putExtra("hub_type_param", "HUB-G1");
        DeviceAddActivity activity = Robolectric.buildActivity(DeviceAddActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment step = activity.getSupportFragmentManager().findFragmentById(DeviceAddIds.fragment_container);
        assertTrue(step instanceof HubPairFragment);
        View title = step.getView().findViewById(DeviceAddIds.tv_title);
        // The title starts GONE, so its turning visible is the signal the loop below waits for.
        assertEquals(View.GONE, title.getVisibility());
        // Up to 100 rounds, each advancing the looper clock 50 ms and sleeping 50 ms of real time,
        // about 5 s of each. idleFor runs delayed posts that fall due, and the sleep gives the
        // server's answer time to arrive.
        for (int i = 0; i < 100 && title.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, title.getVisibility());
    }
}
