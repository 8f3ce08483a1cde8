package com.mm.android.easy4ip;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;
import app.res.ViewIds;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.easy4ip.services.ReceivePushMsgService;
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
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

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

    @Test
    public void theMainScreenListsTheDevicesAfterSignIn() throws Exception {
        signedInMain();
    }

    @Test
    public void aDeviceSharedWithTheAccountIsLoadedWhenItsPushArrives() throws Exception {
        final String[] pushed = new String[1];
        server.setPushSender((token, collapseKey, data) -> pushed[0] = collapseKey);
        signedInMain();
        assertNull(ProviderLocator.getDeviceCacheManager().getDevice("5E0A00000005000"));

        server.shareDevice("5E0A00000005000", "tester@example.com");
        Bundle delivered = new Bundle();
        delivered.putString("from", "push");
        delivered.putString("collapse_key", pushed[0]);
        Robolectric.setupService(ReceivePushMsgService.class).onMessageReceived(new RemoteMessage(delivered));
        for (int i = 0; i < 20 && ProviderLocator.getDeviceCacheManager().getDevice("5E0A00000005000") == null; i++) {
            idle();
        }
        assertNotNull(ProviderLocator.getDeviceCacheManager().getDevice("5E0A00000005000"));
    }

    /** The main screen that the start opened signed out, then sign-in: it lists the account's devices. */
    private void signedInMain() throws Exception {
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class).putExtra("splash2Main", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        idle();
        View screen = main.getWindow().getDecorView();
        assertNull(withText(screen, "Front Door"));

        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((TextView) login.findViewById(ViewIds.accountInput)).setText("tester@example.com");
        ((TextView) login.findViewById(ViewIds.passwordInput)).setText("Test1234");
        login.findViewById(ViewIds.loginButton).performClick();
        for (int i = 0; i < 20 && !login.isFinishing(); i++) {
            idle();
        }
        assertTrue(login.isFinishing());
        idle();
        assertNotNull(withText(screen, "Front Door"));
    }
}
