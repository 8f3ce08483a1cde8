/*
 * Checks that a two-channel recorder, placed in the device cache and opened in MediaPlayActivity
 * by its channel UUIDs, plays in windows of one LCVideoView. Both tests go through openRecorder,
 * which marks Wi-Fi as connected, builds and caches the device, starts the activity and returns
 * the RealPlayFragment's video view. The first test also reads back the channels that openRecorder
 * appended to its list argument.
 */
package com.mm.android.playmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;

import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.LCDevice;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.command.CloudRecordCamera;
import com.mm.android.mobilecommon.entity.ChannelUuid;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.playmodule.playback.RealPlayFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** Job 11: a recorder's channels, opened together from the device list, play in windows of one page. */
@RunWith(RobolectricTestRunner.class)
public class MultiWindowPlayTest {
    /**
     * Serial number used for the cached device, both channels, their UUIDs and the cloud record
     * camera, so all of them point at one recorder.
     */
    private static final String SN = "NVR0000001";

    @Test
    public void recorderChannelsPlayInTheirOwnWindows() {
        List<DHChannel> channels = new ArrayList<>();
        // openRecorder appends the channels it creates to this list, so index 0 is Garage and
        // index 1 is Driveway, in the order the windows should show them.
        LCVideoView view = openRecorder(channels);

        assertFalse(view.isMaximized());
        // Window win must be playing the channel at the same list index, compared by name through
        // the view's channelInfo property; there are two windows because the device has two
        // channels.
        for (int win = 0; win < 2; win++) {
            assertEquals(PlayState.PLAYING, view.getPlayState(win));
            assertEquals(channels.get(win).getChannelName(), ((DHChannel) view.getSerializableProperty(win, "channelInfo")).getChannelName());
        }
    }

    @Test
    public void channelIsAddedBesideACloudRecord() {
        LCVideoView view = openRecorder(new ArrayList<DHChannel>());
        // Window 1 holds a cloud record before a live channel goes into window 2, so the channel
        // is added beside a window of another kind.
        view.addCloudRecordCamera(1, new CloudRecordCamera(SN, 1));
        LCChannel channel = new LCChannel(new LCDevice("IPC0000002", false), 0, 0, "owner");

        view.addChannel(2, channel);

        // assertSame checks identity: the view must keep the very LCChannel passed in as window
        // 2's play source.
        assertSame(channel, view.getPlaySource(2));
    }

    /**
     * Returns the video view of the last RealPlayFragment among the activity's fragments, or null
     * if there is none.
     */
    private LCVideoView openRecorder(List<DHChannel> channels) {
        ConnectivityManager cm = (ConnectivityManager) ApplicationProvider.getApplicationContext().getSystemService("connectivity");
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DHDevice device = new DHDevice();
        device.setDeviceId(SN);
        device.setName("Garage Recorder");
        device.setStatus("online");
        device.setChannelNum(2);
        ArrayList<String> uuids = new ArrayList<>();
        for (String name : new String[]{"Garage", "Driveway"}) {
            DHChannel channel = new DHChannel();
            channel.setDeviceId(SN);
            // The id comes from the list size before the add, so ids run "0" and "1" when the list
            // starts empty.
            channel.setChannelId("" + channels.size());
            channel.setChannelName(name);
            channel.setStatus("online");
            uuids.add(ChannelUuid.create(SN, channel.getChannelId(), "owner"));
            channels.add(channel);
        }
        device.setNetChannels(channels);
        ProviderLocator.getDeviceCacheManager().addDevice(device);

        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MediaPlayActivity.class)
                .putExtra("IS_VIDEO_ONLINE", true).putStringArrayListExtra("CHANNEL_UUID_ARRAY", uuids);
        MediaPlayActivity activity = Robolectric.buildActivity(MediaPlayActivity.class, intent).setup().get();
        MediaPlayActivityTest.idle();
        LCVideoView view = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof RealPlayFragment) {
                view = ((RealPlayFragment) f).getVideoView();
            }
        }
        return view;
    }
}
