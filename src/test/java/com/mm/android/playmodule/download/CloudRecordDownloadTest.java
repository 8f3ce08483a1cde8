/*
 * Plays one cloud record in MediaPlayActivity, taps its download button and waits for the download
 * to finish with a file on disk. It then checks that the download list screen shows exactly that
 * one row, and that tapping the row removes both the row and its file. Setup signs in to the
 * CloudServer, caches the devices for the UUID lookup, and mounts external storage with space and
 * write permission. It also marks Wi-Fi as connected. The record is fetched through the same query
 * API the cloud album uses, then passed to the player in the intent.
 */
package com.mm.android.playmodule.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQuery;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.download.DownloadEntity;
import com.mm.android.playmodule.MediaPlayActivity;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.downloadmanager.ui.DownloadManagerActivity;
import com.mm.android.playmodule.playback2.MediaPlayBaseFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A cloud record, opened on the play screen, downloads into the download list. */
@RunWith(RobolectricTestRunner.class)
public class CloudRecordDownloadTest {
    private CloudServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * One round runs the main looper's due tasks and then sleeps 20 ms, so idle(50) waits at least
     * 1 s.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aCloudRecordDownloadsIntoTheDownloadList() throws Exception {
        server = AppOnStandIn.start();
        ProviderLocator.getAccountProvider().checkUser("tester@example.com", "Test1234", 10000);
        List<DHDeviceLite> lites = ProviderLocator.getDeviceService().getDeviceLiteList(-1, 128, "bindAndShare", "true", 20000);
        List<DHDevice> devices = ProviderLocator.getDeviceService().queryDeviceDetails(new ArrayList<BaseDeviceLite>(lites), 20000);
        for (DHDevice device : devices) {
            ProviderLocator.getDeviceCacheManager().addDevice(device);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100000 total, free and available blocks for the external storage directory
        // that StatFs reads.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager network = (ConnectivityManager) ApplicationProvider.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // the record as the cloud album lists it, opened on the play screen as the album opens it
        RecordQuery query = new RecordQuery();
        query.setDeviceId("5E0A00000002");
        query.setChannelIndex(1);
        query.setQueryCount(10);
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(2026, java.util.Calendar.DECEMBER, 14, 0, 0, 0);
        query.setStartTime(day.getTimeInMillis());
        // 86399000 ms is one second short of a day, so the query spans 00:00:00 to 23:59:59 of
        // that day.
        query.setEndTime(day.getTimeInMillis() + 86399000L);
        // The first record the query returns is the one played and downloaded.
        RecordInfo record = ProviderLocator.getSaasProvider().queryRecords(query, 15000).get(0);
        Intent play = new Intent(ApplicationProvider.getApplicationContext(), MediaPlayActivity.class)
                .putExtra("IS_RECORD_PLAY_BACK", true).putExtra("MediaPlayBackRecordItem", record)
                .putExtra("CHANNEL_UUID", ProviderLocator.getDeviceCacheManager().getChannel("5E0A00000002", "1").getUuid());
        MediaPlayActivity player = Robolectric.buildActivity(MediaPlayActivity.class, play).setup().get();
        idle(5);
        MediaPlayBaseFragment shown = null;
        for (Fragment fragment : player.getSupportFragmentManager().getFragments()) {
            // Keeps the last MediaPlayBaseFragment in the fragment list.
            shown = fragment instanceof MediaPlayBaseFragment ? (MediaPlayBaseFragment) fragment : shown;
        }
        // Sleeps 600 ms on the test thread without running the main looper before the tap.
        Thread.sleep(600);
        shown.getView().findViewById(PlayModuleResourceIds.state_button).performClick();
        idle(50);

        List<DownloadEntity> downloads = ProviderLocator.getDownloadDbProvider().getDownloadList();
        // The tap on state_button must add exactly one row to the download database.
        assertEquals(1, downloads.size());
        // Polls for at most 250 rounds, at least 5 s of sleep, until record state 1. downloads was
        // read once, so the loop watches the same entity object.
        for (int i = 0; i < 250 && downloads.get(0).getRecordState() != 1; i++) {
            idle(1);
        }
        assertEquals(1, downloads.get(0).getRecordState());
        assertTrue(new File(downloads.get(0).getFilePath()).exists());

        DownloadManagerActivity screen = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        idle(20);
        PullToRefreshListView rows = screen.findViewById(PlayModuleResourceIds.pull_refresh_list);
        ListView shown2 = rows.getRefreshableView();
        // The adapter count includes the pull-to-refresh list's header and footer views, so
        // subtracting them leaves the data rows, and exactly one is expected.
        assertEquals(1, shown2.getAdapter().getCount() - shown2.getHeaderViewsCount() - shown2.getFooterViewsCount());
        // a tap on the row takes it away with its file
        View row = shown2.getChildAt(shown2.getHeaderViewsCount());
        ((View) row.findViewById(PlayModuleResourceIds.download_button).getParent()).performClick();
        idle(5);
        assertTrue(ProviderLocator.getDownloadDbProvider().getDownloadList().isEmpty());
        // The path comes from the entity fetched earlier, because the database list is now empty.
        assertFalse(new File(downloads.get(0).getFilePath()).exists());
    }
}
