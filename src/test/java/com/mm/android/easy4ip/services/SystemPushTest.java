package com.mm.android.easy4ip.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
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

/** A system message pushed to the app (its data all strings): a notification, whose tap opens the message's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class SystemPushTest {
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
        Robolectric.setupService(ReceivePushMsgService.class).onMessageReceived(new RemoteMessage(delivered));

        Context app = ApplicationProvider.getApplicationContext();
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2001);
        assertNotNull(notification);
        assertEquals("Maintenance tonight", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildActivity(PushDispatcherActivity.class, tap).setup();
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(MainActivity.class, main).setup();

        Intent[] opened = {null};
        SignedIn.until(() -> {
            // the app's providers keep the context they were first given (one per process)
            Intent next = shadowOf((android.app.Application) ProviderLocator.getAppProvider().getContext().getApplicationContext())
                    .getNextStartedActivity();
            if (next != null && PushDetailActivity.class.getName().equals(next.getComponent().getClassName())) {
                opened[0] = next;
            }
            return opened[0] != null;
        });
        Activity detail = Robolectric.buildActivity(PushDetailActivity.class, opened[0]).setup().get();
        SignedIn.until(() -> shows(detail.getWindow().getDecorView(), "The cloud service will be under maintenance on 2026-12-20 from 02:00 to 04:00."));
        assertTrue(shows(detail.getWindow().getDecorView(), "The cloud service will be under maintenance on 2026-12-20 from 02:00 to 04:00."));
    }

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
