/*
 * Loads a camera's defence page and waits until the stored sensitivity appears, then opens the
 * sensitivity page, picks another level and saves it. The waits poll for a visible result instead
 * of idling for a fixed time, and spinning() checks that the row's loading indicator has stopped.
 * The save is checked both in the page's result Intent and by reading the motion region back from
 * the cloud.
 */
package com.mm.android.devicemodule.devicemanager.p_defencesettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;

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


/** A camera's defence page: its motion detection section and the stored sensitivity load (the row's spinner stops), and the sensitivity page saves another level. */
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
        // Polls up to 200 times, 50 ms apart, and stops as soon as the row shows "3"; idle() runs
        // tasks that are due without moving the clock.
        for (int i = 0; i < 200 && !"3".equals(sensitivity.getName()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        CommonItem motion = activity.findViewById(IdRes.motion_detect_item);
        assertEquals(View.VISIBLE, ((View) motion.getParent()).getVisibility());
        assertEquals("3", sensitivity.getName());
        assertFalse(spinning(sensitivity));

        // the row opens the sensitivity page, whose title's save keeps the level picked
        sensitivity.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        DetectionSensitivityActivity page = Robolectric.buildActivity(DetectionSensitivityActivity.class, next).setup().get();
        // Waits up to 40 rounds until level 3 is selected, so the page has shown the stored level
        // before level 5 is clicked over it.
        for (int i = 0; i < 40 && !page.findViewById(IdRes.sensitivity_level3).isSelected(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        page.findViewById(IdRes.sensitivity_level5).performClick();
        // The title's button with tag 2 is the one that saves.
        page.findViewById(IdRes.title).findViewWithTag(2).performClick();
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(5, shadowOf(page).getResultIntent().getIntExtra("DETECTION_SENSITIVITY_LEVEL", 0));
        // Read from the cloud through the provider, so the level must have been sent to the
        // server, not only returned to the caller.
        assertEquals(5, ProviderLocator.getSaasProvider().getMotionRegion("5E0A00000001", "0", 10000).getStall());
    }

    private static boolean spinning(View view) {
        // A ProgressBar counts only if it and all its ancestors are visible, which is what
        // isShown() checks.
        if (view instanceof ProgressBar) {
            return view.isShown();
        }
        // The loop also checks for ViewGroup, so any other leaf view falls through to false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (spinning(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }
}
