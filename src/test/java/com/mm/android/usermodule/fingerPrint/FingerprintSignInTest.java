package com.mm.android.usermodule.fingerPrint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * Fingerprint sign-in: with it switched on, opening the main screen asks for the finger first;
 * switched off through the guide, it asks no more.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerprintSignInTest {
    private CloudServer server;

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

    private static Intent next(Application app) throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < 20 && intent == null; i++) {
            idle();
            intent = shadowOf(app).getNextStartedActivity();
        }
        return intent;
    }

    @Test
    public void aMatchingFingerOpensTheMainScreen() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        // the account screen with the switch, already on
        PreferenceHelper.getInstance(app).putString("fpSwitchStatus", "open");
        AccountPasswordActivity account = Robolectric.buildActivity(AccountPasswordActivity.class).setup().get();
        idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what that screen opened itself
        }

        ARouter.getInstance().build("/app/activity/MainActivity").navigation(app);
        Intent fingerprint = next(app);
        assertEquals(LoginFingerprintActivity.class.getName(), fingerprint.getComponent().getClassName());
        Robolectric.buildActivity(LoginFingerprintActivity.class, fingerprint).setup();
        Robolectric.buildActivity(FingerprintIdentifyActivity.class, next(app)).setup();
        idle();
        sensor.authenticationSucceeds();
        assertEquals("com.mm.android.easy4ip.MainActivity", next(app).getComponent().getClassName());

        // switched off: the guide's Confirm
        account.findViewById(R.id.fingerprint_switch).performClick();
        FingerprintGuideActivity guide = Robolectric.buildActivity(FingerprintGuideActivity.class, next(app)).setup().get();
        guide.findViewById(R.id.guideRightButton).performClick();
        idle();
        assertFalse(account.findViewById(R.id.fingerprint_switch).isSelected());
        ARouter.getInstance().build("/app/activity/MainActivity").navigation(app);
        assertEquals("com.mm.android.easy4ip.MainActivity", next(app).getComponent().getClassName());
    }
}
