package com.mm.android.playmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.mm.android.mobilecommon.entity.ChannelUuid;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.TalkEvents;
import com.mm.android.playmodule.playback.LocalFilePlayFragment;
import com.mm.android.playmodule.playback.RealPlayFragment;
import com.mm.android.playmodule.playback2.FilePlaybackFragment;
import com.mm.android.playmodule.playback2.MediaPlayBaseFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import shared.module.core.media.store.LocalFileDataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The play screen (MediaPlayActivity) as the device list and "my files" open it, over the media
 * SDK stand-in's play window.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayActivityTest {
    private static final String SN = "CAM0000001";
    private static final String ONLINE = "lc.player.property.PROPERTY_CHANNEL_ONLINE";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen last opened. */
    static ActivityController<MediaPlayActivity> screen;

    private static MediaPlayBaseFragment open(Intent intent) {
        screen = Robolectric.buildActivity(MediaPlayActivity.class, intent).setup();
        MediaPlayActivity activity = screen.get();
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MediaPlayBaseFragment) {
                return (MediaPlayBaseFragment) f;
            }
        }
        throw new AssertionError("no play fragment shown");
    }

    private static Intent intent() {
        return new Intent(ApplicationProvider.getApplicationContext(), MediaPlayActivity.class);
    }

    /** The phone is on Wi-Fi and the device list has loaded one camera with channel 0 (returned). */
    static DHChannel cameraInList(String status) {
        ConnectivityManager cm = (ConnectivityManager) ApplicationProvider.getApplicationContext()
                .getSystemService("connectivity");
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DHChannel channel = new DHChannel();
        channel.setDeviceId(SN);
        channel.setChannelId("0");
        channel.setChannelName("Door");
        channel.setStatus(status);
        DHDevice device = new DHDevice();
        device.setDeviceId(SN);
        device.setName("Door");
        device.setStatus(status);
        device.setChannelNum(1);
        List<DHChannel> channels = new ArrayList<>();
        channels.add(channel);
        device.setNetChannels(channels);
        ProviderLocator.getDeviceCacheManager().addDevice(device);
        return channel;
    }

    /** Opens live video of the camera's channel 0, as a tap on its preview does: it plays as the screen resumes. */
    static LCVideoView openLiveAndPlay() {
        MediaPlayBaseFragment fragment = open(intent().putExtra("IS_VIDEO_ONLINE", true)
                .putExtra("CHANNEL_UUID", ChannelUuid.create(SN, "0", "owner")));
        assertTrue(fragment instanceof RealPlayFragment);
        return fragment.getVideoView();
    }

    /** Job 1: a live channel plays in the screen's video view. */
    @Test
    public void liveChannelReachesPlaying() {
        cameraInList("online");
        LCVideoView view = openLiveAndPlay();
        assertTrue(view.getBooleanProperty(0, ONLINE));
        assertEquals(PlayState.PLAYING, view.getPlayState(0));
    }

    /** A camera that can be closed, and is open (status off), plays; closed (status on), it doesn't. */
    @Test
    public void anOpenCameraThatCanBeClosedPlays() {
        DHChannel channel = cameraInList("online");
        channel.setAbility("CloseCamera");
        channel.setCameraStatus(DHChannel.CameraStatus.off.name());
        assertEquals(PlayState.PLAYING, openLiveAndPlay().getPlayState(0));
        channel.setCameraStatus(DHChannel.CameraStatus.on.name());
        assertNotEquals(PlayState.PLAYING, openLiveAndPlay().getPlayState(0));
    }

    /** The live view stops when the network goes down and plays again when it is back. */
    @Test
    public void liveViewFollowsTheNetwork() {
        cameraInList("online");
        LCVideoView view = openLiveAndPlay();
        org.greenrobot.eventbus.EventBus.getDefault().post(new TalkEvents(false, "null", "WIFI"));
        idle();
        assertNotEquals(PlayState.PLAYING, view.getPlayState(0));
        org.greenrobot.eventbus.EventBus.getDefault().post(new TalkEvents(true, "WIFI", "null"));
        idle();
        assertEquals(PlayState.PLAYING, view.getPlayState(0));
    }

    /**
     * On mobile data the live view asks first: cancelled, the window stays stopped; its play button
     * asks again, and allowed once, it plays and its wait closes.
     */
    @Test
    public void mobileDataPlaysOnceAllowed() {
        cameraInList("online");
        ConnectivityManager cm = (ConnectivityManager) ApplicationProvider.getApplicationContext().getSystemService("connectivity");
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        LCVideoView view = openLiveAndPlay();
        choose(2);
        assertNotEquals(PlayState.PLAYING, view.getPlayState(0));
        for (int i = 0; i < view.getChildCount(); i++) {
            View play = view.getChildAt(i).findViewById(ViewIds.btn_action);
            if (play != null && play.isShown()) {
                play.performClick();
            }
        }
        idle();
        choose(1);
        assertEquals(PlayState.PLAYING, view.getPlayState(0));
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps row n of the mobile data prompt. */
    private static void choose(int n) {
        androidx.fragment.app.DialogFragment prompt = (androidx.fragment.app.DialogFragment) screen.get()
                .getSupportFragmentManager().findFragmentByTag("MobileAlertDialog");
        androidx.recyclerview.widget.RecyclerView rows = prompt.getView().findViewById(com.mm.android.yale.R.id.rv_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        rows.getChildAt(n).performClick();
        idle();
    }

    /** An offline channel is locked: the window is marked offline and never starts playing. */
    @Test
    public void offlineChannelDoesNotPlay() {
        cameraInList("offline");
        LCVideoView view = openLiveAndPlay();
        assertFalse(view.getBooleanProperty(0, ONLINE));
        assertNotEquals(PlayState.PLAYING, view.getPlayState(0));
    }

    private MediaPlayBaseFragment openFile(File file) {
        MediaPlayBaseFragment fragment = open(intent().putExtra("IS_LOCAL_FILE_PLAY_BACK", true)
                .putExtra("file_path", file.getAbsolutePath()));
        assertTrue(fragment instanceof FilePlaybackFragment);
        return fragment;
    }

    /** Job 2: a recording saved on the phone plays, pauses and plays on with the play button. */
    @Test
    public void localRecordPlaysPausesAndResumes() throws Exception {
        File file = folder.newFile("cam1_20240101.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        MediaPlayBaseFragment fragment = openFile(file);
        LCVideoView view = fragment.getVideoView();
        View play = fragment.getView().findViewById(PlayModuleResourceIds.play_button);
        play.performClick();
        idle();
        assertEquals(PlayState.PLAYING, view.getPlayState(0));
        play.performClick();
        idle();
        assertEquals(PlayState.PAUSE, view.getPlayState(0));
        play.performClick();
        idle();
        assertEquals(PlayState.PLAYING, view.getPlayState(0));
    }

    /** A corridor recording saved on the phone opens in its own screen and plays with the play button, its end label a time. */
    @Test
    public void localCorridorRecordOpensAndPlays() throws Exception {
        File file = folder.newFile("cam1_20240101_LCORRIDOR_Door.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        MediaPlayBaseFragment fragment = open(intent().putExtra("IS_LOCAL_FILE_PLAY_BACK", true)
                .putExtra("file_path", file.getAbsolutePath()));
        assertTrue(fragment instanceof LocalFilePlayFragment);
        fragment.getView().findViewById(PlayModuleResourceIds.play_button).performClick();
        idle();
        assertEquals(PlayState.PLAYING, fragment.getVideoView().getPlayState(0));
        assertEquals("00:00:00", ((android.widget.TextView) fragment.getView().findViewById(PlayModuleResourceIds.end_time_text)).getText().toString());
    }

    /** A recording whose file is gone does not play; the screen then closes with its fragments. */
    @Test
    public void missingRecordDoesNotPlay() {
        MediaPlayBaseFragment fragment = openFile(new File(folder.getRoot(), "gone.mp4"));
        fragment.getView().findViewById(PlayModuleResourceIds.play_button).performClick();
        idle();
        assertNotEquals(PlayState.PLAYING, fragment.getVideoView().getPlayState(0));
        screen.pause().stop().destroy();
        idle();
        assertTrue(screen.get().isDestroyed());
    }

    /** Job 4: the quality and sound buttons show the stream and sound state that a tap sets. */
    @Test
    public void qualityAndSoundShowTheirState() {
        cameraInList("online");
        LCVideoView view = openLiveAndPlay();
        View root = screen.get().findViewById(android.R.id.content);
        View quality = root.findViewById(com.mm.android.yale.R.id.iv_toolbar_definition);
        View sound = root.findViewById(com.mm.android.yale.R.id.iv_toolbar_sound);
        boolean hd = quality.isSelected();
        int shown = shownColour(quality);
        quality.performClick();
        idle();
        assertEquals(!hd, quality.isSelected());
        assertNotEquals(shown, shownColour(quality));
        boolean on = view.isSoundOpened(0);
        shown = shownColour(sound);
        sound.performClick();
        idle();
        assertEquals(!on, view.isSoundOpened(0));
        assertEquals(!on, sound.isSelected());
        assertNotEquals(shown, shownColour(sound));
    }

    private static int shownColour(View button) {
        return ((android.graphics.drawable.GradientDrawable) ((android.widget.ImageView) button).getDrawable().getCurrent())
                .getColor().getDefaultColor();
    }

    /** Mounts external storage with room to spare and grants the storage permissions. */
    private static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Job 3: a snapshot and a recording of live video land in the local files. */
    @Test
    public void snapshotAndRecordingLandInLocalFiles() throws Exception {
        mountStorage();
        cameraInList("online");
        LCVideoView view = openLiveAndPlay();
        View root = screen.get().findViewById(android.R.id.content);
        assertEquals(View.VISIBLE, root.findViewById(PlayModuleResourceIds.bottom_tool_bar).getVisibility());
        Thread.sleep(600); // the toolbar ignores a click within 500 ms of the one before (ClickUtils)
        root.findViewById(com.mm.android.yale.R.id.iv_toolbar_capture).performClick();
        idle();
        Thread.sleep(600);
        root.findViewById(com.mm.android.yale.R.id.iv_toolbar_record).performClick();
        idle();
        assertTrue(view.isRecording(0));
        Thread.sleep(600);
        root.findViewById(com.mm.android.yale.R.id.iv_toolbar_record).performClick();
        idle();
        LocalFileDataManager files = LocalFileDataManager.getInstance(ApplicationProvider.getApplicationContext());
        files.refresh();
        assertEquals(1, files.getPhotoPaths().size());
        assertEquals(1, files.getVideoPaths().size());
    }

    /** While live video records, the window's record time counts the seconds. */
    @Test
    public void recordTimeCountsWhileRecording() {
        mountStorage();
        cameraInList("online");
        LCVideoView view = openLiveAndPlay();
        View root = screen.get().findViewById(android.R.id.content);
        root.findViewById(com.mm.android.yale.R.id.iv_toolbar_record).performClick();
        idle();
        assertTrue(view.isRecording(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        ArrayList<View> shown = new ArrayList<>();
        root.findViewsWithText(shown, "00:00:03", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
    }

    /** Job 2: a recorder's channels open with the title and tool bars shown. */
    @Test
    public void aRecordersChannelsOpenWithTheBarsShown() {
        cameraInList("online");
        DHChannel second = new DHChannel();
        second.setDeviceId(SN);
        second.setChannelId("1");
        second.setChannelName("Yard");
        second.setStatus("online");
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(SN);
        device.getNetChannels().add(second);
        device.setChannelNum(2);
        ProviderLocator.getDeviceCacheManager().addDevice(device);
        ArrayList<String> uuids = new ArrayList<>();
        uuids.add(ChannelUuid.create(SN, "0", "owner"));
        uuids.add(ChannelUuid.create(SN, "1", "owner"));
        MediaPlayBaseFragment fragment = open(intent().putExtra("IS_VIDEO_ONLINE", true).putStringArrayListExtra("CHANNEL_UUID_ARRAY", uuids));
        assertEquals(View.VISIBLE, fragment.getView().findViewById(PlayModuleResourceIds.bottom_tool_bar).getVisibility());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(PlayModuleResourceIds.title).getVisibility());
    }

    /** A new intent that reaches the screen in the background opens its video when the screen is back. */
    @Test
    public void aNewIntentWhileInTheBackgroundOpensItsVideo() {
        cameraInList("online");
        openLiveAndPlay();
        screen.pause().stop();
        screen.newIntent(intent().putExtra("IS_VIDEO_ONLINE", true).putExtra("CHANNEL_UUID", ChannelUuid.create(SN, "0", "owner")));
        screen.restart().start().resume();
        idle();
        Fragment shown = screen.get().getSupportFragmentManager().findFragmentById(PlayModuleResourceIds.ResId.SINGLE_PLAY_LAYOUT_ID);
        assertEquals(PlayState.PLAYING, ((RealPlayFragment) shown).getVideoView().getPlayState(0));
    }
}
