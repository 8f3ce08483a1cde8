package com.mm.android.devicehomemodule.p_home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.provider.ProviderLocator;
import app.resources.StringIds;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.devicehomemodule.p_group.GroupListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The device tab's group bar: its group list button opens the group list. */
@RunWith(RobolectricTestRunner.class)
public class DeviceHomeFragmentTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.start();
        ProviderLocator.getAccountProvider().checkUser("tester@example.com", "Test1234", 10000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theGroupListButtonOpensTheGroupList() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DeviceHomeFragment<?> home = new DeviceHomeFragment<>();
        // commitNow attaches the fragment synchronously, so getView is not null once the loop
        // below has run.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // Runs 20 rounds of idling plus a 50 ms sleep, about 1 s of wall time, so that replies
        // from background threads are handled.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        home.getView().findViewById(StringIds.ivRefresh).performClick();
        // The start is recorded on the host activity's shadow, because the fragment starts the
        // activity through its host.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(GroupListActivity.class.getName(), started.getComponent().getClassName());
    }
}
