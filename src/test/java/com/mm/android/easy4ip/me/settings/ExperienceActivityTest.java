/*
 * Checks that clicking the user experience checkbox on its settings screen stores the choice with
 * the cloud server, and that a fresh screen then shows it checked. The account signs in before
 * each test, and the server stops after it.
 */
package com.mm.android.easy4ip.me.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.yale.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Joining the user experience programme from its settings screen, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExperienceActivityTest {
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
     * Builds and sets up a new screen, then waits for its server load, so isChecked reflects the
     * stored value.
     */
    private static ExperienceActivity open() throws InterruptedException {
        ExperienceActivity activity = Robolectric.buildActivity(ExperienceActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Thirty rounds of a main looper idle and a 50 ms sleep, about 1.5 s, let server replies from
     * background threads reach the main thread.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void joiningIsSavedInTheCloudAndReadBack() throws Exception {
        ExperienceActivity activity = open();
        assertFalse(activity.isChecked());
        activity.findViewById(R.id.me_settings_user_experience_checkbox).performClick();
        idle();
        assertTrue(activity.isChecked());
        // A second, separate screen reads the state back from the server, so this proves the
        // choice was saved and not just toggled locally.
        assertTrue(open().isChecked());
    }
}
