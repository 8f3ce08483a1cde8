package app.device.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.things.UnlockRecordInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import app.client.api.device.DeviceApi;
import app.provider.ProviderLocator;
import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

/** Device actions as the live view's siren and the lock's open button send them, read back as their screens read them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceActionsTest {
    private static final String LOCK = "5E0A00000010";
    private CloudServer server;
    private DeviceApi api;

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.start();
        ProviderLocator.getAccountProvider().checkUser("tester@example.com", "Test1234", 10000);
        api = ProviderLocator.getSaasProvider();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theSirenSoundsForItsSetTimeUntilStopped() throws Exception {
        // The timestamp strings step one second apart, from 080000 to 080001 to 080002, and the
        // server computes the countdown from them.
        assertEquals(30, api.querySoundCameraState(LOCK, "20261215T080000", 15000).getCountDownTime());
        SoundCameraStatusInfo sounding = api.checkSoundCameraStatus(LOCK, "20261215T080001", 15000);
        // One second after the start the countdown may have dropped but must still be in 26..30
        // and never above the set 30.
        assertTrue(sounding.getCountDownTime() > 25 && sounding.getCountDownTime() <= 30);
        assertTrue(sounding.isWhiteLightOn());

        // The test expects checkDevice to end the sounding, so the next status shows a zero
        // countdown and the light off.
        api.checkDevice(LOCK, 15000);
        SoundCameraStatusInfo stopped = api.checkSoundCameraStatus(LOCK, "20261215T080002", 15000);
        assertEquals(0, stopped.getCountDownTime());
        assertFalse(stopped.isWhiteLightOn());
    }

    @Test
    public void openingTheDoorLeavesAnUnlockRecord() throws Exception {
        assertTrue(api.startSearch(LOCK, 15000));
        // After the open, the first 20 records give three entries, and the third is a snapkey
        // unlock.
        List<UnlockRecordInfo> records = api.getUnlockRecords(LOCK, -1, 20, 0, 15000);
        assertEquals(3, records.size());
        assertEquals(UnlockRecordInfo.KeyType.snapkey, records.get(2).getType());
    }
}
