/*
 * Opens RecordManagerActivity on the cloud tab for one camera channel and checks the grid of a
 * day's cloud records. It checks the grid once after the first load and once after a
 * RemoveCloudRecordCacheEvent makes it load again. openCloudRecords starts the CloudServer, signs
 * in, caches the account's devices so the channel UUID can be looked up, and builds the activity.
 * tearDown stops the server that each test started.
 */
package com.mm.android.playmodule.alarmrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.eventbus.event.RemoveCloudRecordCacheEvent;
import com.mm.android.playmodule.alarmrecord.fragment.RecordManagerActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The record manager: a camera's cloud records of a day. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RecordManagerTest {
    private CloudServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs the main looper and then sleeps 20 ms per round so background loads can deliver;
     * idle(100) waits at least 2 s.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Signs in, loads the devices and opens the camera's record manager on the cloud tab for that day. */
    private RecordManagerActivity openCloudRecords(Calendar day) throws Exception {
        server = AppOnStandIn.start();
        ProviderLocator.getAccountProvider().checkUser("tester@example.com", "Test1234", 10000);
        // The devices must be in the cache before the intent is built, since getChannel on the
        // cache supplies the channel UUID.
        List<DHDeviceLite> lites = ProviderLocator.getDeviceService().getDeviceLiteList(-1, 128, "bindAndShare", "true", 20000);
        List<DHDevice> devices = ProviderLocator.getDeviceService().queryDeviceDetails(new ArrayList<BaseDeviceLite>(lites), 20000);
        for (DHDevice device : devices) {
            ProviderLocator.getDeviceCacheManager().addDevice(device);
        }
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), RecordManagerActivity.class)
                .putExtra("DEVICE_SNCODE", "5E0A00000001").putExtra("CHANNEL_INDEX", "0")
                .putExtra("CHANNEL_UUID", ProviderLocator.getDeviceCacheManager().getChannel("5E0A00000001", "0").getUuid())
                .putExtra("calendar", day).putExtra("IS_DEFAULT_SHOW_CLOUD", true)
                .putExtra("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", true).putExtra("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", true);
        RecordManagerActivity screen = Robolectric.buildActivity(RecordManagerActivity.class, intent).setup().get();
        idle(100);
        return screen;
    }

    @Test
    public void aDaysCloudRecordsShowInTheGrid() throws Exception {
        Calendar day = Calendar.getInstance();
        day.set(2026, Calendar.DECEMBER, 14, 12, 0, 0);
        RecordManagerActivity screen = openCloudRecords(day);
        GridView grid = find(screen.getWindow().getDecorView());
        assertEquals(2, grid.getAdapter().getCount());
        // getChildCount counts the cells the grid has laid out, so both records must be drawn and
        // not only held by the adapter; the class's fixed screen qualifiers give the grid a size.
        assertEquals(2, grid.getChildCount());
    }

    @Test
    public void aReloadListsTheDaysRecordsOnce() throws Exception {
        Calendar day = Calendar.getInstance();
        // Half past nine instead of noon: a different time on the same day must still yield the
        // same two records.
        day.set(2026, Calendar.DECEMBER, 14, 9, 30, 0);
        RecordManagerActivity screen = openCloudRecords(day);
        // deleting cloud records asks the list to load the day again
        EventBus.getDefault().post(new RemoveCloudRecordCacheEvent(day));
        // The count stays 2, not 4, after the reload, so the day's records are listed once and not
        // appended to the first load.
        idle(100);
        assertEquals(2, find(screen.getWindow().getDecorView()).getAdapter().getCount());
    }

    /**
     * Depth-first search for the first GridView, visible or not; returns null if the tree has
     * none.
     */
    private static GridView find(android.view.View v) {
        if (v instanceof GridView) {
            return (GridView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                GridView g = find(((android.view.ViewGroup) v).getChildAt(i));
                if (g != null) {
                    return g;
                }
            }
        }
        return null;
    }
}
