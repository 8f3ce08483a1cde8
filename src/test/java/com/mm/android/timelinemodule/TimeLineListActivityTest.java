/*
 * Checks the cloud album screen against a local CloudServer; setUp signs in and fills the device
 * cache from the server before each test. The first test reads the list order, follows a row tap
 * to the intent the router starts and plays that record in MediaPlayActivity. The second stops the
 * server first and expects the failed layout with an empty list. idleUntil polls the looper
 * because replies come from other threads.
 */
package com.mm.android.timelinemodule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.lorreno.videoview.PlayState;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.playmodule.MediaPlayActivity;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.playback2.MediaPlayBaseFragment;
import com.mm.android.yale.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** The cloud album that the message tab opens: the devices' cloud records, newest first, each playable. */
@RunWith(RobolectricTestRunner.class)
public class TimeLineListActivityTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.start();
        ProviderLocator.getAccountProvider().checkUser("tester@example.com", "Test1234", 10000);
        List<DHDeviceLite> lites = ProviderLocator.getDeviceService().getDeviceLiteList(-1, 128, "bindAndShare", "true", 20000);
        List<DHDevice> devices = ProviderLocator.getDeviceService().queryDeviceDetails(new ArrayList<BaseDeviceLite>(lites), 20000);
        for (DHDevice device : devices) {
            ProviderLocator.getDeviceCacheManager().addDevice(device);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the view shows what is awaited, or 10 s have passed. */
    private static void idleUntil(View view, boolean listFilled) throws InterruptedException {
        // At most 500 rounds of 20 ms; on timeout it returns without failing, leaving the caller's
        // asserts to report what was shown.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // With listFilled the view must be a ListView whose adapter holds a row; otherwise the
            // view only has to become VISIBLE.
            if (listFilled ? ((ListView) view).getAdapter().getCount() > 0 : view.getVisibility() == View.VISIBLE) {
                return;
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void theRecordsShowNewestFirstAndARowPlaysItsRecord() throws Exception {
        TimeLineListActivity activity = Robolectric.buildActivity(TimeLineListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.timeline_list);
        idleUntil(list, true);
        // Four records; newest first puts 2004 at the top and 2003 last, at index 3.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(2004, ((RecordInfo) list.getAdapter().getItem(0)).getId());
        assertEquals(2003, ((RecordInfo) list.getAdapter().getItem(3)).getId());

        // The item click passes a null view and id 0; position 0 is the newest record.
        list.performItemClick(null, 0, 0);
        Intent play = null;
        for (int i = 0; i < 100 && play == null; i++) {
            // the router starts it after its interceptors, from another thread
            shadowOf(Looper.getMainLooper()).idle();
            play = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        // The intent names the play activity by class name and carries the tapped record under
        // MediaPlayBackRecordItem and its channel uuid as a string.
        assertEquals("com.mm.android.playmodule.MediaPlayActivity", play.getComponent().getClassName());
        assertEquals(2004, ((RecordInfo) play.getSerializableExtra("MediaPlayBackRecordItem")).getId());
        assertEquals("5E0A00000002$4$1", play.getStringExtra("CHANNEL_UUID"));

        // the play screen plays the cloud record, over Wi-Fi
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The recorded intent is built into the player by hand, as Robolectric does not launch it.
        MediaPlayActivity player = Robolectric.buildActivity(MediaPlayActivity.class, play).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayBaseFragment shown = null;
        // The loop keeps the last MediaPlayBaseFragment found; the play button is looked up inside
        // that fragment's view.
        for (Fragment fragment : player.getSupportFragmentManager().getFragments()) {
            shown = fragment instanceof MediaPlayBaseFragment ? (MediaPlayBaseFragment) fragment : shown;
        }
        shown.getView().findViewById(PlayModuleResourceIds.play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlayState.PLAYING, shown.getVideoView().getPlayState(0));
    }

    @Test
    public void anUnreachableServerShowsTheFailedState() throws Exception {
        // Stopped before the activity is built, so its first album request already fails.
        server.stop();
        TimeLineListActivity activity = Robolectric.buildActivity(TimeLineListActivity.class).setup().get();
        View failed = activity.findViewById(R.id.timeline_empty_layout);
        idleUntil(failed, false);
        assertEquals(View.VISIBLE, failed.getVisibility());
        assertEquals(0, ((ListView) activity.findViewById(R.id.timeline_list)).getAdapter().getCount());
    }
}
