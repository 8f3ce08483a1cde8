package com.mm.android.easy4ip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;
import app.res.ViewIds;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.easy4ip.services.ReceivePushMsgService;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.usermodule.login.UserLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Signing in over the main screen that the start opened signed out: it shows the account's devices, and loads one shared with it when the share's push arrives. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class SignInLoadsDevicesTest {
    // Reassigned before each test, so a seed loaded by one test goes to that test's server only.
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Runs due main-looper tasks and then sleeps 25 ms, 40 times: about 1 s of wall time. This
    // lets background threads post their replies back to the main thread.
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    // Depth-first search in child order that returns the first match, or null when no TextView in
    // the tree holds exactly that text.
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the main screen signed out, checks the device isn't shown, signs the account in and answers the main screen. */
    private static View signInOverMainScreen(String account, String password, String device) throws Exception {
        // The splash2Main extra is the one the splash sets when it opens the main screen.
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class).putExtra("splash2Main", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        idle();
        View screen = main.getWindow().getDecorView();
        // Without this, finding the device later would not prove that sign-in loaded it.
        assertNull(withText(screen, device));

        // Built on its own, not started from the main screen, so the main screen's decor view
        // stays the one searched afterwards.
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((TextView) login.findViewById(ViewIds.accountInput)).setText(account);
        ((TextView) login.findViewById(ViewIds.passwordInput)).setText(password);
        login.findViewById(ViewIds.loginButton).performClick();
        // At most 20 idle rounds, about 20 s, for the sign-in request to finish the login screen.
        for (int i = 0; i < 20 && !login.isFinishing(); i++) {
            idle();
        }
        assertTrue(login.isFinishing());
        // One more round so the main screen can load the account's devices after the login closes.
        idle();
        return screen;
    }

    @Test
    public void theMainScreenListsTheDevicesAfterSignIn() throws Exception {
        assertNotNull(withText(signInOverMainScreen("tester@example.com", "Test1234", "Front Door"), "Front Door"));
    }

    /** An account without groups stored (only tester has a group page in the seed) gets an empty group page: its shared camera is listed. */
    @Test
    public void anAccountWithoutGroupsListsItsSharedDevice() throws Exception {
        assertNotNull(withText(signInOverMainScreen("friend@example.com", "Friend123", "Old Cam"), "Old Cam"));
    }

    /** A camera on Wi-Fi that also has the SIM card ability (SIMCA) is listed. */
    @Test
    public void aWifiCameraWithTheSimCardAbilityIsListed() throws Exception {
        // Loaded before sign-in, so the extra device is stored when the device list is fetched.
        server.loadSeed("src/test/resources/easy4ip/simca-wifi-camera.json");
        assertNotNull(withText(signInOverMainScreen("tester@example.com", "Test1234", "Garage Cam"), "Garage Cam"));
    }

    @Test
    public void aDeviceSharedWithTheAccountIsLoadedWhenItsPushArrives() throws Exception {
        // One-element array, because a lambda can only write to a captured effectively-final
        // variable through a container.
        final String[] pushed = new String[1];
        // Records the push instead of delivering it; a later push overwrites the earlier collapse
        // key.
        server.setPushSender((token, collapseKey, data) -> pushed[0] = collapseKey);
        signInOverMainScreen("tester@example.com", "Test1234", "Front Door");
        assertNull(ProviderLocator.getDeviceCacheManager().getDevice("5E0A00000005000"));

        server.shareDevice("5E0A00000005000", "tester@example.com");
        Bundle delivered = new Bundle();
        delivered.putString("from", "push");
        delivered.putString("collapse_key", pushed[0]);
        // The bundle carries only "from" and the captured collapse key, so the service must fetch
        // the share itself.
        Robolectric.setupService(ReceivePushMsgService.class).onMessageReceived(new RemoteMessage(delivered));
        // Polls for up to 20 idle rounds, stopping as soon as the device appears in the cache.
        for (int i = 0; i < 20 && ProviderLocator.getDeviceCacheManager().getDevice("5E0A00000005000") == null; i++) {
            idle();
        }
        assertNotNull(ProviderLocator.getDeviceCacheManager().getDevice("5E0A00000005000"));
    }

    /** The remembered password is kept encrypted, and picking the account on the sign-in screen fills it in again. */
    @Test
    public void aRememberedPasswordIsStoredEncryptedAndFilledBackOnPick() throws Exception {
        PreferenceHelper prefs = PreferenceHelper.getInstance(ApplicationProvider.getApplicationContext());
        // Seeds one remembered account, so after sign-in the tester's entry is expected at spinner
        // position 1.
        prefs.putString("temp_accounts_data", "[{\"userName\":\"old@example.com\",\"password\":\"Old12345\"}]");
        signInOverMainScreen("tester@example.com", "Test1234", "Front Door");
        // Checks only that the plain password is absent from the stored data, not how it is
        // encrypted.
        assertFalse(prefs.getString("temp_accounts_data").contains("Test1234"));

        UserLoginActivity again = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((Spinner) again.findViewById(ViewIds.accountSpinner)).setSelection(1);
        // Gives the spinner's selection listener time to run and fill in the password field.
        idle();
        assertEquals("Test1234", ((TextView) again.findViewById(ViewIds.passwordInput)).getText().toString());
    }
}
