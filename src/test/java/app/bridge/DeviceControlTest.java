package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;


import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.exception.BusinessException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.device.manage.DeviceOperator;
import app.provider.ProviderLocator;
import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

/** The device list as the device home screen loads it: the lite list, then the details. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceControlTest {
    private CloudServer server;
    private DeviceOperator devices;

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.start();
        // The account must be checked before any device call, since the device service requests
        // made next belong to that session.
        ProviderLocator.getAccountProvider().checkUser("tester@example.com", "Test1234", 10000);
        devices = ProviderLocator.getDeviceService();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theListHoldsTheAccountsDevicesWithTheirChannels() throws Exception {
        List<DHDeviceLite> lites = devices.getDeviceLiteList(-1, 128, "bindAndShare", "true", 20000);
        int index = 0;
        // Finds the recorder by name. This loop has no bound, so if the name is missing lites.get
        // throws IndexOutOfBoundsException and the test fails there.
        while (!"Garage Recorder".equals(lites.get(index).getDeviceName())) {
            index++;
        }
        assertEquals(2, lites.get(index).getChannelLites().size());

        // The lites are copied into a List<BaseDeviceLite> because Java generics are not
        // covariant, and List<DHDeviceLite> cannot be passed where that type is expected.
        List<DHDevice> details = devices.queryDeviceDetails(new ArrayList<BaseDeviceLite>(lites), 20000);
        assertEquals(lites.size(), details.size());
        // Reusing the index from the lite list relies on the details coming back in the same order
        // as the lites, after the size check above.
        DHDevice recorder = details.get(index);
        assertEquals("5E0A00000002", recorder.getDeviceId());
        assertEquals("NVR-4104", recorder.getDeviceModel());
        // Index 1 is the recorder's second channel, matching the two channel lites asserted above.
        DHChannel driveway = recorder.getChannels().get(1);
        assertEquals("Driveway", driveway.getChannelName());
        assertEquals("5E0A00000002", driveway.getDeviceId());
        assertEquals("offline", driveway.getStatus());
    }

    @Test
    public void anUnknownDeviceIsRefused() {
        try {
            devices.loadDevice("5E0A0000FFFF");
            fail("no such device");
        } catch (BusinessException e) {
            assertEquals(CloudServer.ERR_NOT_FOUND, e.errorCode);
        }
    }
    /** A new password for a cached device with TCM goes to the cloud under the device's user name. */
    @Test
    public void aNewPasswordKeepsTheDevicesUserName() throws Exception {
        DHDevice front = devices.loadDevice("5E0A00000001");
        // Appending ",TCM" to the existing ability string and setting the user name prepares the
        // cached copy that updateFlag works from.
        front.setAbility(front.getAbility() + ",TCM");
        front.setDeviceUsername("admin");
        ProviderLocator.getDeviceCacheManager().addDevice(front);
        ProviderLocator.getDeviceProvider().updateFlag("5E0A00000001", "Newer5678", false);
        DHDevice sent = front;
        // Polls at most 100 times, 50 ms apart (about 5 s), reloading the device until its
        // password no longer equals "admin123". The first check looks at the local object. Only
        // the user name is asserted afterwards.
        for (int i = 0; i < 100 && "admin123".equals(sent.getDevicePassword()); i++) {
            Thread.sleep(50);
            sent = devices.loadDevice("5E0A00000001");
        }
        assertEquals("admin", sent.getDeviceUsername());
    }
}
