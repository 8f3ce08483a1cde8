package com.mm.android.easy4ip.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.RealTabHost;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.usermodule.login.UserLoginActivity;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A sign-in of the same account on another phone ends this phone's session: back to sign-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class SignedInElsewhereTest {
    // Started before each test and stopped after it, so no test sees another test's sessions.
    private CloudServer server;

    // Drains the main looper 40 times with a 25 ms sleep after each, about one second in all, so
    // work that other threads post in that time reaches the main thread.
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Before
    public void signIn() throws Exception {
        server = AppOnStandIn.start();
        // the device cloud SDK's channel, as the start wires it
        server.setSessionListener((account, code) -> Easy4IpComponentApi.instance().reportStatus(code));
        // A one-element array lets the anonymous handler hand its message out; it stays null until
        // the handler runs.
        final Message[] reply = new Message[1];
        ProviderLocator.getAccountProvider().login("tester@example.com", "Test1234", 0, 0, true, new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                // Message.obtain(msg) copies the message, so the reply stays readable after the
                // handler returns.
                reply[0] = Message.obtain(msg);
            }
        });
        // Waits up to 20 rounds of idle, about 20 s, for the reply; if none comes, reading what on
        // the null entry throws.
        for (int i = 0; i < 20 && reply[0] == null; i++) {
            idle();
        }
        // The sign-in must have answered with what equal to 1 before the test starts.
        assertEquals(1, reply[0].what);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aSecondSignInLeadsBackToSignIn() throws Exception {
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class).putExtra("splash2Main", true);
        // Builds the main screen with the splash2Main extra set and runs it through create, start
        // and resume.
        Robolectric.buildActivity(MainActivity.class, start).setup();
        Robolectric.buildService(MultiLoginListenerService.class).create(); // the service MainActivity binds
        idle();
        Application app = ApplicationProvider.getApplicationContext();
        // Each getNextStartedActivity call removes the intent it returns, so the empty loop drains
        // the queue; afterwards, only a start caused by the second sign-in can be found.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the main screen opened itself
        }

        // The second sign-in of the same account reaches the session listener set in the setup.
        server.signIn("tester@example.com", "Test1234");
        idle();
        // If nothing was started, getNextStartedActivity returns null and the test fails with an
        // exception rather than a mismatch.
        assertEquals(UserLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
