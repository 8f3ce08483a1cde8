/*
 * Pushes two kinds of message through the push service: a system message whose fields arrive as
 * flat string entries, and a personal message whose fields sit as JSON in collapse_key. For each,
 * it checks notification 2001 and its title, then follows the tap through the dispatcher and the
 * main screen to the push detail screen. It waits until that screen shows the message's full text.
 * The config swaps in RealTabHost and its tab spec as shadows. tapped does the shared routing, and
 * shows searches a view tree for a text.
 */
package com.mm.android.easy4ip.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;

import cloudserver.CloudServer;

import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.easy4ip.MainActivity;
import com.mm.android.easy4ip.RealTabHost;
import com.mm.android.easy4ip.message.PushDispatcherActivity;
import com.mm.android.messagemodule.SignedIn;
import com.mm.android.messagemodule.ui.mvp.view.PushDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

/** A system message (its data all strings) or a personal message pushed to the app: a notification, whose tap opens the message's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class PushCenterPushTest {
    // Started already signed in before each test and stopped after it.
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = SignedIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aSystemPushNotifiesAndItsTapOpensTheMessage() throws Exception {
        Bundle delivered = new Bundle();
        delivered.putString("from", "push");
        delivered.putString("msgSource", "SYSTEM");
        delivered.putString("msgId", "3001");
        delivered.putString("msgType", "systemMessage");
        delivered.putString("title", "Service maintenance");
        delivered.putString("alert", "{\"body\":\"Maintenance tonight\"}");
        // For a system message the notification title is the alert body, while the detail screen
        // must show the server's full text for message 3001.
        Activity detail = tapped(delivered, "Maintenance tonight");
        // Waits until the detail loaded from the server shows the message's full text, then
        // asserts it.
        SignedIn.until(() -> shows(detail.getWindow().getDecorView(), "The cloud service will be under maintenance on 2026-12-20 from 02:00 to 04:00."));
        assertTrue(shows(detail.getWindow().getDecorView(), "The cloud service will be under maintenance on 2026-12-20 from 02:00 to 04:00."));
    }

    @Test
    public void aPersonalPushNotifiesAndItsTapOpensTheMessage() throws Exception {
        Bundle delivered = new Bundle();
        delivered.putString("from", "push");
        delivered.putString("collapse_key", "{\"msgSource\":\"USER\",\"msgId\":\"4001\",\"msgType\":\"deviceAdd\","
                + "\"msgDeviceId\":\"5E0A00000002\",\"title\":\"Device added\",\"alert\":{\"body\":\"Garage Recorder was added\"}}");
        // For a personal message the notification title is the title field, not the body.
        Activity detail = tapped(delivered, "Device added");
        SignedIn.until(() -> shows(detail.getWindow().getDecorView(), "Garage Recorder was added to your account."));
        assertTrue(shows(detail.getWindow().getDecorView(), "Garage Recorder was added to your account."));
    }

    /** Hands the push to the messaging service, checks its notification's title, taps it: the detail screen the main screen opens. */
    private static Activity tapped(Bundle delivered, String title) throws Exception {
        // the app's providers keep the context they were first given (one per process), which starts screens through
        // the instrumentation of the test that made it: the screens an earlier test started there go
        ContextWrapper providers = (ContextWrapper) ProviderLocator.getAppProvider().getContext().getApplicationContext();
        // Reaches the instrumentation behind the providers' base context through that context's
        // main thread, using reflection because neither is public.
        ShadowInstrumentation started = shadowOf((Instrumentation) ReflectionHelpers.callInstanceMethod(
                ReflectionHelpers.getField(providers.getBaseContext(), "mMainThread"), "getInstrumentation"));
        // Each call removes one intent, so the empty loop drains the queue and only screens
        // started by this test are seen below.
        while (ReflectionHelpers.callInstanceMethod(started, "getNextStartedActivity") != null) {
        }
        Robolectric.setupService(ReceivePushMsgService.class).onMessageReceived(new RemoteMessage(delivered));
        Context app = ApplicationProvider.getApplicationContext();
        // Both kinds of message are expected under notification id 2001.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2001);
        assertNotNull(notification);
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildActivity(PushDispatcherActivity.class, tap).setup();
        // The dispatcher starts the main screen through the application, so its intent is read
        // from there.
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(MainActivity.class, main).setup();

        Intent[] opened = {null};
        // Polls both queues until a start of PushDetailActivity appears; any other intent is taken
        // off the queue and dropped.
        SignedIn.until(() -> {
            Intent next = ReflectionHelpers.callInstanceMethod(started, "getNextStartedActivity");
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null && PushDetailActivity.class.getName().equals(next.getComponent().getClassName())) {
                opened[0] = next;
            }
            return opened[0] != null;
        });
        // The detail screen is built from the captured intent so it gets the message extras.
        return Robolectric.buildActivity(PushDetailActivity.class, opened[0]).setup().get();
    }

    // Depth-first search that returns true at the first TextView whose text equals text exactly;
    // any other view that is not a ViewGroup counts as a miss.
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
