/*
 * Drives a day's alarm list through edit mode by posting the bus events that the alarm screen
 * posts for Edit, Mark read and More → Delete. The list is built for channel 0 of one device and
 * refreshed to its two seeded alarms. Edit mode shows a checkbox on each row, and tapping both
 * rows checks them. Mark read turns both rows Readed. A second edit session taps the second row
 * before Delete. The result is checked in the list and on the server, whose one remaining alarm
 * must be the one the list still shows.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import app.message.IdRes;
import app.provider.ProviderLocator;

import cloudserver.CloudServer;

import com.mm.android.messagemodule.SignedIn;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import com.mm.android.mobilecommon.utils.DateUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A day's alarms in edit mode, as the alarm screen's Edit, Mark read and More → Delete post it: rows checked by tapping, read, deleted. */
@RunWith(RobolectricTestRunner.class)
public class AlarmEditModeTest {
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = SignedIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Adapter row r is list position headers plus r, and getChildAt indexes only laid-out
     * children, so the first visible position is subtracted; with one header and no scroll, row 1
     * is child 2.
     */
    private static CheckBox checkBox(ListView list, int row) {
        return (CheckBox) list.getChildAt(list.getHeaderViewsCount() + row - list.getFirstVisiblePosition()).findViewById(IdRes.msg_cb);
    }

    /** Until both rows are laid out with their checkboxes shown. */
    private static boolean bothCheckable(ListView list) {
        // The child count is checked first so checkBox never asks for a child that is not laid out
        // yet.
        return list.getChildCount() >= list.getHeaderViewsCount() + 2 && checkBox(list, 0).getVisibility() == View.VISIBLE
                && checkBox(list, 1).getVisibility() == View.VISIBLE;
    }

    private static void tap(ListView list, int row) throws InterruptedException {
        int position = list.getHeaderViewsCount() + row;
        // Waits until layout has settled so the child found really holds that position, then
        // clicks with that child as the list itself would.
        SignedIn.until(() -> !list.isLayoutRequested() && list.getChildAt(position - list.getFirstVisiblePosition()) != null);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
    }

    @Test
    public void checkedRowsAreMarkedReadThenDeleted() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AlarmMessageFragment<?> day = AlarmMessageFragment.newInstance(DateUtils.parse("2026-12-14 00:00:00", "yyyy-MM-dd HH:mm:ss"),
                "0", "5E0A00000001", "", "Front Door");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, day).commitNow();
        SignedIn.until(() -> day.adapter != null);
        day.onPullDownToRefresh(null);
        SignedIn.until(() -> day.adapter.getCount() == 2);
        ListView list = day.listView.getRefreshableView();

        Bundle edit = new Bundle();
        edit.putBoolean("edit", true);
        // The bundle with edit set to true switches the list into edit mode.
        EventBus.getDefault().post(new FinishCallEvent("event_message_editmode", edit));
        SignedIn.until(() -> bothCheckable(list));
        assertEquals(View.VISIBLE, checkBox(list, 0).getVisibility());
        tap(list, 0);
        tap(list, 1);
        // In edit mode a tap toggles the row's checkbox instead of opening the alarm.
        assertTrue(checkBox(list, 0).isChecked() && checkBox(list, 1).isChecked());

        // The rows' read state changes after work on other threads, so the test waits for both
        // rows before asserting.
        EventBus.getDefault().post(new FinishCallEvent("event_message_mark"));
        SignedIn.until(() -> day.adapter.getItem(0).getReadType() == UniMessageInfo.ReadType.Readed
                && day.adapter.getItem(1).getReadType() == UniMessageInfo.ReadType.Readed);
        for (int i = 0; i < 2; i++) {
            assertEquals(UniMessageInfo.ReadType.Readed, day.adapter.getItem(i).getReadType());
        }

        // Enters edit mode again so a single row can be picked for deletion.
        EventBus.getDefault().post(new FinishCallEvent("event_message_editmode", edit));
        SignedIn.until(() -> bothCheckable(list));
        tap(list, 1);
        // Deletes the checked rows; the list drops from two rows to one.
        EventBus.getDefault().post(new FinishCallEvent("event_message_delete"));
        SignedIn.until(() -> day.adapter.getCount() == 1);
        assertEquals(1, day.adapter.getCount());
        // Queries up to 100 of the channel's alarms on the server, with -1 for both time
        // arguments; exactly one must remain, and it must be the alarm the list kept.
        List<UniAlarmMessageInfo> left = ProviderLocator.getSaasProvider().queryAlarmMessages("5E0A00000001", "0", "", "", -1, -1, 100, 10000);
        assertEquals(1, left.size());
        assertEquals(day.adapter.getItem(0).getId(), left.get(0).getId());
    }
}
