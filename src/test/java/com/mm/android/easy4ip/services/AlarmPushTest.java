/*
 * Follows an alarm push from end to end. A Firebase RemoteMessage whose collapse_key holds the
 * alarm as JSON goes to the push service, which must post notification 2001. The notification's
 * saved tap intent opens the dispatcher, which starts the main screen with isPushStart and the
 * message. The main screen then opens the alarm's playback screen with that message.
 * SignedIn.start brings the server up already signed in before each test.
 */
package com.mm.android.easy4ip.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;

import cloudserver.CloudServer;

import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.easy4ip.message.PushDispatcherActivity;
import com.mm.android.messagemodule.SignedIn;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A cloud camera's alarm pushed to the app: a notification, whose tap opens the main screen, which opens the alarm. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPushTest {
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
    public void anAlarmPushNotifiesAndItsTapOpensTheApp() throws Exception {
        Bundle delivered = new Bundle();
        delivered.putString("from", "push");
        // The whole alarm rides in collapse_key as escaped JSON; msgId 1002 must come back as the
        // message id, and the device name on the body's first line as its name.
        delivered.putString("collapse_key", "{\"msgId\":\"1002\",\"msgType\":\"human\",\"msgDeviceId\":\"5E0A00000001\","
                + "\"msgChannelId\":\"0\",\"msgDeviceTime\":\"1797239560\",\"title\":\"Person detected\","
                + "\"alert\":{\"body\":\"Front Door\\nPerson detected\"}}");
        ReceivePushMsgService service = Robolectric.setupService(ReceivePushMsgService.class);
        service.onMessageReceived(new RemoteMessage(delivered));

        Context app = ApplicationProvider.getApplicationContext();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 2001 is the notification id the service is expected to post under.
        Notification notification = shadowOf(manager).getNotification(2001);
        assertNotNull(notification);
        // contentIntent is a PendingIntent; its shadow returns the intent it wraps without sending
        // it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushDispatcherActivity.class.getName(), tap.getComponent().getClassName());
        UniAlarmMessageInfo message = (UniAlarmMessageInfo) tap.getSerializableExtra("message");
        assertEquals("Front Door", message.getName());

        Robolectric.buildActivity(PushDispatcherActivity.class, tap).setup();
        // The dispatcher starts the main screen through the application, so the next started
        // activity is read there.
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.mm.android.easy4ip.MainActivity", main.getComponent().getClassName());
        assertEquals(true, main.getBooleanExtra("isPushStart", false));
        assertEquals(1002, ((UniAlarmMessageInfo) main.getSerializableExtra("message")).getId());

        // the main screen opens the alarm's own screen (a person alarm: its playback)
        Robolectric.buildActivity(com.mm.android.easy4ip.MainActivity.class, main).setup();
        // A one-element array, so the lambda can store the intent it finds.
        Intent[] opened = {null};
        // Polls until a started activity carrying MESSAGE_INFO appears.
        SignedIn.until(() -> {
            // the app's providers keep the context they were first given (one per process)
            Intent next = shadowOf((android.app.Application) ProviderLocator.getAppProvider().getContext().getApplicationContext())
                    .getNextStartedActivity();
            if (next == null) {
                // Falls back to the current application's own queue of started activities.
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // Started intents without MESSAGE_INFO are taken off the queue and skipped.
            if (next != null && next.getSerializableExtra("MESSAGE_INFO") != null) {
                opened[0] = next;
            }
            return opened[0] != null;
        });
        assertEquals(1002, ((UniAlarmMessageInfo) opened[0].getSerializableExtra("MESSAGE_INFO")).getId());
        assertEquals("com.mm.android.playmodule.SinglePlayActivity", opened[0].getComponent().getClassName());
    }
}
