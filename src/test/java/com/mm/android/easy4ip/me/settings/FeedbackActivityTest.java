/*
 * Drives the feedback form by clicking the save item in its title bar twice. With empty fields it
 * must show the over-limit toast. With content and an email filled in, it must send to the cloud
 * server and show a MessageDialog. The account signs in before each test, and the server stops
 * after it.
 */
package com.mm.android.easy4ip.me.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.yale.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sending feedback from the feedback form, signed in, to the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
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
     * About 1.5 s of looper idling with 50 ms sleeps, so the reply to the send can post back.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Clicks the title bar's save item (tag 2). */
    private static void save(FeedbackActivity activity) throws InterruptedException {
        ViewGroup title = activity.findViewById(R.id.me_settings_feedback_title);
        // Clicks every direct child of the title bar whose tag equals Integer 2. A String tag "2"
        // would not match, and if no child carries that tag nothing is clicked.
        for (int i = 0; i < title.getChildCount(); i++) {
            View item = title.getChildAt(i);
            if (Integer.valueOf(2).equals(item.getTag())) {
                item.performClick();
            }
        }
        idle();
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        save(activity);
        // An empty form is refused with the over-limit text, read from the latest toast.
        assertEquals(activity.getString(R.string.common_over_limit), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.me_settings_feedback_content)).setText("The night view is too dark");
        ((EditText) activity.findViewById(R.id.me_settings_feedback_email)).setText("tester@example.com");
        save(activity);
        boolean sent = false;
        // A sent form is recognised by any MessageDialog among the activity's fragments.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            sent |= fragment instanceof MessageDialog;
        }
        assertTrue(sent);
    }
}
