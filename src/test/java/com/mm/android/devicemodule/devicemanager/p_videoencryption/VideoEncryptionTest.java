/*
 * Checks the video encryption password flow: the password row on VideoEncryptionActivity, password
 * entry on EncryptionPasswordActivity, and an entry screen that still closes on one back after
 * recreation. Before each test, setUp signs in, lists the devices, and saves their details to the
 * device cache. The first test finds the row hidden and has a password equal to the camera id
 * refused. It then saves another password and opens the encryption page again to find the row
 * shown.
 */
package com.mm.android.devicemodule.devicemanager.p_videoencryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** A camera's video encryption password set from its encryption page, then read back on reopening. */
@RunWith(RobolectricTestRunner.class)
public class VideoEncryptionTest {
    private static final String CAMERA = "5E0A00000001";
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.start();
        ProviderLocator.getAccountProvider().checkUser("tester@example.com", "Test1234", 10000);
        List<DHDeviceLite> lites = ProviderLocator.getDeviceService().getDeviceLiteList(-1, 128, "bindAndShare", "true", 20000);
        ProviderLocator.getDeviceCache().saveDevices(-1,
                ProviderLocator.getDeviceService().queryDeviceDetails(new ArrayList<BaseDeviceLite>(lites), 20000));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * 40 passes of 50 ms looper time plus a 50 ms sleep, about 2 s of each.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * Copies the given extras onto an intent naming the screen, builds the screen through setup,
     * and settles; it returns the activity so callers can look up views or check whether it is
     * finishing.
     */
    private static Activity open(Class<? extends Activity> screen, Intent extras) throws InterruptedException {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), screen).putExtras(extras);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    @Test
    public void aSetPasswordTurnsEncryptionOnWhenReopened() throws Exception {
        Intent extras = new Intent().putExtra("device_id", CAMERA);
        // Only the row is kept, and it is expected hidden at the start.
        View page = open(VideoEncryptionActivity.class, extras).findViewById(IdRes.doorlock_password_layout);
        assertEquals(View.GONE, page.getVisibility());

        // The password screen gets the device id copied from the same extras, plus the
        // SettingPassword type.
        Activity password = open(EncryptionPasswordActivity.class, new Intent().putExtras(extras)
                .putExtra("password_type", "SettingPassword"));
        // Saving is triggered by calling the hosted fragment's title click 2 directly rather than
        // by clicking a view.
        PasswordFragment fragment = (PasswordFragment) ((androidx.fragment.app.FragmentActivity) password)
                .getSupportFragmentManager().findFragmentById(IdRes.doorlock_fl_security);
        EditText field = password.findViewById(IdRes.password_edit);
        // Entering the device id itself is the refused case: the screen must stay open and show a
        // non-empty toast.
        field.setText(CAMERA);
        fragment.onCommonTitleClick(2);
        settle();
        assertFalse("a password equal to the device id is refused", password.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);

        field.setText("Secret123");
        fragment.onCommonTitleClick(2);
        // Polls up to 10 settle rounds, about 20 s at most, and stops once the screen finishes
        // after the accepted password.
        for (int i = 0; i < 10 && !password.isFinishing(); i++) {
            settle();
        }
        assertTrue(password.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(password).getResultCode());

        // A freshly opened page, so its visibility reflects state loaded after the save.
        page = open(VideoEncryptionActivity.class, extras).findViewById(IdRes.doorlock_password_layout);
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    /** The password page turned (recreated) keeps one page, so one back closes it. */
    @Test
    public void aTurnedPasswordPageClosesOnOneBack() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), EncryptionPasswordActivity.class)
                .putExtra("device_id", CAMERA).putExtra("password_type", "SettingPassword");
        // setup runs create, start and resume; recreate then rebuilds the activity as on a
        // configuration change, and get returns the new instance.
        ActivityController<EncryptionPasswordActivity> controller = Robolectric.buildActivity(EncryptionPasswordActivity.class, intent).setup();
        settle();
        controller.recreate();
        settle();
        // Sends a single key-down to the recreated instance, with no key-up.
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(controller.get().isFinishing());
    }
}
