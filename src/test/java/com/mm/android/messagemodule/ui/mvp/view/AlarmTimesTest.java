/*
 * Checks how a day's alarm list shows times. After loading the channel's two seeded alarms, the
 * first row's time text must be the time of day the server sent. The row's sticky header id must
 * be the start of that day in milliseconds, so all rows of one day fall under one header.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.message.IdRes;
import app.message.adapter.AlarmMessageAdapter;

import cloudserver.CloudServer;

import com.mm.android.messagemodule.SignedIn;
import com.mm.android.mobilecommon.utils.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A day's alarms of a channel: the times the server sent, on the day they were raised, with that day's header. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTimesTest {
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
    public void aDaysAlarmsShowTheirTimes() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AlarmMessageFragment<?> day = AlarmMessageFragment.newInstance(DateUtils.parse("2026-12-14 00:00:00", "yyyy-MM-dd HH:mm:ss"),
                "0", "5E0A00000001", "", "Front Door");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, day).commitNow();
        SignedIn.until(() -> day.adapter != null);
        day.onPullDownToRefresh(null);
        // Alarms load after a pull-down and arrive off the main thread, hence the wait for both.
        SignedIn.until(() -> day.adapter.getCount() == 2);
        assertEquals(2, day.adapter.getCount());

        // A real container as parent, so getView inflates the row with fitting layout params.
        FrameLayout parent = new FrameLayout(host);
        // Renders row 0 directly from the adapter, without scrolling or laying out the list.
        View newest = day.adapter.getView(0, null, parent);
        assertEquals("09:12:40", ((TextView) newest.findViewById(IdRes.mp_ccr_tv_time)).getText().toString());
        // The expected header id is that day's midnight, parsed in the default time zone, as
        // getTime milliseconds; any alarm on that day must give this same id.
        assertEquals(DateUtils.parse("2026-12-14 00:00:00", "yyyy-MM-dd HH:mm:ss").getTime(),
                ((AlarmMessageAdapter) day.adapter).getHeaderId(0));
    }
}
