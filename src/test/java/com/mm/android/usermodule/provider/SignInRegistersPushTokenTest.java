package com.mm.android.usermodule.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.res.ViewIds;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.RealTabHost;
import com.mm.android.easy4ip.services.ReceivePushMsgService;
import com.mm.android.usermodule.login.UserLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Signing in over the main screen the start opened signed out registers this phone's push token for the account: a camera's alarm then reaches the phone as a notification. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class SignInRegistersPushTokenTest {
    // Started signed out before each test and stopped after it.
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Each round advances the looper clock 50 ms, so 40 rounds move it about 2 s and run delayed
    // posts; the 25 ms real sleeps leave time for other threads.
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
    }

    @Test
    public void anAlarmAfterSignInIsNotified() throws Exception {
        List<String> pushes = new ArrayList<>();
        // Only the collapse key is kept, the one field the test later forwards to the service.
        server.setPushSender((token, collapseKey, data) -> pushes.add(collapseKey));

        // The splash2Main extra opens the main screen as the app's start does.
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class).putExtra("splash2Main", true);
        Robolectric.buildActivity(MainActivity.class, start).setup();
        idle();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((TextView) login.findViewById(ViewIds.accountInput)).setText("tester@example.com");
        ((TextView) login.findViewById(ViewIds.passwordInput)).setText("Test1234");
        login.findViewById(ViewIds.loginButton).performClick();
        // Waits up to 20 rounds for the login screen to finish, which marks a completed sign-in.
        for (int i = 0; i < 20 && !login.isFinishing(); i++) {
            idle();
        }
        assertTrue(login.isFinishing());
        idle();

        // the user leaves the app (in the foreground an alarm is kept for the messages tab, not notified)
        Context app = ApplicationProvider.getApplicationContext();
        // The process list holds just this app, marked cached, so the alarm arrives while the app
        // is in the background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        server.raiseAlarm("5E0A00000001", "0", "videoMotion");
        // Exactly one push must leave the server for this alarm.
        assertEquals(1, pushes.size());
        Bundle delivered = new Bundle();
        delivered.putString("from", "push");
        delivered.putString("collapse_key", pushes.get(0));
        // The service is created through Robolectric and given the message directly, as a
        // delivered push.
        Robolectric.setupService(ReceivePushMsgService.class).onMessageReceived(new RemoteMessage(delivered));
        idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }
}
