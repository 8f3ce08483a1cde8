/*
 * Drives the device password screen against a local CloudServer that is started before each test
 * and stopped after it. The save helper fills the three password fields, submits through the title
 * bar, then pumps the main looper with real sleeps so the reply can arrive and be shown. The test
 * calls save twice on the same activity, first with a wrong old password and then with the right
 * one. That order matters: the single-toast count is taken before the second save adds its own
 * toast.
 */
package com.mm.android.devicemodule.devicemanager.p_deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;


import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.StringRes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** Changing a camera's password: a wrong old password is refused, the right one saves and closes. */
@RunWith(RobolectricTestRunner.class)
public class ModifyDevicePasswordActivityTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.startWithDevices();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void save(ModifyDevicePasswordActivity<?> activity, String oldPassword) throws InterruptedException {
        ((EditText) activity.findViewById(IdRes.old_password)).setText(oldPassword);
        ((EditText) activity.findViewById(IdRes.new_password)).setText("Admin4567");
        ((EditText) activity.findViewById(IdRes.confirm_password)).setText("Admin4567");
        // Title click index 2 is the one this test relies on to submit the form; both new fields
        // always match here.
        activity.onCommonTitleClick(2);
        // 40 rounds of 100 ms looper time plus a 25 ms real sleep, about 1 s of wall time, let
        // work running outside the main looper finish before the assertions read the result.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    @Test
    public void onlyTheRightOldPasswordIsChanged() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ModifyDevicePasswordActivity.class)
                .putExtra("device_id", "5E0A00000001");
        ModifyDevicePasswordActivity<?> activity = Robolectric.buildActivity(ModifyDevicePasswordActivity.class, intent).setup().get();

        save(activity, "wrong123");
        // The screen stays open after the refusal, so the second save below runs on the same
        // activity.
        assertFalse(activity.isFinishing());
        // Exactly one toast so far, the refusal; the success toast checked later is the latest one
        // shown, not the only one.
        assertEquals(1, ShadowToast.shownToastCount());

        save(activity, "admin123");
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(StringRes.device_module_setting_success), ShadowToast.getTextOfLatestToast());
    }
}
