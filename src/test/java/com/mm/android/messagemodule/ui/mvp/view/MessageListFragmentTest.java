package com.mm.android.messagemodule.ui.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import base.host.app.message.IdRes;
import com.mm.android.yale.R;
import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The message tab for a signed-in account: the personal, system and cloud album entries, each channel's latest alarm, a row opens its alarms. */
@RunWith(RobolectricTestRunner.class)
public class MessageListFragmentTest {
    private CloudServer server;

    /**
     * One step of waiting: runs main-looper tasks due within the next 50 ms of looper time, then
     * sleeps 20 ms of real time so worker threads can progress.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(20);
    }

    @Before
    public void signInWithDevices() throws Exception {
        server = AppOnStandIn.startSignedIn();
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

    @Test
    public void theChannelsListAndARowOpensItsAlarms() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageListFragment tab = new MessageListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Marks the tab as visible to the user, as a pager does when the tab is selected.
        tab.setUserVisibleHint(true);
        ListView list = ((PullToRefreshListView) tab.getView().findViewById(IdRes.message_list)).getRefreshableView();
        // Holds the row found inside the loop; it stays -1 until the channel's row appears.
        int[] front = {-1};
        // Up to 300 rounds, rescanning every row each round because rows arrive from other
        // threads.
        for (int i = 0; i < 300 && front[0] < 0; i++) {
            idle();
            for (int row = 0; row < tab.adapter.getCount(); row++) {
                if ("5E0A00000001$0$2".equals(tab.adapter.getItem(row).getUuid())) {
                    front[0] = row;
                }
            }
        }
        // each channel, under its name (the devices have no alarms of their own), with its latest
        // alarm and the number of alarms not yet listed
        for (int row = 0; row < tab.adapter.getCount(); row++) {
            assertNotNull(tab.adapter.getItem(row).getName());
        }
        // Renders the found row with the list as parent to read its texts.
        View first = tab.adapter.getView(front[0], null, list);
        assertEquals("Front Door", ((TextView) first.findViewById(R.id.channel_name)).getText().toString());
        assertEquals("Person detected", ((TextView) first.findViewById(R.id.alarm_content)).getText().toString());
        assertEquals("2026-12-14 09:12:40", ((TextView) first.findViewById(R.id.alarm_time)).getText().toString());
        assertEquals("2", ((TextView) first.findViewById(R.id.new_message_count)).getText().toString());
        // the personal and system messages' entries (the push center is on)
        assertEquals(View.VISIBLE, tab.getView().findViewById(IdRes.person_message_layout).getVisibility());
        assertEquals(View.VISIBLE, tab.getView().findViewById(IdRes.system_message_layout).getVisibility());
        // the cloud album's entry, under the album screen's title
        assertEquals(tab.getString(R.string.timeline_title), ((TextView) tab.getView().findViewById(IdRes.cloud_album_text)).getText().toString());

        // the first channel's row, below the list's header rows, past the app's double-tap guard
        Thread.sleep(600);
        // Position equal to the header count is adapter row 0, which is why the expected deviceId
        // comes from item 0.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent alarms = null;
        // Up to 100 rounds; each getNextStartedActivity call consumes the intent it returns, so
        // the first non-null intent is the tap's.
        for (int i = 0; i < 100 && alarms == null; i++) {
            idle();
            alarms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(AlarmMessageActivity.class.getName(), alarms.getComponent().getClassName());
        assertEquals(tab.adapter.getItem(0).getDeviceId(), alarms.getStringExtra("deviceId"));
        assertEquals("Channel", alarms.getStringExtra("deviceType"));

        // the opened row's latest alarm deleted on its page (a swipe), which then closes: the row shows the next one
        ProviderLocator.getSaasProvider().removeIds("5E0A00000001", "0", Collections.singletonList(1002L), 20000);
        // The row must change after these two events, delete change first and then the alarm
        // page's result.
        EventBus.getDefault().post(new FinishCallEvent("event_message_delete_change"));
        EventBus.getDefault().post(new FinishCallEvent("event_message_alarm_message_result"));
        // Re-renders the row each round, up to 300 rounds, until its content reads Motion
        // detected.
        for (int i = 0; i < 300 && !"Motion detected".equals(alarmContent(tab, list, front[0])); i++) {
            idle();
        }
        assertEquals("Motion detected", alarmContent(tab, list, front[0]));
    }

    /**
     * Builds the row's view anew on each call, so the text read always reflects the adapter's
     * current data.
     */
    private static String alarmContent(MessageListFragment tab, ListView list, int row) {
        return ((TextView) tab.adapter.getView(row, null, list).findViewById(R.id.alarm_content)).getText().toString();
    }
}
