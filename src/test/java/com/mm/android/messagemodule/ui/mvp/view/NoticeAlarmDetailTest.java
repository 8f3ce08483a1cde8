/*
 * Seeds the server from hub-and-notice.json, picks the alarm with id 1005 from the provider's
 * query for one device, and opens DetailActivity with it. The test waits for the status text, then
 * checks its three lines and the picture count.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;
import lib.core.app.message.IdRes;

import cloudserver.CloudServer;

import com.mm.android.messagemodule.SignedIn;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A notice alarm's detail (low battery): its time, title and remark, and its pictures. */
@RunWith(RobolectricTestRunner.class)
public class NoticeAlarmDetailTest {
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
    public void aLowPowerAlarmShowsItsTimeRemarkAndPictures() throws Exception {
        UniAlarmMessageInfo notice = null;
        // Walks the whole result and keeps the alarm with id 1005; if several match, the last
        // wins, and if none does, notice stays null.
        for (UniAlarmMessageInfo alarm : ProviderLocator.getSaasProvider().queryAlarmMessages("5E0A00000001", "0", "", "", -1, -1, 100, 10000)) {
            if (alarm.getId() == 1005) {
                notice = alarm;
            }
        }
        // as the alarm list opens it
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DetailActivity.class);
        intent.putExtra("general_message_detail", true);
        intent.putExtra("MESSAGE_INFO", notice);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // Polls until the status view exists before reading it.
        SignedIn.until(() -> detail.findViewById(IdRes.statusText) != null);

        String text = ((TextView) detail.findViewById(IdRes.statusText)).getText().toString();
        // Time, title and remark are joined by newlines in that one view.
        assertEquals("2026-12-14 11:00:00\nBattery low\nbattery at 9%", text);
        assertEquals(2, ((ViewGroup) detail.findViewById(IdRes.alarm_pictures)).getChildCount());
    }
}
