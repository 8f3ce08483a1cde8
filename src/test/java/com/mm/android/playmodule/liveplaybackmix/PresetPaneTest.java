package com.mm.android.playmodule.liveplaybackmix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.lorreno.videoview.LCVideoView;
import com.mm.android.mobilecommon.entity.ChannelUuid;
import com.mm.android.mobilecommon.entity.CollectionPointInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.android.playmodule.MediaPlayActivity;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.playback2.LivePlaybackFragment;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Properties;

/** The live screen's pan/tilt button opens the PTZ pane, whose presets page saves and lists a preset. */
@RunWith(RobolectricTestRunner.class)
public class PresetPaneTest {
    private static final String SN = "5E0A00000001";
    private CloudServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void savePreset(FragmentManager manager, String name) throws InterruptedException {
        View pane = manager.findFragmentById(R.id.pm_playback_panorama_fragment).getView();
        pane.findViewById(R.id.add_collection).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) manager.findFragmentByTag(LivePlaybackMixFragment.class.getName());
        ((EditText) dialog.getView().findViewById(R.id.name_edit)).setText(name);
        dialog.getView().findViewById(R.id.confirm).performClick();
        idle();
    }

    @Test
    public void presetIsSavedAndListed() throws Exception {
        server = AppOnStandIn.startWithDevices();
        Application app = ApplicationProvider.getApplicationContext();
        Properties config = OEMMoudle.loadConfig("oem_config_server", app);
        config.setProperty("serverAddress", server.getAddress());
        config.setProperty("playMode", "1");
        OemConfigManager.init(app, config);
        Intent intent = new Intent(app, MediaPlayActivity.class).putExtra("IS_VIDEO_ONLINE", true)
                .putExtra("CHANNEL_UUID", ChannelUuid.create(SN, "0", "owner"));
        MediaPlayActivity activity = Robolectric.buildActivity(MediaPlayActivity.class, intent).setup().get();
        idle();
        FragmentManager manager = activity.getSupportFragmentManager();
        LivePlaybackFragment live = null;
        for (Fragment f : manager.getFragments()) {
            if (f instanceof LivePlaybackFragment) {
                live = (LivePlaybackFragment) f;
            }
        }
        // The window's channel and device, as a live presenter stores them when it plays the channel.
        LCVideoView view = live.getVideoView();
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(SN);
        view.setSerializableProperty(0, "deviceInfo", device);
        view.setSerializableProperty(0, "channelInfo", device.getNetChannels().get(0));

        withText(live.getView().findViewById(R.id.ptz_toolbar), "\u271A").performClick();
        idle();
        View pane = manager.findFragmentById(R.id.pm_playback_panorama_fragment).getView();
        withText(pane, "Presets").performClick();
        idle();
        savePreset(manager, "Gate");

        List<CollectionPointInfo> points = ProviderLocator.getSaasProvider().listCollectionPoints(SN, "0", 10000);
        assertEquals(1, points.size());
        assertEquals("Gate", points.get(0).getName());
        assertTrue(pane.findViewById(R.id.collection_list).isShown());

        // a name already saved is refused before anything is sent
        savePreset(manager, "Gate");
        assertEquals(app.getString(R.string.favoriteNameExists), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ProviderLocator.getSaasProvider().listCollectionPoints(SN, "0", 10000).size());
    }
}
