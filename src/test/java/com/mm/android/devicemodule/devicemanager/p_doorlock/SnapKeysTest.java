/*
 * Creates a snap key for the seeded lock over two screens and checks that it is listed. The
 * setting form takes the key name and starts the obtain screen, whose intent is passed on as is.
 * The verification code is read from the CloudServer for the signed-in account, and the created
 * key comes back in the result intent under SNAP_KEY_INFO. The list screen is then opened fresh
 * and must hold one key.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;


import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A snap key of the seeded lock obtained with the code sent to the account, then listed. */
@RunWith(RobolectricTestRunner.class)
public class SnapKeysTest {
    private static final String LOCK = "5E0A00000010";

    private CloudServer server;

    @Before
    public void signIn() throws Exception {
        server = AppOnStandIn.startWithDeviceList();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * Generic so each screen is built and idled the same way while returning its own type.
     */
    private static <A extends Activity> A open(Class<A> type, Intent intent) throws InterruptedException {
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void aSnapKeyIsObtainedAndListed() throws Exception {
        SnapKeySettingActivity form = open(SnapKeySettingActivity.class, new Intent().putExtra("DEVICE_SNCODE", LOCK));
        ((EditText) form.findViewById(IdRes.k5_new_key_name)).setText("Courier");
        form.findViewById(IdRes.lc_submit_button).performClick();
        idle();
        // Uses the intent the form started on submit, so the obtain screen gets the name and
        // device the form passed on.
        SnapKeyObtainActivity obtain = open(SnapKeyObtainActivity.class, shadowOf(form).getNextStartedActivity());
        ((EditText) obtain.findViewById(IdRes.valid_code_input)).setText(server.getValidCode("tester@example.com"));
        obtain.findViewById(IdRes.submitButton).performClick();
        idle();
        // The result intent carries the key that was made; its name must match the one typed on
        // the form.
        SmartLockSnapKeyInfo made = (SmartLockSnapKeyInfo) shadowOf(obtain).getResultIntent().getSerializableExtra("SNAP_KEY_INFO");
        assertEquals("Courier", made.getName());

        SnapKeyListActivity list = open(SnapKeyListActivity.class, new Intent().putExtra("device_id", LOCK).putExtra("channel_id", "0"));
        // One row means the lock had no snap keys before this test and gained exactly this one.
        assertEquals(1, ((ListView) list.findViewById(IdRes.snap_key_list)).getAdapter().getCount());
    }
}
