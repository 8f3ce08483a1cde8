/*
 * Saves a device's time setting through the device provider and then reads it back through
 * requestStatus. Both calls report by sending a Message to a Handler. into builds a main-looper
 * Handler that copies each delivered Message into a one-slot array. await drives the main looper
 * until that slot fills, so the save is confirmed before the read starts.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;


import com.mm.android.mobilecommon.entity.TimeSettingInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import app.device.manage.DeviceOperator;
import app.provider.ProviderLocator;
import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

/** A device's time zone saved as the device info screen saves it, then read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceTimeSettingTest {
    private CloudServer server;
    private DeviceOperator devices;

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.start();
        ProviderLocator.getAccountProvider().checkUser("tester@example.com", "Test1234", 10000);
        devices = ProviderLocator.getDeviceProvider();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Makes up to 500 rounds of idling the main looper and sleeping 20 ms, about 10 s in all. It
     * returns null on timeout, so the caller's .obj access then fails the test with a
     * NullPointerException.
     */
    private static Message await(final Message[] box) throws InterruptedException {
        for (int i = 0; i < 500 && box[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return box[0];
    }

    private static Handler into(final Message[] box) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The Looper recycles a Message after handleMessage returns, so a copy is kept
                // instead of the original.
                box[0] = Message.obtain(msg);
            }
        };
    }

    @Test
    public void aSavedTimeZoneIsReadBack() throws Exception {
        Message[] saved = new Message[1];
        // The values read back below show that the second argument comes back as the area index
        // "3", the third as time zone 8, and the fourth as the summer-time start.
        devices.saveTimeSetting("5E0A00000002", "3", "8", "03-29 02:00:00", "10-25 03:00:00", into(saved));
        assertEquals(Boolean.TRUE, await(saved).obj);

        Message[] read = new Message[1];
        devices.requestStatus("5E0A00000002", into(read));
        TimeSettingInfo info = (TimeSettingInfo) await(read).obj;
        assertEquals("3", info.getAreaIndex());
        assertEquals(8, info.getTimeZone());
        assertEquals("03-29 02:00:00", info.getBeginSunTime());
    }
}
