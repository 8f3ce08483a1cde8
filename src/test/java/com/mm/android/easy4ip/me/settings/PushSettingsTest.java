/*
 * Exercises the push settings screens against the cloud server, signed in before each test. A
 * receive period chosen with the period dialog's two time pickers must be saved and read back. The
 * push strategy screen must open from settings and close after saving. Toggling push must keep the
 * period the server already holds. Saved values are checked by asking the SaaS provider for the
 * push config, and each UI step is followed by idling so server replies reach the main thread.
 */
package com.mm.android.easy4ip.me.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.yale.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The push settings of the me tab, signed in, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushSettingsTest {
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
     * Thirty rounds of idle and a 50 ms sleep, about 1.5 s.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Depth-first walk that appends every TimePicker under view in layout order, without looking
     * inside a TimePicker. The test takes the first one found as the start and the second as the
     * end.
     */
    private static void pickers(View view, List<TimePicker> found) {
        if (view instanceof TimePicker) {
            found.add((TimePicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pickers(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void aChangedPushPeriodIsSavedAndReadBack() throws Exception {
        NewMessagePushActivity activity = Robolectric.buildActivity(NewMessagePushActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.me_settings_period_layout).performClick();
        idle();
        // The period dialog is found by its fragment tag and cast to AlertDialog so its positive
        // button can be clicked.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PeriodSelectDialog")).getDialog();
        List<TimePicker> found = new ArrayList<>();
        pickers(dialog.getWindow().getDecorView(), found);
        // A start of 22:00 and an end of 06:30, so the period spans midnight.
        found.get(0).setHour(22);
        found.get(0).setMinute(0);
        found.get(1).setHour(6);
        found.get(1).setMinute(30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The saved period is the first receive time, in HH:mm-HH:mm form; the two empty strings
        // and the 10000 ms limit are passed as the provider takes them.
        assertEquals("22:00-06:30", ProviderLocator.getSaasProvider().getPushConfig("", "", 10000).getReceiveTime().get(0));

        NewMessagePushActivity again = Robolectric.buildActivity(NewMessagePushActivity.class).setup().get();
        idle();
        assertEquals("22:00", ((TextView) again.findViewById(R.id.me_settings_time_begin)).getText().toString());
        // Because the end, 06:30, is earlier than the start, 22:00, a fresh screen must show the
        // next-day marker.
        assertEquals(View.VISIBLE, again.findViewById(R.id.me_settings_next_day).getVisibility());
    }

    @Test
    public void thePushStrategyIsOpenedFromSettingsAndSaved() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        settings.findViewById(R.id.me_settings_user_push_strategy).performClick();
        // The click only records the start intent; the strategy screen is then built from that
        // intent so it gets the same extras.
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(UserPushStrategyActivity.class.getName(), opened.getComponent().getClassName());

        UserPushStrategyActivity strategy = Robolectric.buildActivity(UserPushStrategyActivity.class, opened).setup().get();
        strategy.findViewById(R.id.rl_google_push).performClick();
        // Picks the Google push row, then the title's right button saves; the screen finishing
        // after idling shows the save was accepted.
        strategy.findViewById(R.id.title_right).performClick();
        idle();
        assertTrue(strategy.isFinishing());
    }

    @Test
    public void switchingPushKeepsThePeriodTheServerHolds() throws Exception {
        // Seeds the server with push on (1) and the period 08:00-20:00; the empty handler ignores
        // any error.
        ProviderLocator.getPushConfigProvider().setMsgPushConfig(1, "08:00-20:00", new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
            }
        });
        idle();
        NewMessagePushActivity activity = Robolectric.buildActivity(NewMessagePushActivity.class).setup().get();
        idle();
        // Toggling push must send back the period the server holds, so reading the config still
        // gives 08:00-20:00.
        activity.findViewById(R.id.me_settings_msg_right_icon).performClick();
        idle();
        assertEquals("08:00-20:00", ProviderLocator.getSaasProvider().getPushConfig("", "", 10000).getReceiveTime().get(0));
    }
}
