/*
 * Signs in against a CloudServer, hosts the message tab (MessageListFragment) in a bare
 * FragmentActivity and waits for a finished load. Day pages (AlarmMessageFragment) for one device
 * are added to the same activity and loaded by a pull-down refresh. The tests then read adapter
 * counts and row fields, polling with SignedIn.until because loads finish on other threads. The
 * server is stopped after each test.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import cloudserver.CloudServer;

import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.easy4ip.services.ReceivePushMsgService;
import com.mm.android.messagemodule.SignedIn;
import com.mm.android.mobilecommon.utils.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The message tab's cache: after a delete the alarm lists fill again; a day page dropped keeps the open days' alarms; an alarm pushed while the tab is open adds one to its row's count. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabCacheTest {
    private CloudServer server;
    private FragmentActivity host;
    private MessageListFragment tab;

    @Before
    public void openTheTab() throws Exception {
        server = SignedIn.start();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tab = new MessageListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Marks the tab as visible to the user; the wait then needs the watched row present and no
        // refresh running, so every test starts after a finished load.
        tab.setUserVisibleHint(true);
        SignedIn.until(() -> row("5E0A00000002$0$2") >= 0 && !tab.refreshing.get());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Linear scan of the tab's adapter by uuid; returns -1 when no row matches, which the setUp
     * wait reads as not loaded yet.
     */
    private int row(String uuid) {
        for (int i = 0; i < tab.adapter.getCount(); i++) {
            if (uuid.equals(tab.adapter.getItem(i).getUuid())) {
                return i;
            }
        }
        return -1;
    }

    private AlarmMessageFragment<?> frontDoorsDay() throws Exception {
        return frontDoorsDay("2026-12-14");
    }

    private AlarmMessageFragment<?> frontDoorsDay(String date) throws Exception {
        AlarmMessageFragment<?> day = AlarmMessageFragment.newInstance(DateUtils.parse(date + " 00:00:00", "yyyy-MM-dd HH:mm:ss"),
                "0", "5E0A00000001", "", "Front Door");
        // commitNow attaches the page at once, at midnight of the given day, so its views and
        // adapter can be created before the wait below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, day).commitNow();
        SignedIn.until(() -> day.adapter != null);
        // The refresh is started by hand with a null view; callers then poll the adapter count.
        day.onPullDownToRefresh(null);
        return day;
    }

    @Test
    public void afterADeleteTheOtherAlarmIsListedAgain() throws Exception {
        AlarmMessageFragment<?> day = frontDoorsDay();
        SignedIn.until(() -> day.adapter.getCount() == 2);
        // the row's swipe delete; the tab then refreshes its lists
        day.onItemChildClick(0, 0, 0);
        SignedIn.until(() -> day.adapter.getCount() == 1);
        // The page is removed first, so the count below comes from a new page's own load.
        host.getSupportFragmentManager().beginTransaction().remove(day).commitNow();

        AlarmMessageFragment<?> again = frontDoorsDay();
        SignedIn.until(() -> again.adapter.getCount() == 1);
        assertEquals(1, again.adapter.getCount());
    }

    @Test
    public void aDayPageTheDayPagerDropsLeavesTheOpenDaysAlarms() throws Exception {
        AlarmMessageFragment<?> day = frontDoorsDay();
        SignedIn.until(() -> day.adapter.getCount() == 2);
        AlarmMessageFragment<?> dayBefore = frontDoorsDay("2026-12-13");
        // The earlier day's page is added and at once removed, as a pager drops a page out of
        // range.
        host.getSupportFragmentManager().beginTransaction().remove(dayBefore).commitNow();
        // Runs whatever the removal queued on the main looper before the open page's count is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, day.adapter.getCount());
    }

    @Test
    public void anAlarmPushedWhileTheTabIsOpenAddsOneToItsRow() throws Exception {
        // The row is looked up by uuid on every read, so the checks do not depend on the row
        // keeping its index.
        int before = tab.adapter.getItem(row("5E0A00000002$0$2")).getUnReadCount();
        long latest = tab.adapter.getItem(row("5E0A00000002$0$2")).getTime();
        long id = server.raiseAlarm("5E0A00000002", "0", "videoMotion");
        Bundle delivered = new Bundle();
        delivered.putString("from", "push");
        // The push arrives as a Bundle: collapse_key carries the JSON payload with the id the
        // server returned, and msgDeviceTime in whole seconds.
        delivered.putString("collapse_key", "{\"msgId\":\"" + id + "\",\"msgType\":\"videoMotion\",\"msgDeviceId\":\"5E0A00000002\","
                + "\"msgChannelId\":\"0\",\"msgDeviceTime\":\"" + System.currentTimeMillis() / 1000 + "\",\"alert\":{\"body\":\"Garage Recorder\"}}");
        Robolectric.setupService(ReceivePushMsgService.class).onMessageReceived(new RemoteMessage(delivered));
        // Waits until the row's time differs from the one read before the push, showing the push
        // reached the tab's list; only then is the unread count compared.
        SignedIn.until(() -> tab.adapter.getItem(row("5E0A00000002$0$2")).getTime() != latest);
        assertEquals(before + 1, tab.adapter.getItem(row("5E0A00000002$0$2")).getUnReadCount());
    }
}
