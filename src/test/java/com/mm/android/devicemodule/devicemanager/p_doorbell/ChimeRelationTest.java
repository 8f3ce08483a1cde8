/*
 * Walks the doorbell's chime pages against a local CloudServer. It relates a chime through the add
 * page, sees it listed on a fresh chime page, then picks a ring and sees it checked when the ring
 * page opens again. signIn signs in and fills both the device lite cache and the device cache
 * manager before any activity opens. Each check rebuilds the activity from the same intent, so it
 * reads what was saved rather than what the open screen still holds. idle follows every open and
 * click because results arrive later.
 */
package com.mm.android.devicemodule.devicemanager.p_doorbell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;
import com.mm.android.mobilecommon.entity.RingsInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A chime related to the doorbell is listed, and a ring chosen for the doorbell's chimes is kept. */
@RunWith(RobolectricTestRunner.class)
public class ChimeRelationTest {
    /**
     * The seeded doorbell whose chimes are related and configured here.
     */
    private static final String DOORBELL = "5E0A00000011";

    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppOnStandIn.start();
        ProviderLocator.getAccountProvider().checkUser("tester@example.com", "Test1234", 10000);
        // the device list's lites, as the home screen loads them: the chime picker reads the cache by them
        ProviderLocator.getDeviceCache().saveDeviceLites(app.device.util.DeviceUtils.noValue, ProviderLocator.getDeviceService()
                .getDeviceLiteList(-1, app.device.util.DeviceUtils.maxDeviceCount, "bindAndShare", "true", 20000));
        // Device details go into the cache manager under the same DeviceUtils.noValue key as the
        // lites above.
        ProviderLocator.getDeviceCacheManager().saveDevices(app.device.util.DeviceUtils.noValue,
                ProviderLocator.getSaasProvider().listAllDevices(20000));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() throws InterruptedException {
        // 30 rounds of 50 ms looper time plus a 50 ms real sleep, about 1.5 s, for replies that
        // arrive off the main thread.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    @Test
    public void aChimeRelatedIsListedAndTheRingChosenForItIsKept() throws Exception {
        Intent intent = new Intent().putExtra("device_id", DOORBELL);
        RelateChimeActivity chimes = Robolectric.buildActivity(RelateChimeActivity.class, intent).setup().get();
        idle();
        chimes.findViewById(IdRes.add_chime_button).performClick();
        // The add button's started intent is reused as is, so the pick page gets the extras the
        // chime page put on it.
        Intent add = shadowOf(chimes).getNextStartedActivity();
        RelateNewChimeActivity pick = Robolectric.buildActivity(RelateNewChimeActivity.class, add).setup().get();
        idle();
        ListView offered = pick.findViewById(IdRes.new_chime_list);
        assertEquals("Hall Chime", ((RelateChimeInfo) offered.getAdapter().getItem(0)).getBellName());
        // Clicking the first row's item_layout picks Hall Chime; title click 2 then submits the
        // pick.
        offered.getChildAt(0).findViewById(IdRes.item_layout).performClick();
        pick.onCommonTitleClick(2);
        idle();

        // A new chime page built from the same intent reads the relation back.
        chimes = Robolectric.buildActivity(RelateChimeActivity.class, intent).setup().get();
        idle();
        ListView related = chimes.findViewById(IdRes.chime_list);
        // Exactly one related chime, the one just added.
        assertEquals(1, related.getAdapter().getCount());
        assertEquals("Hall Chime", ((RelateChimeInfo) related.getAdapter().getItem(0)).getBellName());

        chimes.findViewById(IdRes.chime_ring_item).performClick();
        // The ring page's intent is taken from the chime page, so it carries the chime page's
        // extras.
        Intent ringsIntent = shadowOf(chimes).getNextStartedActivity();
        RingConfigActivity rings = Robolectric.buildActivity(RingConfigActivity.class, ringsIntent).setup().get();
        idle();
        ListView list = rings.findViewById(IdRes.list_view);
        // Before any choice, the first ring at index 0 is the checked one.
        assertEquals(0, checked(list));
        // onRingSelected is called directly with item 2 instead of a row click; after saving, a
        // reopened page must show index 2 checked.
        rings.onRingSelected((RingsInfo) list.getAdapter().getItem(2));
        rings.onCommonTitleClick(2);
        idle();
        rings = Robolectric.buildActivity(RingConfigActivity.class, ringsIntent).setup().get();
        idle();
        assertEquals(2, checked(rings.<ListView>findViewById(IdRes.list_view)));
    }

    /**
     * Returns the index of the first checked ring, or -1 when none is checked, so an empty
     * selection fails the equality checks above.
     */
    private static int checked(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((RingsInfo) list.getAdapter().getItem(i)).isChecked()) {
                return i;
            }
        }
        return -1;
    }
}
