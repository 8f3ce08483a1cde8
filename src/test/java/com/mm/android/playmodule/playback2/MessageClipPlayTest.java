package com.mm.android.playmodule.playback2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.messagemodule.SignedIn;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.playmodule.MediaPlayActivity;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.ViewIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A video message, opened from the message list, plays its own cloud record (asked for by id), its time moving on as it plays and its end shown. */
@RunWith(RobolectricTestRunner.class)
public class MessageClipPlayTest {
    private CloudServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theMessagesOwnRecordIsLoaded() throws Exception {
        server = AppOnStandIn.start();
        ProviderLocator.getAccountProvider().checkUser("tester@example.com", "Test1234", 10000);
        List<DHDeviceLite> lites = ProviderLocator.getDeviceService().getDeviceLiteList(-1, 128, "bindAndShare", "true", 20000);
        List<DHDevice> devices = ProviderLocator.getDeviceService().queryDeviceDetails(new ArrayList<BaseDeviceLite>(lites), 20000);
        for (DHDevice device : devices) {
            ProviderLocator.getDeviceCacheManager().addDevice(device);
        }
        // the seed's message 5002 of the Front Door camera, as the video message list opens it
        MediaPlayActivity player = play("5E0A00000001", 5002, "2002");
        MediaAlarmMessagePlaybackFragment shown = null;
        for (int i = 0; i < 100 && (shown == null || shown.recordInfo == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            for (Fragment fragment : player.getSupportFragmentManager().getFragments()) {
                shown = fragment instanceof MediaAlarmMessagePlaybackFragment ? (MediaAlarmMessagePlaybackFragment) fragment : shown;
            }
        }
        assertEquals(2002L, shown.recordInfo.getId());

        // as the clip plays, the media SDK reports its play time: the bar's time moves on from the reset
        TextView time = shown.portraitToolBar.findViewById(PlayModuleResourceIds.start_time_text);
        for (int i = 0; i < 50 && time.getText().toString().equals("00:00:00"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        assertNotEquals("00:00:00", time.getText().toString());
        // while it plays, the end label shows the record's end (the seed's 09:13:05)
        assertEquals("09:13:05", ((TextView) shown.portraitToolBar.findViewById(PlayModuleResourceIds.end_time_text)).getText().toString());
    }

    @Test
    public void aHubsClipPlaysToItsRecordsEnd() throws Exception {
        server = SignedIn.start("hub-clip.json");
        // a hub's video message opens the corridor playback screen (MediaPlayActivity picks it for a hub)
        MediaPlayActivity player = play("5E0A00000009", 5009, "2009");
        TextView time = player.findViewById(PlayModuleResourceIds.start_time_text);
        SignedIn.until(() -> !time.getText().toString().matches("00:00:00|10:40:00"));
        assertNotEquals("10:40:00", time.getText().toString());
        assertEquals("10:40:30", ((TextView) player.findViewById(PlayModuleResourceIds.end_time_text)).getText().toString());
    }

    /** The cover icon of a message without detect results opens the message's picture. */
    @Test
    public void theCoverIconOpensTheMessagesPicture() throws Exception {
        server = AppOnStandIn.start();
        ProviderLocator.getAccountProvider().checkUser("tester@example.com", "Test1234", 10000);
        MediaPlayActivity player = play("5E0A00000001", 5002, "2002");
        shadowOf(Looper.getMainLooper()).idle();
        player.findViewById(ViewIds.iv_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(player.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** On Wi-Fi, opens the device's video message as the video message list does. */
    private static MediaPlayActivity play(String deviceId, long id, String recordId) {
        ConnectivityManager network = (ConnectivityManager) ApplicationProvider.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        UniAlarmMessageInfo message = new UniAlarmMessageInfo();
        message.setDeviceId(deviceId);
        message.setChildId("0");
        message.setId(id);
        message.setRecordId(recordId);
        message.setRegion("");
        Intent play = new Intent(ApplicationProvider.getApplicationContext(), MediaPlayActivity.class)
                .putExtra("IS_MESSAGE_PLAY_BACK", true).putExtra("is_message_switch_support", false)
                .putExtra("MESSAGE_INFO", message).putExtra("message_id", id);
        return Robolectric.buildActivity(MediaPlayActivity.class, play).setup().get();
    }
}
