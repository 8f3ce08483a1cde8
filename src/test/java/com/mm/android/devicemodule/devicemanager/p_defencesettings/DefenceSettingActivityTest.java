package com.mm.android.devicemodule.devicemanager.p_defencesettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;


import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.mobilecommon.widget.CommonItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** A camera's defence page: its motion detection section and the stored sensitivity load. */
@RunWith(RobolectricTestRunner.class)
public class DefenceSettingActivityTest {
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
    public void theMotionSectionAndSensitivityLoad() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DefenceSettingActivity.class)
                .putExtra("device_id", "5E0A00000001").putExtra("channel_id", "0");
        DefenceSettingActivity activity = Robolectric.buildActivity(DefenceSettingActivity.class, intent).setup().get();
        CommonItem sensitivity = activity.findViewById(IdRes.sensitivity_item);
        for (int i = 0; i < 200 && !"3".equals(sensitivity.getName()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        CommonItem motion = activity.findViewById(IdRes.motion_detect_item);
        assertEquals(View.VISIBLE, ((View) motion.getParent()).getVisibility());
        assertEquals("3", sensitivity.getName());
    }
}
