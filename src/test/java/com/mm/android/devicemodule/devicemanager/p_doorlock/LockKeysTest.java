/*
 * Edits one of the seeded lock's keys through KeyEditActivity and checks the result in the key
 * list fetched from the SaaS provider. key looks a key up by id in a fresh listDevKeys call. edit
 * opens the edit screen with the lock's channel 0 and that key. The test renames key 2, reopens it
 * with the renamed data, deletes it by confirming the dialog, and expects the lookup to find
 * nothing.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import app.resource.ViewIds;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The seeded lock's keys: a key renamed and then deleted on its edit screen, as the cloud lists them after. */
@RunWith(RobolectricTestRunner.class)
public class LockKeysTest {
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
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * Queries the cloud each call, so it always reflects the latest save or delete.
     */
    private static DevKeyInfo key(String keyId) throws Exception {
        for (DevKeyInfo key : ProviderLocator.getSaasProvider().listDevKeys(LOCK, 10000)) {
            if (keyId.equals(key.getKeyId())) {
                return key;
            }
        }
        // null when no listed key has the id, which the delete check relies on.
        return null;
    }

    private static KeyEditActivity edit(DevKeyInfo key) throws InterruptedException {
        // The key object is the one just listed, so the edit screen starts from the cloud's
        // current values.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), KeyEditActivity.class)
                .putExtra("DHCHANNEL_INFO", ProviderLocator.getDeviceCacheManager().getChannel(LOCK, "0"))
                .putExtra("DEV_KEYS_KEY_INFO", key);
        KeyEditActivity activity = Robolectric.buildActivity(KeyEditActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void aKeyIsRenamedThenDeleted() throws Exception {
        KeyEditActivity activity = edit(key("2"));
        ((EditText) activity.findViewById(IdRes.key_name_edit)).setText("Kid tag");
        Thread.sleep(600); // past the app's double-tap guard
        activity.findViewById(IdRes.key_save_button).performClick();
        idle();
        // The new name is read from the cloud list, not from the screen.
        assertEquals("Kid tag", key("2").getName());

        // Reopens with a fresh copy of key 2 so the delete runs on the renamed key.
        activity = edit(key("2"));
        // Title click 2 starts the delete; the confirmation comes up as a dialog fragment.
        activity.onCommonTitleClick(2);
        idle();
        // Clicks tv_right in every DialogFragment present, so any other open dialog would be
        // confirmed as well.
        for (Fragment dialog : activity.getSupportFragmentManager().getFragments()) {
            if (dialog instanceof DialogFragment) {
                ((DialogFragment) dialog).getDialog().findViewById(ViewIds.tv_right).performClick();
            }
        }
        idle();
        assertEquals(null, key("2"));
    }
}
