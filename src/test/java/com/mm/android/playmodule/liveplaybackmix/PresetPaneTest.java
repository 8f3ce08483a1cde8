package com.mm.android.playmodule.liveplaybackmix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.company.NetSDK.SimulatedDevice;
import com.company.NetSDK.SimulatedDevices;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.mm.android.mobilecommon.entity.ChannelUuid;
import com.mm.android.mobilecommon.entity.CollectionPointInfo;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.android.playmodule.MediaPlayActivity;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.liveplaybackmix.entity.FavAdapterItemBean;
import com.mm.android.playmodule.playback2.LivePlaybackFragment;
import com.mm.android.playmodule.ui.ImageViewWithTextLabelLayout;
import com.mm.android.playmodule.ui.VideoControlBar;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

/**
 * The live-playback screen (playMode=1) plays the channel; its pan/tilt button opens the PTZ pane,
 * whose rudder turns the camera and whose presets page saves and lists a preset.
 */
@RunWith(RobolectricTestRunner.class)
public class PresetPaneTest {
    private static final String SN = "5E0A00000001";
    private CloudServer server;

    @After
    public void tearDown() {
        server.stop();
        SimulatedDevices.clear();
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
        Application app = ApplicationProvider.getApplicationContext();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SimulatedDevice camera = ptzCamera();
        ActivityController<MediaPlayActivity> screen = openLive();
        FragmentManager manager = screen.get().getSupportFragmentManager();
        LivePlaybackFragment live = liveFragment(manager);
        // the window's Play button, then the screen plays as it resumes
        live.getView().findViewById(R.id.btn_action).performClick();
        screen.pause().resume();
        idle();
        LCVideoView view = live.getVideoView();
        assertEquals(PlayState.PLAYING, view.getPlayState(0));

        withText(live.getView().findViewById(R.id.ptz_toolbar), "\u271A").performClick();
        idle();
        View pane = manager.findFragmentById(R.id.pm_playback_panorama_fragment).getView();
        // a tap on the rudder's left turns the camera left (NetSDK command 2)
        View rudder = pane.findViewById(R.id.rudder);
        long now = SystemClock.uptimeMillis();
        rudder.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, rudder.getHeight() / 2f, 0));
        rudder.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 2, rudder.getHeight() / 2f, 0));
        idle();
        assertTrue(camera.ptzMoves.contains(2));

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

    /** A panorama URL query that fails after the PTZ pane was closed changes nothing and does not crash. */
    @Test
    public void panoramaUrlFailureAfterThePaneClosedIsDropped() throws Exception {
        ptzCamera();
        FragmentManager manager = openLive().get().getSupportFragmentManager();
        LivePlaybackFragment live = liveFragment(manager);
        View ptz = withText(live.getView().findViewById(R.id.ptz_toolbar), "\u271A");
        ptz.performClick();
        idle();
        LivePlaybackMixFragment mix = (LivePlaybackMixFragment) manager.findFragmentById(R.id.pm_playback_panorama_fragment);
        java.lang.reflect.Method query = LivePlaybackMixFragment.class.getDeclaredMethod("queryPanoramaUrl", int.class, boolean.class);
        query.setAccessible(true);
        query.invoke(mix, 0, false);
        Field field = LivePlaybackMixFragment.class.getDeclaredField("panoramaUrlHandler");
        field.setAccessible(true);
        android.os.Handler handler = (android.os.Handler) field.get(mix);
        ptz.performClick();
        idle();
        handler.handleMessage(handler.obtainMessage(2, 3036, 1));
        assertEquals(null, live.getVideoView().getSerializableProperty(0, "BUILD_PANORAMA_STATE"));
    }

    /** The preset settings page, as the presets page's settings button opens it, shows each preset's row. */
    @Test
    public void presetSettingsPageListsThePresets() throws Exception {
        server = AppOnStandIn.startWithDevices();
        ArrayList<FavAdapterItemBean> points = new ArrayList<>();
        points.add(new FavAdapterItemBean("Gate", "", SN));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CollectionPointSettingActivity.class)
                .putExtra("fav_point_list", points).putExtra("DEVICE_SNCODE", SN).putExtra("CHANNEL_INDEX", 0);
        ActivityController<CollectionPointSettingActivity> page = Robolectric.buildActivity(CollectionPointSettingActivity.class, intent).setup();
        idle();
        ListView list = page.get().findViewById(R.id.lv_fav_point);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Gate", ((TextView) row.findViewById(R.id.tv_fav_name)).getText().toString());
    }

    /** The live-playback screen (playMode=1) on the stand-in's camera, not yet playing. */
    private ActivityController<MediaPlayActivity> openLive() throws Exception {
        server = AppOnStandIn.startWithDevices();
        Application app = ApplicationProvider.getApplicationContext();
        Properties config = OEMMoudle.loadConfig("oem_config_server", app);
        config.setProperty("serverAddress", server.getAddress());
        config.setProperty("playMode", "1");
        OemConfigManager.init(app, config);
        Intent intent = new Intent(app, MediaPlayActivity.class).putExtra("IS_VIDEO_ONLINE", true)
                .putExtra("CHANNEL_UUID", ChannelUuid.create(SN, "0", "owner"));
        ActivityController<MediaPlayActivity> screen = Robolectric.buildActivity(MediaPlayActivity.class, intent).setup();
        idle();
        return screen;
    }

    private static LivePlaybackFragment liveFragment(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof LivePlaybackFragment) {
                return (LivePlaybackFragment) f;
            }
        }
        return null;
    }

    /**
     * Puts a light-mode query that is still running on the controller, runs the light switch's
     * reply, and checks that the main looper was not blocked and that the reply is handled once
     * the query is done.
     */
    private static void replyWaitsForTheMode(Object controller, String latchField) throws Exception {
        CountDownLatch query = new CountDownLatch(1);
        Field latch = controller.getClass().getDeclaredField(latchField);
        latch.setAccessible(true);
        latch.set(controller, query);
        long start = System.currentTimeMillis();
        idle();
        assertTrue(System.currentTimeMillis() - start < 5000);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        query.countDown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
    }

    /**
     * The light switch's reply waits for the light-mode query without blocking the main looper,
     * and is handled once the query is done.
     */
    @Test
    public void lightReplyWaitsForTheModeWithoutBlockingTheScreen() throws Exception {
        LivePlaybackFragment live = liveFragment(openLive().get().getSupportFragmentManager());
        Activity activity = live.getActivity();
        SirenLightController controller = new SirenLightController(live, null, live.getVideoView());
        controller.bindViews(null, new VideoControlBar(activity), new ImageView(activity), new TextView(activity), new ImageView(activity), new ImageView(activity), new ImageView(activity));
        ShadowToast.reset();
        controller.turnLight(true);
        replyWaitsForTheMode(controller, "countDownLatch");
    }

    /** The same for the sound camera's light switch. */
    @Test
    public void soundCameraLightReplyWaitsForTheModeWithoutBlockingTheScreen() throws Exception {
        LivePlaybackFragment live = liveFragment(openLive().get().getSupportFragmentManager());
        Activity activity = live.getActivity();
        SoundCameraController controller = new SoundCameraController(live, null, live.getVideoView());
        controller.setBindViews(null, new ImageViewWithTextLabelLayout(activity), new TextView(activity), new ImageViewWithTextLabelLayout(activity),
                new ImageView(activity), new TextView(activity), new ImageView(activity), new ImageView(activity), new ImageView(activity));
        ShadowToast.reset();
        controller.switchLight(true);
        replyWaitsForTheMode(controller, "responseLatch");
    }

    /** The only simulated camera: the live screen's device, with PTZ. */
    private static SimulatedDevice ptzCamera() {
        SimulatedDevice camera = new SimulatedDevice();
        camera.serialNo = SN;
        camera.password = "admin123";
        camera.ptz = true;
        SimulatedDevices.clear();
        SimulatedDevices.add(camera);
        return camera;
    }
}
