package com.mm.android.devicemodule.devicemanager.p_linkagevideo;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;


import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** A camera's linkage page, opened as the settings page opens it (ap_id present but null). */
@RunWith(RobolectricTestRunner.class)
public class LinkageListActivityTest {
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
    public void aCamerasLinkagePageOpens() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), LinkageListActivity.class)
                .putExtra("device_id", "5E0A00000001").putExtra("ap_id", (String) null);
        LinkageListActivity activity = Robolectric.buildActivity(LinkageListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }
}
