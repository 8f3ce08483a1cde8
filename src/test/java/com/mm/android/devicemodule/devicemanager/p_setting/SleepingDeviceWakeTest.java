package com.mm.android.devicemodule.devicemanager.p_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.p_doorlock.KeyListActivity;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A sleeping lock's key list row wakes the lock first: the wake countdown shows, then the list opens. */
@RunWith(RobolectricTestRunner.class)
public class SleepingDeviceWakeTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.startWithDevices();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theKeyListOfASleepingLockOpensAfterTheWakeCountdown() throws Exception {
        // the lock reported asleep, as the device list stores it
        DHDevice lock = ProviderLocator.getDeviceCacheManager().getDevice("5E0A00000010");
        lock.setStatus("sleep");
        DeviceSettingActivity activity = tapKeyList(lock);
        Dialog wake = ShadowDialog.getLatestDialog();
        assertTrue(wake instanceof CountdownDialog && wake.isShowing());

        Intent opened = null;
        for (int i = 0; i < 80 && opened == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
            opened = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(KeyListActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** A lock cached offline whose channel still reads asleep is not woken, and the wake dialog says so. */
    @Test
    public void wakingALockCachedOfflineShowsThatTheWakeFailed() throws Exception {
        DHDevice lock = ProviderLocator.getDeviceCacheManager().getDevice("5E0A00000010");
        lock.setStatus("offline");
        lock.getChannels().get(0).setStatus("sleep");
        DeviceSettingActivity activity = tapKeyList(lock);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CountdownDialog);

        for (int i = 0; i < 20 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(StringRes.device_wake_failed), ShadowToast.getTextOfLatestToast());
    }

    /** Stores the lock as given, opens its settings and taps its key list row. */
    private DeviceSettingActivity tapKeyList(DHDevice lock) throws Exception {
        ProviderLocator.getDeviceCacheManager().updateDevice(lock);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DeviceSettingActivity.class)
                .putExtra("device_id", "5E0A00000010").putExtra("channel_id", "0");
        DeviceSettingActivity activity = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Fragment settings = activity.getSupportFragmentManager().findFragmentById(IdRes.device_setting_content);
        settings.getView().findViewById(IdRes.item_key_list).findViewById(com.mm.android.devicemodule.R.id.setting_item_layout).performClick();
        return activity;
    }
}
