/*
 * Starts the cloud server with an account already signed in and fills the device cache from the
 * server's device list. It then signs out through the settings screen and its confirm dialog.
 * Afterwards the account provider must report no login and an empty token, and the cached device
 * must be gone.
 */
package com.mm.android.easy4ip.me.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import app.device.util.DeviceUtils;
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
import org.robolectric.shadows.ShadowDialog;

/** Signing out from the settings screen: the app no longer counts as signed in, nor keeps the account's devices. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {
    private CloudServer server;

    /**
     * Forty rounds of idle and a 25 ms sleep, about 1 s.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Before
    public void signIn() throws Exception {
        // Unlike the other settings tests, the server comes up already signed in, so isLogin holds
        // before any screen opens.
        server = AppOnStandIn.startSignedIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signOutForgetsTheSession() throws Exception {
        assertTrue(ProviderLocator.getAccountProvider().isLogin());
        // Caches every device the server lists under DeviceUtils.noValue, so the null check after
        // sign-out proves the cache was cleared.
        ProviderLocator.getDeviceCacheManager().saveDevices(DeviceUtils.noValue, ProviderLocator.getSaasProvider().listAllDevices(20000));
        assertNotNull(ProviderLocator.getDeviceCacheManager().getDevice("5E0A00000001"));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        settings.findViewById(R.id.me_settings_logout).performClick();
        idle();
        // The logout click only opens a dialog; its exit_confirm button, found on the latest
        // dialog, does the sign-out.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_confirm).performClick();
        idle();
        assertFalse(ProviderLocator.getAccountProvider().isLogin());
        assertEquals("", ProviderLocator.getAccountProvider().getToken());
        // the account's devices go from the cache that My devices and the home list read
        assertNull(ProviderLocator.getDeviceCacheManager().getDevice("5E0A00000001"));
    }
}
