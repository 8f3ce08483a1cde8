package app.device.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;


import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.client.api.device.DeviceApi;
import app.provider.ProviderLocator;
import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

/** A channel's alarm messages listed and deleted as the alarm message screens do it; the latest one follows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlarmMessageApiTest {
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

    private List<UniAlarmMessageInfo> listDay() throws Exception {
        // Covers all of 14 Dec 2026 for channel "0", from 00:00:00 to 23:59:59. The last argument
        // is the same 15000 value every call here passes.
        return api.queryAlarmMessages("5E0A00000001", "0", "2026-12-14 00:00:00", "2026-12-14 23:59:59", -1, -1, 100, 15000);
    }

    @Test
    public void aDeletedMessageIsGoneFromTheList() throws Exception {
        List<UniAlarmMessageInfo> messages = listDay();
        assertEquals(2, messages.size());
        // The list comes newest first: of the two seeded messages, index 0 is id 1002.
        UniAlarmMessageInfo newest = messages.get(0);
        assertEquals(1002, newest.getId());
        assertEquals("human", newest.getAlarmMessageType());
        assertEquals("0", newest.getChildId());
        // The expected value is 09:12:40 local time converted to epoch milliseconds in the JVM's
        // default zone. So the test expects getTime to give that wall-clock time as an instant in
        // the same zone.
        assertEquals(LocalDateTime.of(2026, 12, 14, 9, 12, 40).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), newest.getTime());

        // A one-element id list; removeIds must report true for the delete to count.
        assertTrue(api.removeIds("5E0A00000001", "0", Collections.singletonList(1002L), 15000));
        messages = listDay();
        assertEquals(1, messages.size());
        // After the delete only the other seeded message, id 1001, remains.
        assertEquals(1001, messages.get(0).getId());

        UniChannelLatestMessageParams channel = new UniChannelLatestMessageParams();
        channel.setDeviceId("5E0A00000001");
        channel.setChannelIds(new ArrayList<>(Collections.singletonList("0")));
        // An empty AP id list is set alongside the one channel id, so only channel "0" is asked
        // about.
        channel.setApIds(new ArrayList<String>());
        UniChannelLatestMessageInfo latest = api.getLatestChannelMessages(Collections.singletonList(channel), true, 15000).get(0);
        assertEquals("0", latest.getChildId());
        assertEquals("Front Door", latest.getName());
        // After the delete, the latest message reported for the channel is no longer the deleted
        // "human" one.
        assertEquals("VideoMotion", latest.getAlarmMessageType());
    }
}
