/*
 * Starts the server with a device list, opens the share list for one camera through the app
 * provider and adds another account from the add-share form. It then signs in as that account
 * through the account provider to see whether the camera is in its device list. The second test
 * builds on the first: it reruns it, signs back in as the owner, deletes the share from the list
 * and checks the camera is gone for the other account. Account switches go through checkUser, and
 * later provider calls act for the account it signed in.
 */
package com.mm.android.olddevicemodule.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.device.legacy.module.IdRes;
import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.easy4ip.MainActivity;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.yale.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Sharing a device from the share list with another account, which then sees it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceShareTest {
    private static final String CAMERA = "5E0A00000001";

    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppOnStandIn.startWithDeviceList();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Thirty rounds of advancing the main looper 50 ms and sleeping 50 ms, so network replies can
     * reach the screen.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Taps the title bar's item of that tag, as a user does. */
    private static void tapTitle(View title, int tag) {
        // Every child whose tag equals the boxed tag is clicked, not only the first; a null or
        // non-Integer tag never matches.
        for (int i = 0; i < ((ViewGroup) title).getChildCount(); i++) {
            if (Integer.valueOf(tag).equals(((ViewGroup) title).getChildAt(i).getTag())) {
                ((ViewGroup) title).getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void aDeviceIsSharedWithAnotherAccount() throws Exception {
        // Built but not set up: the activity serves only as the context the provider starts the
        // share list from.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        Bundle bundle = new Bundle();
        bundle.putString("device_id", CAMERA);
        ProviderLocator.getAppProvider().startDeviceShare(main, bundle);
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareListActivity.class.getName(), list.getComponent().getClassName());
        ShareListActivity shares = Robolectric.buildActivity(ShareListActivity.class, list).setup().get();
        idle();
        // Tag 2 is the title's add item; the form it opens is taken from the share list's started
        // intents.
        tapTitle(shares.findViewById(app.device.module.common.IdRes.share_user_list_title), 2);
        AddShareActivity form = Robolectric.buildActivity(AddShareActivity.class, shadowOf(shares).getNextStartedActivity()).setup().get();
        // the titles' back, add and confirm items show pictures (a colour has no size: a dot)
        OldDeviceSettingsTest.assertPictures(shares.findViewById(app.device.module.common.IdRes.share_user_list_title), 0, 2);
        OldDeviceSettingsTest.assertPictures(form.findViewById(IdRes.add_share_title), 0, 2);
        ((EditText) form.findViewById(IdRes.add_share_account_edit)).setText("friend@example.com");
        // On the form, tag 2 confirms; a dialog then asks to confirm the share, accepted with its
        // positive button.
        tapTitle(form.findViewById(IdRes.add_share_title), 2);
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        ProviderLocator.getAccountProvider().checkUser("friend@example.com", "Friend123", 10000);
        boolean sees = false;
        for (DHDevice device : ProviderLocator.getSaasProvider().listAllDevices(20000)) {
            // OR-accumulates over every listed device, so any match makes it true.
            sees |= CAMERA.equals(device.getDeviceId());
        }
        assertTrue(sees);
    }

    @Test
    public void theShareListShowsTheAccountAndRemovesItsShare() throws Exception {
        // Reruns the whole share flow, which leaves the other account signed in, so the owner
        // signs in again next.
        aDeviceIsSharedWithAnotherAccount();
        ProviderLocator.getAccountProvider().checkUser("tester@example.com", "Test1234", 10000);
        ShareListActivity shares = Robolectric.buildActivity(ShareListActivity.class,
                new Intent().putExtra("devSN", CAMERA)).setup().get();
        idle();
        ListView list = shares.findViewById(app.device.module.common.IdRes.share_user_list);
        // Row 0 is built straight from the adapter, and its delete button is tapped there.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("friend@example.com", ((TextView) row.findViewById(R.id.accountName)).getText().toString());
        row.findViewById(R.id.accountDelete).performClick();
        idle();
        assertEquals(0, list.getAdapter().getCount());

        ProviderLocator.getAccountProvider().checkUser("friend@example.com", "Friend123", 10000);
        for (DHDevice device : ProviderLocator.getSaasProvider().listAllDevices(20000)) {
            assertNotEquals(CAMERA, device.getDeviceId());
        }
    }
}
