/*
 * Builds MainActivity with the splash2Main extra after signing in through the account provider,
 * then checks that no toast appeared. The server is started before the test and stopped after it,
 * and no device list is fetched or cached beforehand.
 */
package com.mm.android.easy4ip;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The main screen as the splash opens it, signed in, against the cloud stand-in's own seed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class MainStartTest {
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppOnStandIn.start();
        // Sign-in completes before the activity is built, so the main screen starts with an
        // account.
        ProviderLocator.getAccountProvider().checkUser("tester@example.com", "Test1234", 10000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theStartShowsNoErrorToast() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class).putExtra("splash2Main", true);
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        // 40 rounds of idle, which runs only tasks already due without moving the looper clock,
        // with a 50 ms sleep between rounds; about 2 s for replies to arrive.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Null means no toast was shown in this test, so any toast raised while starting fails
        // here.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
