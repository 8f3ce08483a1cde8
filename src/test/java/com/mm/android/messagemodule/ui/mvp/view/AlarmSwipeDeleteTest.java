/*
 * Checks deleting an alarm through a row's swipe action. A day's list for channel 0 of one device
 * loads its two seeded alarms. The first row's swipe layout is opened, and its first child, the
 * action behind the row, is clicked. The list must drop to one row, and the server must keep one
 * alarm whose id differs from the first row's.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import app.message.IdRes;
import app.provider.ProviderLocator;

import cloudserver.CloudServer;

import com.mm.android.messagemodule.SignedIn;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.widget.swipe.SwipeLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A row swiped open shows its delete action; tapping it deletes that alarm, here and on the server. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSwipeDeleteTest {
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = SignedIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aSwipedRowsDeleteRemovesIt() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AlarmMessageFragment<?> day = AlarmMessageFragment.newInstance(DateUtils.parse("2026-12-14 00:00:00", "yyyy-MM-dd HH:mm:ss"),
                "0", "5E0A00000001", "", "Front Door");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, day).commitNow();
        SignedIn.until(() -> day.adapter != null);
        day.onPullDownToRefresh(null);
        SignedIn.until(() -> day.adapter.getCount() == 2);
        ListView list = day.listView.getRefreshableView();
        // Remembers the first listed alarm's id so the test can later prove that this alarm is the
        // one gone from the server.
        long newest = day.adapter.getItem(0).getId();

        // Adapter row 0 is at list position headers; subtracting the first visible position turns
        // that into a child index, and the swipe layout is looked up inside that child.
        SwipeLayout row = (SwipeLayout) list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition())
                .findViewById(IdRes.sticky_list_header_root);
        // Opens the swipe directly instead of simulating a drag, then confirms that it reports
        // open.
        row.open();
        assertEquals(true, row.isOpen());
        // Child 0 of the swipe layout is the action uncovered by the swipe; clicking it deletes
        // that row's alarm.
        row.getChildAt(0).performClick();
        SignedIn.until(() -> day.adapter.getCount() == 1);
        assertEquals(1, day.adapter.getCount());
        // Server query with -1 for both time arguments: one alarm must remain, and it must not be
        // the remembered one.
        List<UniAlarmMessageInfo> left = ProviderLocator.getSaasProvider().queryAlarmMessages("5E0A00000001", "0", "", "", -1, -1, 100, 10000);
        assertEquals(1, left.size());
        assertEquals(false, left.get(0).getId() == newest);
    }
}
