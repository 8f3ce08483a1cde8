/*
 * Asks the message provider, with a local CloudServer holding its seeded device list, for a
 * capture message's pictures. It then checks the reply that arrives on a main-looper Handler: what
 * is 1 and the first picture is a PNG data URI.
 */
package com.mm.android.playmodule.playback2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A linked capture's pictures, as the alarm playback loads them (MediaAlarmMessagePlaybackFragment.loadAlarmThumbnail shows the first). */
@RunWith(RobolectricTestRunner.class)
public class LinkedCapturePlayTest {
    private CloudServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theLinkedCaptureHasItsPicture() throws Exception {
        server = AppOnStandIn.startWithDeviceList();
        // the seed's capture 1004 on the Garage Recorder, linked to the Driveway's alarm 1003
        UniAlarmMessageInfo capture = new UniAlarmMessageInfo();
        capture.setDeviceId("5E0A00000002");
        capture.setChildId("0");
        capture.setId(1004);
        // A one-element array lets the anonymous Handler pass the reply back to the test.
        final Message[] reply = new Message[1];
        ProviderLocator.getMessageProvider().loadAlarmPictures(capture, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because Android recycles a Message once handleMessage
                // returns.
                reply[0] = Message.obtain(msg);
            }
        });
        // Polls up to 200 rounds of 25 ms, about 5 s, stopping as soon as the reply is in.
        for (int i = 0; i < 200 && reply[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(1, reply[0].what);
        assertTrue(((List<String>) reply[0].obj).get(0).startsWith("data:image/png"));
    }
}
