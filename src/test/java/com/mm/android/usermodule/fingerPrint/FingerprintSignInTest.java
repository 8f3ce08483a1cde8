/*
 * Tests the fingerprint switch on the account security screen and the fingerprint step in front of
 * the main screen, with a shadowed sensor holding one enrolled finger. Robolectric does not start
 * the screens by itself. next() pulls the intent a screen fired, and the test builds the activity
 * from it, so screens run in the order the app launches them. The switch state is kept in the
 * preference fpSwitchStatus, which decides whether the main-screen route asks for the finger.
 * Screens that are done are destroyed by hand before the test ends.
 */
package com.mm.android.usermodule.fingerPrint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.Message;

import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.usermodule.account.AccountPasswordActivity;
import com.mm.android.yale.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

/**
 * Fingerprint sign-in: with it switched on, opening the main screen asks for the finger first;
 * switched off through the guide, it asks no more.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintSignInTest {
    private CloudServer server;

    /**
     * 40 main-looper runs with 25 ms real sleeps, about 1 s in all.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Before
    public void signIn() throws Exception {
        server = AppOnStandIn.startSignedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 20 idle rounds, about 20 s, for the next activity intent the application
     * started, and returns null if none came. Each successful call takes one intent off
     * Robolectric's queue.
     */
    private static Intent next(Application app) throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < 20 && intent == null; i++) {
            idle();
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    /**
     * Declares the fingerprint feature, marks the hardware present and enrolls one finger, so the
     * app sees a usable sensor. The shadow is returned so tests can report a match.
     */
    private static ShadowFingerprintManager sensorWithOneFinger(Application app) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        return sensor;
    }

    @Test
    public void aMatchingFingerOpensTheMainScreen() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        ShadowFingerprintManager sensor = sensorWithOneFinger(app);
        // the account screen with the switch, already on
        PreferenceHelper.getInstance(app).putString("fpSwitchStatus", "open");
        // The account screen may start screens of its own. The loop empties the started-activity
        // queue so the next next() sees only what the main-screen request starts.
        AccountPasswordActivity account = Robolectric.buildActivity(AccountPasswordActivity.class).setup().get();
        idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what that screen opened itself
        }

        // With the switch open, the route leads to LoginFingerprintActivity, which starts
        // FingerprintIdentifyActivity. A matching finger then starts the real main screen.
        ARouter.getInstance().build("/app/activity/MainActivity").navigation(app);
        Intent fingerprint = next(app);
        assertEquals(LoginFingerprintActivity.class.getName(), fingerprint.getComponent().getClassName());
        ActivityController<LoginFingerprintActivity> login = Robolectric.buildActivity(LoginFingerprintActivity.class, fingerprint).setup();
        Robolectric.buildActivity(FingerprintIdentifyActivity.class, next(app)).setup();
        idle();
        sensor.authenticationSucceeds();
        assertEquals("com.mm.android.easy4ip.MainActivity", next(app).getComponent().getClassName());
        // it finished: gone, as on a phone (alive, it would take the next test's cancel)
        login.pause().stop().destroy();

        // switched off: the guide's Confirm
        account.findViewById(R.id.fingerprint_switch).performClick();
        // The switch is turned off through the guide. After its right button the switch is
        // unselected, and the route opens the main screen with no fingerprint step.
        FingerprintGuideActivity guide = Robolectric.buildActivity(FingerprintGuideActivity.class, next(app)).setup().get();
        guide.findViewById(R.id.guideRightButton).performClick();
        idle();
        assertFalse(account.findViewById(R.id.fingerprint_switch).isSelected());
        ARouter.getInstance().build("/app/activity/MainActivity").navigation(app);
        assertEquals("com.mm.android.easy4ip.MainActivity", next(app).getComponent().getClassName());
    }

    @Test
    public void theSwitchsVerifyScreenClosesOnTheFingerAndItsBackStopsTheSensor() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        ShadowFingerprintManager sensor = sensorWithOneFinger(app);
        ActivityController<AccountPasswordActivity> accountPage = Robolectric.buildActivity(AccountPasswordActivity.class).setup();
        AccountPasswordActivity account = accountPage.get();
        idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what that screen opened itself
        }

        // the verify screen's back: a finger afterwards changes nothing
        account.findViewById(R.id.fingerprint_switch).performClick();
        // idleFor advances the looper clock 200 ms, so delayed posts from the click run before the
        // verify intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Pausing the verify screen right after setup is the back press; the finger that follows
        // must find no listener.
        Robolectric.buildActivity(FingerprintIdentifyActivity.class, next(app)).setup().pause();
        idle();
        try {
            sensor.authenticationSucceeds();
        } catch (IllegalStateException notListening) {
            // the account page stopped the sensor
        }
        idle();
        // The switch stays off after the late finger.
        assertFalse(account.findViewById(R.id.fingerprint_switch).isSelected());

        // Second attempt: the verify screen stays up and the finger matches. The screen then
        // finishes, the switch turns on, and open is saved in the preference.
        account.findViewById(R.id.fingerprint_switch).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ActivityController<FingerprintIdentifyActivity> verifyPage = Robolectric.buildActivity(FingerprintIdentifyActivity.class, next(app)).setup();
        FingerprintIdentifyActivity verify = verifyPage.get();
        idle();
        sensor.authenticationSucceeds();
        idle();
        assertTrue(verify.isFinishing());
        assertTrue(account.findViewById(R.id.fingerprint_switch).isSelected());
        assertEquals("open", PreferenceHelper.getInstance(app).getString("fpSwitchStatus"));
        // both closed, as on a phone (left alive, the next test's screens load nothing)
        verifyPage.pause().stop().destroy();
        accountPage.pause().stop().destroy();
    }
}
