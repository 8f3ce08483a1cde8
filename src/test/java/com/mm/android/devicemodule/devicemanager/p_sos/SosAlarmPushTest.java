/*
 * Follows an SOS alarm from the server through push delivery, the notification, dispatch and the
 * SOS page, ending with the page's output action. signIn starts the server, builds and destroys
 * MainActivity, signs in through UserLoginActivity, and caches every device the Saas provider
 * lists. The test captures the collapse key the server pushes, hands it to ReceivePushMsgService
 * as a RemoteMessage, and takes the newest notification's content intent. Robolectric only records
 * activity starts and does not launch them, so each hop is built by hand from the intent it
 * recorded until the SOS page is reached.
 */
package com.mm.android.devicemodule.devicemanager.p_sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;
import app.res.ViewIds;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.usermodule.login.UserLoginActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.RealTabHost;
import com.mm.android.easy4ip.message.PushDispatcherActivity;
import com.mm.android.easy4ip.services.ReceivePushMsgService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** An SOS raised by the seeded hub's accessory while the app is closed: its notification opens the SOS page, whose output action disarms the hub. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class SosAlarmPushTest {
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppOnStandIn.start();
        // the phone plays the app's sounds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // the app started, then closed; the account signed in from its sign-in screen
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("splash2Main", true)).setup().destroy();
        idle();
        Activity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((TextView) login.findViewById(ViewIds.accountInput)).setText("tester@example.com");
        ((TextView) login.findViewById(ViewIds.passwordInput)).setText("Test1234");
        login.findViewById(ViewIds.loginButton).performClick();
        // Polls up to 20 idle rounds and stops as soon as the sign-in screen finishes; each round
        // is 2 s of looper time and about 1 s of sleep, so a sign-in that never finishes costs
        // about 20 s here.
        for (int i = 0; i < 20 && !login.isFinishing(); i++) {
            idle();
        }
        ProviderLocator.getDeviceCacheManager().saveDevices(app.device.util.DeviceUtils.noValue, ProviderLocator.getSaasProvider().listAllDevices(20000));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // 40 passes each advance the main looper by 50 ms and sleep 25 ms: 2 s of looper time against
    // about 1 s of real time.
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
    }

    // getNextStartedActivity removes the intent it returns, so repeated calls walk the recorded
    // starts in order; null means the queue is empty, and the test fails here.
    private static Intent nextStarted() {
        Intent next = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void theNotificationOpensTheSosPage() throws Exception {
        List<String> pushes = new ArrayList<>();
        // Replaces the server's push sender so that each push records only its collapse key; the
        // token and data are dropped, and the message delivered below carries only that key.
        server.setPushSender((token, collapseKey, data) -> pushes.add(collapseKey));
        server.raiseAlarm("5E0A00000013", "3", "sosAlarm");
        Bundle delivered = new Bundle();
        // The newest key is used in case raising the alarm sent more than one push; an empty list
        // throws here.
        delivered.putString("collapse_key", pushes.get(pushes.size() - 1));
        Robolectric.setupService(ReceivePushMsgService.class).onMessageReceived(new RemoteMessage(delivered));
        idle();

        Context app = ApplicationProvider.getApplicationContext();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The newest notification is taken, and the intent saved in its PendingIntent is what a
        // tap would launch.
        Intent tapped = shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
        Robolectric.buildActivity(PushDispatcherActivity.class, tapped).setup();
        // The next recorded start is built as MainActivity with the extras it carries, and the
        // following idle lets it start further screens.
        Robolectric.buildActivity(MainActivity.class, nextStarted()).setup();
        idle();
        Intent sos = nextStarted();
        // Skips the other screens started on the way; if the SOS page is never started, the null
        // check in nextStarted ends this loop with a failure instead of spinning.
        while (!SOSAlarmActivity.class.getName().equals(sos.getComponent().getClassName())) {
            sos = nextStarted();
        }
        Activity page = Robolectric.buildActivity(SOSAlarmActivity.class, sos).setup().get();
        idle();
        assertEquals("Alarm message content", ((TextView) page.findViewById(IdRes.alarmMessage)).getText().toString());

        page.findViewById(IdRes.actionOutput).performClick();
        // After the output action, waits up to 20 idle rounds for the page to finish, then checks
        // the latest toast and the finishing state.
        for (int i = 0; i < 20 && !page.isFinishing(); i++) {
            idle();
        }
        assertEquals("Fetch device state success", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}
