package com.mm.android.easy4ip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;
import app.res.ViewIds;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.usermodule.login.UserLoginActivity;
import com.mm.android.yale.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * A first start: once the declaration is accepted, the splash ends at the guide, whose pages lead
 * to sign-in and on to the main screen. (The splash's signature check ends the app 2 s in: the test stays before that.)
 */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    private CloudServer server;
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.start();
        // a first start: no account signed in (a session of an earlier test in this process goes)
        ProviderLocator.getAccountProvider().clearLoginInfo();
        ProviderLocator.getAppProvider().setToken("");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs what is due on the main thread, the background requests' answers included. */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void aFirstStartShowsTheGuideThenSignIn() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        DialogFragment declaration = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("declareDialog");
        declaration.getDialog().findViewById(R.id.tv_second).performClick();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        View login = guide.findViewById(R.id.guide_one_login);
        login.performClick();
        Intent toLogin = shadowOf(app).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), toLogin.getComponent().getClassName());

        // signing in there leads to the main screen (the guide has finished)
        UserLoginActivity signIn = Robolectric.buildActivity(UserLoginActivity.class, toLogin).setup().get();
        ((TextView) signIn.findViewById(ViewIds.accountInput)).setText("tester@example.com");
        ((TextView) signIn.findViewById(ViewIds.passwordInput)).setText("Test1234");
        signIn.findViewById(ViewIds.loginButton).performClick();
        for (int i = 0; i < 20 && !signIn.isFinishing(); i++) {
            idle();
        }
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
