/*
 * Checks the snap keys and unlock records of one accessory lock on the hub "5E0A00000013", with a
 * new CloudServer for each test. open() finds the accessory in the device cache by its ap id and
 * passes it to a screen as "DHAP_INFO". rows() reads the shown texts of a list into one string
 * that the tests match against. The obtain and reset tests build a second screen from the Intent
 * the list screen launched, act on it, and then reopen the list to see what the cloud now holds.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.lorreno.pulltorefreshlistview.PullToRefreshListView;
import com.mm.android.devicemodule.devicemanager.model.AccessRecordManager;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.yale.R;
import com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.exception.BusinessException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The hub's accessory lock (Front Lock): its snap keys (obtained, listed, reset) and unlock records are its own, from the cloud. */
@RunWith(RobolectricTestRunner.class)
public class AccessoryLockRecordsTest {
    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppOnStandIn.startWithDevices();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <A extends Activity> A open(Class<A> screen, String apId) throws InterruptedException {
        // Stays null when no cached accessory has the id; the loop keeps scanning after a hit, so
        // the last match wins.
        DHAp ap = null;
        for (DHAp each : ProviderLocator.getDeviceCacheManager().getDevice("5E0A00000013").getAps()) {
            if (apId.equals(each.getApId())) {
                ap = each;
            }
        }
        // The accessory travels in the Intent; the screen gets no device or channel id.
        A activity = Robolectric.buildActivity(screen, new Intent().putExtra("DHAP_INFO", ap)).setup().get();
        idle();
        return activity;
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void texts(View v, StringBuilder into) {
        // Takes only TextViews that are shown and have an id, so hidden views and views without an
        // id drop out; each text is followed by ';'.
        if (v instanceof TextView && v.isShown() && v.getId() != View.NO_ID) {
            into.append(((TextView) v).getText()).append(';');
        }
        // Walks the tree depth-first in child order, so the string follows the list's rows from
        // top to bottom.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    private static String rows(Activity activity, int list) {
        StringBuilder shown = new StringBuilder();
        // For a list holding keys 482913 and 100200 this gives a string such as
        // "482913;...100200;...", which the tests check with startsWith and contains.
        texts(activity.findViewById(list), shown);
        return shown.toString();
    }

    @Test
    public void theAccessoryLocksUnlockRecordsAreListed() throws Exception {
        ApUnLockRecordActivity screen = open(ApUnLockRecordActivity.class, "1");
        String shown = rows(screen, R.id.unlock_record_list);
        assertTrue(shown, shown.startsWith("Mum code;") && shown.contains("Tag one;"));
        // a further page (pulled up) has none after the last record
        try {
            // fail() is reached only if this call returns normally; the BusinessException the test
            // expects carries error code 3033.
            AccessRecordManager.getInstance().loadMoreUnlockRecords("5E0A00000013", "1");
            fail();
        } catch (BusinessException e) {
            assertEquals(3033, e.errorCode);
        }
    }

    @Test
    public void aSnapKeyObtainedWithTheCodeSentToTheAccountIsListedFirst() throws Exception {
        ApSnapKeyListActivity screen = open(ApSnapKeyListActivity.class, "1");
        screen.findViewById(R.id.btn_obtain).performClick();
        ApSnapKeyObtainActivity obtain = Robolectric.buildActivity(ApSnapKeyObtainActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        idle();
        // Asks the server to send a code; server.getValidCode then reads back the code sent to the
        // account, so the test does not have to know it in advance.
        obtain.findViewById(R.id.valid_code_button).performClick();
        idle();
        ((TextView) obtain.findViewById(R.id.valid_code_input)).setText(server.getValidCode("tester@example.com"));
        obtain.findViewById(R.id.submitButton).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(obtain).getResultCode());
        // The new key comes back in the result Intent as an ApSnapKeyInfo, and the reopened list
        // must show it as its first row.
        String made = ((ApSnapKeyInfo) shadowOf(obtain).getResultIntent().getSerializableExtra("SNAP_KEY_INFO")).getSnapKey();
        assertTrue(rows(open(ApSnapKeyListActivity.class, "1"), R.id.snap_key_list).startsWith(made + ";"));
    }

    @Test
    public void theAccessoryLocksSnapKeysAreListedAndOneResetGetsANewCode() throws Exception {
        ApSnapKeyListActivity screen = open(ApSnapKeyListActivity.class, "1");
        String shown = rows(screen, R.id.snap_key_list);
        assertTrue(shown, shown.startsWith("482913;") && shown.contains("100200;"));

        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.snap_key_list)).getRefreshableView();
        // Opens the detail screen for the row at position 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        ApSnapKeyDetailActivity detail = Robolectric.buildActivity(ApSnapKeyDetailActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ((ApSnapKeyDetailFragment) detail.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).onCommonTitleClick(2);
        // A single idle() without a clock advance is enough to commit the confirm dialog raised by
        // the title click.
        shadowOf(Looper.getMainLooper()).idle();
        ((MessageDialog) detail.getSupportFragmentManager().findFragmentByTag("LCAlertDialog")).getView().findViewById(R.id.tv_right).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        shown = rows(open(ApSnapKeyListActivity.class, "1"), R.id.snap_key_list);
        // The reset key 482913 must be gone from the reopened list, while 100200 stays.
        assertTrue(shown, !shown.contains("482913;") && shown.contains("100200;"));
    }
}
