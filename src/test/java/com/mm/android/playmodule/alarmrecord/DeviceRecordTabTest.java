/*
 * Opens RecordManagerActivity for a camera whose SD-card files come from a SimulatedDevice. It
 * switches to the device tab, checks that the grid holds only the day's three records, then plays
 * the first one. Devices are loaded through the signed-in CloudServer into the device cache first,
 * because the intent needs the channel UUID from that cache. Tapping a record starts
 * MediaPlayActivity for a result, so the test rebuilds that activity from the captured intent and
 * presses play. idle drives the main looper between steps.
 */
package com.mm.android.playmodule.alarmrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.company.NetSDK.SimulatedDevice;
import com.company.NetSDK.SimulatedDevices;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.widget.CommonSwitchTitle;
import com.lorreno.videoview.PlayState;
import com.mm.android.playmodule.MediaPlayActivity;
import com.mm.android.playmodule.alarmrecord.fragment.RecordManagerActivity;
import com.mm.android.playmodule.playback2.MediaPlayBaseFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The record manager's device tab: the camera's own (SD card) records of a day. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceRecordTabTest {
    /**
     * Serial number of the simulated camera; the same value selects the cached device and channel
     * in the intent.
     */
    private static final String SN = "5E0A00000001";
    private CloudServer server;

    @After
    public void tearDown() {
        server.stop();
        // SimulatedDevices is filled through static calls, so clearing it here keeps this camera
        // out of later tests in the same JVM.
        SimulatedDevices.clear();
    }

    /**
     * Each round runs every due main-looper task, then sleeps 20 ms so work on other threads can
     * post its results; idle(60) therefore waits at least 1.2 s.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Builds a file that starts on the hour of the given day and lasts the given minutes:
     * file(day, 7, 10) starts at 07:00 and ends 600000 ms later. The day is cloned so the caller's
     * Calendar is left unchanged.
     */
    private static SimulatedDevice.RecordFile file(Calendar day, int hour, int minutes) {
        SimulatedDevice.RecordFile file = new SimulatedDevice.RecordFile();
        Calendar at = (Calendar) day.clone();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, 0);
        file.start = at.getTimeInMillis();
        file.end = file.start + minutes * 60000L;
        return file;
    }

    @Test
    public void theDeviceTabListsTheCamerasRecordsOfTheDay() throws Exception {
        server = AppOnStandIn.startSignedIn();
        List<DHDeviceLite> lites = ProviderLocator.getDeviceService().getDeviceLiteList(-1, 128, "bindAndShare", "true", 20000);
        List<DHDevice> devices = ProviderLocator.getDeviceService().queryDeviceDetails(new ArrayList<BaseDeviceLite>(lites), 20000);
        for (DHDevice device : devices) {
            ProviderLocator.getDeviceCacheManager().addDevice(device);
        }
        ConnectivityManager network = (ConnectivityManager) ApplicationProvider.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Calendar day = Calendar.getInstance();
        // Only the date part of this value reaches the files, because file() resets the hour and
        // minute. The intent passes the whole value as calendar.
        day.set(2026, Calendar.DECEMBER, 14, 12, 0, 0);
        SimulatedDevice camera = new SimulatedDevice();
        camera.serialNo = SN;
        camera.password = "admin123";
        List<SimulatedDevice.RecordFile> files = new ArrayList<>();
        files.add(file(day, 7, 10));
        files.add(file(day, 9, 5));
        files.add(file(day, 20, 30));
        // A fourth file on the day before: channel 0 holds four files, but only three are expected
        // in the grid below.
        Calendar before = (Calendar) day.clone();
        before.add(Calendar.DAY_OF_MONTH, -1);
        files.add(file(before, 9, 5));
        // Key 0 is the channel index, matching CHANNEL_INDEX "0" in the intent.
        camera.recordFiles.put(0, files);
        SimulatedDevices.clear();
        SimulatedDevices.add(camera);

        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), RecordManagerActivity.class)
                .putExtra("DEVICE_SNCODE", SN).putExtra("CHANNEL_INDEX", "0")
                .putExtra("CHANNEL_UUID", ProviderLocator.getDeviceCacheManager().getChannel(SN, "0").getUuid())
                .putExtra("calendar", day).putExtra("IS_DEFAULT_SHOW_CLOUD", true)
                .putExtra("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", true)
                .putExtra("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", true).putExtra("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", true);
        RecordManagerActivity screen = Robolectric.buildActivity(RecordManagerActivity.class, intent).setup().get();
        idle(60);
        // find returns only a shown view, so this is the title on screen; its view at index 2 is
        // the tab after which DeviceRecordQueryFragment must be visible.
        CommonSwitchTitle title = (CommonSwitchTitle) find(screen.getWindow().getDecorView(), CommonSwitchTitle.class);
        title.getTitleView(2).performClick();
        idle(100);
        Fragment device = screen.getSupportFragmentManager().findFragmentByTag("DeviceRecordQueryFragment");
        assertNotNull(device);
        assertTrue(device.isVisible());
        // The search runs inside the device fragment's view, so a grid from another tab cannot be
        // picked up.
        GridView grid = (GridView) find(device.getView(), GridView.class);
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The tap starts the player for a result. Robolectric records that intent instead of
        // launching the activity, so the test builds MediaPlayActivity from it.
        Intent play = shadowOf(screen).getNextStartedActivityForResult().intent;
        MediaPlayActivity player = Robolectric.buildActivity(MediaPlayActivity.class, play).setup().get();
        idle(50);
        MediaPlayBaseFragment shown = null;
        // Keeps the last MediaPlayBaseFragment in the list; shown stays null if there is none.
        for (Fragment fragment : player.getSupportFragmentManager().getFragments()) {
            shown = fragment instanceof MediaPlayBaseFragment ? (MediaPlayBaseFragment) fragment : shown;
        }
        shown.getView().findViewById(com.mm.android.playmodule.PlayModuleResourceIds.play).performClick();
        idle(50);
        assertEquals(PlayState.PLAYING, shown.getVideoView().getPlayState(0));
    }

    /**
     * Depth-first search that checks a view before its children and returns the first view of the
     * given type that is shown, or null when none matches.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View g = find(((ViewGroup) v).getChildAt(i), type);
                if (g != null) {
                    return g;
                }
            }
        }
        return null;
    }
}
