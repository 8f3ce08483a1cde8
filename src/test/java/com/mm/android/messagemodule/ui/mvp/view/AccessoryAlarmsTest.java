package com.mm.android.messagemodule.ui.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import base.host.app.message.IdRes;

import cloudserver.CloudServer;

import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.mm.android.messagemodule.SignedIn;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.yale.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A hub's accessory on the message tab: its row opens the accessory's alarm list, which holds its alarms; an alarm opens its linked capture. */
@RunWith(RobolectricTestRunner.class)
public class AccessoryAlarmsTest {
    /**
     * A fresh server per test, started with the extra seed and stopped after the test.
     */
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = SignedIn.start("hub-and-notice.json");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anAccessorysRowOpensItsAlarms() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageListFragment tab = new MessageListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Marks the tab as visible to the user, as a pager does when the tab is selected.
        tab.setUserVisibleHint(true);
        ListView list = ((PullToRefreshListView) tab.getView().findViewById(IdRes.message_list)).getRefreshableView();
        // Holds the row index found inside the lambda; it stays -1 until a row with the
        // accessory's name appears.
        int[] row = {-1};
        // Rescans the whole adapter each round because rows arrive from other threads; if several
        // rows carried the name, the last one would win.
        SignedIn.until(() -> {
            for (int i = 0; i < tab.adapter.getCount(); i++) {
                if ("Back Door Sensor".equals(tab.adapter.getItem(i).getName())) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        assertEquals("DoorMagnetic", tab.adapter.getItem(row[0]).getApType());

        // Sleeps 600 ms so the tap is not dropped as too close to an earlier click.
        Thread.sleep(600);
        // List positions count the header rows first, so adapter row i sits at position headers
        // plus i; with two headers, row 3 is tapped at position 5.
        list.performItemClick(null, list.getHeaderViewsCount() + row[0], 0);
        Intent[] opened = {null};
        // The assignment inside the condition keeps the first intent found; each
        // getNextStartedActivity call removes the intent it returns.
        SignedIn.until(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("Ap", opened[0].getStringExtra("deviceType"));

        // Builds the list the started screen would show, for the seeded day from midnight, using
        // the intent's extras and the accessory's name.
        AlarmMessageFragment<?> day = AlarmMessageFragment.newInstance(DateUtils.parse("2026-12-14 00:00:00", "yyyy-MM-dd HH:mm:ss"),
                opened[0].getStringExtra("childId"), opened[0].getStringExtra("deviceId"), opened[0].getStringExtra("deviceType"), "Back Door Sensor");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, day).commitNow();
        // The adapter must exist before a pull-down, which reads into it.
        SignedIn.until(() -> day.adapter != null);
        // Pulling down loads the day's alarms from the server.
        day.onPullDownToRefresh(null);
        SignedIn.until(() -> day.adapter.getCount() == 1);
        assertEquals(1, day.adapter.getCount());
        assertEquals("Door opened", day.adapter.getItem(0).getTitle());
    }

    @Test
    public void anAccessorysAlarmShowsItsLinkedCapture() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The same accessory as in the first test, with its ids given directly: child id 1 under
        // that device, type Ap.
        AlarmMessageFragment<?> day = AlarmMessageFragment.newInstance(DateUtils.parse("2026-12-14 00:00:00", "yyyy-MM-dd HH:mm:ss"),
                "1", "5E0A00000009", "Ap", "Back Door Sensor");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, day).commitNow();
        SignedIn.until(() -> day.adapter != null);
        day.onPullDownToRefresh(null);
        SignedIn.until(() -> day.adapter.getCount() == 1);
        ListView list = day.listView.getRefreshableView();
        // Position equal to the header count is adapter row 0, the only alarm.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        // The started intent is read right after the tap, with no wait.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AlarmPeripheralMessageActivity.class.getName(), opened.getComponent().getClassName());

        AlarmPeripheralMessageActivity detail = Robolectric.buildActivity(AlarmPeripheralMessageActivity.class, opened).setup().get();
        ListView linked = detail.findViewById(R.id.linkage_list);
        // The linked captures load after setup, so the test waits until the adapter holds exactly
        // one.
        SignedIn.until(() -> linked.getAdapter() != null && linked.getAdapter().getCount() == 1);
        assertEquals(1, linked.getAdapter().getCount());
        // Renders the row outside the list to read its text, which must be the linked camera's
        // name.
        assertEquals("Front Door", ((TextView) linked.getAdapter().getView(0, null, linked).findViewById(R.id.alarm_content)).getText().toString());
    }
}
