package com.mm.android.devicemodule.devicemanager.p_notifications;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;


import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.mobilecommon.widget.CommonItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** A camera's notifications page: the push switch loads its state, and turning it off is read back. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsSettingActivityTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.startWithDevices();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Thirty rounds each run what is already due on the main looper and then sleep 50 ms, which
     * gives about 1.5 s of real time for work on other threads to post back; unlike idleFor, idle
     * does not move the looper clock forward.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static CommonItem openPushSwitch() throws InterruptedException {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), NotificationsSettingActivity.class)
                .putExtra("device_id", "5E0A00000001").putExtra("channel_id", "0");
        NotificationsSettingActivity activity = Robolectric.buildActivity(NotificationsSettingActivity.class, intent).setup().get();
        idle();
        // Each call builds a new activity, so the second call in the test sees only what that new
        // page loads.
        return activity.findViewById(IdRes.push_switch_item);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void thePushSwitchLoadsAndTurnsOff() throws Exception {
        CommonItem push = openPushSwitch();
        assertTrue(push.isSwitchSelected());

        ((NotificationsSettingFragment<?>) ((NotificationsSettingActivity) push.getContext()).getSupportFragmentManager()
                .findFragmentById(IdRes.notifications_container)).onCommonSwitchClick(push);
        idle();
        DialogFragment confirm = null;
        // The last DialogFragment in the list wins; if there is none, confirm stays null and the
        // click below throws a NullPointerException.
        for (Fragment f : ((NotificationsSettingActivity) push.getContext()).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                confirm = (DialogFragment) f;
            }
        }
        withText(confirm.getDialog().getWindow().getDecorView(), push.getContext().getString(StringRes.common_confirm)).performClick();
        idle();

        assertFalse(openPushSwitch().isSwitchSelected());
    }
}
