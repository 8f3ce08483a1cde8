package com.mm.android.deviceaddmodule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.entity.AddApResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Adding an accessory to a gateway: the gateway pairs it, and the add result then finds it there. */
@RunWith(RobolectricTestRunner.class)
public class AddAccessoryTest {
    /**
     * The same gateway is used for the query and the add, so the second query reads what the add
     * created.
     */
    private static final String GATEWAY = "5E0A00000013";

    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        // Started before the sign-in below and stopped in tearDown.
        server = AppOnStandIn.start();
        ProviderLocator.getAccountProvider().checkUser("tester@example.com", "Test1234", 10000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The answer a flow request gives its handler, waited for on the main looper. */
    private static Message answer(java.util.function.Consumer<Handler> request) throws InterruptedException {
        // A one-element array lets the anonymous handler hand its message out, since a captured
        // local must stay effectively final.
        final Message[] got = new Message[1];
        request.accept(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied because the looper recycles the delivered message once handleMessage
                // returns.
                got[0] = Message.obtain(msg);
            }
        });
        // At most 200 rounds of idle plus a 50 ms sleep, about 10 s; with no message it returns
        // null and the caller's .what throws NullPointerException.
        for (int i = 0; i < 200 && got[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return got[0];
    }

    @Test
    public void anAccessoryAddedToTheGatewayIsFoundThere() throws Exception {
        DeviceAddManager manager = DeviceAddManager.getInstance();
        // Before any add, the query's message carries what 2.
        assertEquals(2, answer(h -> manager.queryAddApResult(GATEWAY, "9", h)).what);

        assertEquals(1, answer(h -> manager.addApDevice(GATEWAY, "9", "DoorContact", "ARD-1", h)).what);
        // The add answers with what 1, and the repeated query's AddApResult now names the
        // accessory "ARD-1".
        assertEquals("ARD-1", ((AddApResult) answer(h -> manager.queryAddApResult(GATEWAY, "9", h)).obj).getApName());
    }
}
