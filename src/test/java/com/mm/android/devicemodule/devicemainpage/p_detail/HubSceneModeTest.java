package com.mm.android.devicemodule.devicemainpage.p_detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An online hub's page shows the scene mode it is in (the seeded hub is at Home). */
@RunWith(RobolectricTestRunner.class)
public class HubSceneModeTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.startWithDevices();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theHubsPageShowsItsSceneMode() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DeviceDetailActivity.class)
                .putExtra("device_id", "5E0A00000013");
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView sceneIcon = detail.findViewById(IdRes.c1);
        // getCreatedFromResId returns the resource id the drawable was made from, so the check
        // compares resources rather than bitmaps.
        assertEquals(DrawableRes.U0, shadowOf(sceneIcon.getDrawable()).getCreatedFromResId());
    }
}
