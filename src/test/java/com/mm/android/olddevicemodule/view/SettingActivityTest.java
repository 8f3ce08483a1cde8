/*
 * Tests SettingActivity under Robolectric against a CloudServer started before each test and
 * stopped after it. setUp signs in, fetches the device list and its details, and saves them to the
 * device cache, so the activity can resolve the device_id it is given. Each test builds the
 * activity from an Intent and idles the main looper. It then checks what the screen shows or taps
 * an entry, and reads the Intent the activity tried to start, checking its class and its devSN
 * extra.
 */
package com.mm.android.olddevicemodule.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.device.module.common.IdRes;
import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The camera's settings screen as the device list opens it, with the list loaded as it loads it. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        // Kept in a field so tearDown can stop it, which gives each test a server of its own.
        server = AppOnStandIn.start();
        ProviderLocator.getAccountProvider().checkUser("tester@example.com", "Test1234", 10000);
        // The lite list is the input for queryDeviceDetails, which returns the full DHDevice
        // records the cache stores.
        List<DHDeviceLite> lites = ProviderLocator.getDeviceService().getDeviceLiteList(-1, 128, "bindAndShare", "true", 20000);
        // The copy into an ArrayList<BaseDeviceLite> is needed because Java generics are not
        // covariant: a List<DHDeviceLite> cannot be passed where a list of BaseDeviceLite is
        // taken.
        List<DHDevice> devices = ProviderLocator.getDeviceService().queryDeviceDetails(new ArrayList<BaseDeviceLite>(lites), 20000);
        // Without this save the activity has no cached device to match 5E0A00000001, and the
        // "Front Door" name check below would not hold.
        ProviderLocator.getDeviceCache().saveDevices(-1, devices);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheCameraAndOpensItsInfo() throws Exception {
        // The setting type is passed as the enum's ordinal, so reordering
        // Constants.DeviceSettingType changes which value this Intent sends.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SettingActivity.class)
                .putExtra("device_id", "5E0A00000001").putExtra("channel_id", "0")
                .putExtra("DEVICE_SETTING_TYPE_PARAM", Constants.DeviceSettingType.DEV_SETTING.ordinal())
                .putExtra("request_code", 0);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // Runs the work posted to the main thread during setup, so the device name view is filled
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Front Door", ((TextView) setting.findViewById(IdRes.device_info_item_device_name)).getText().toString());

        // a tap within 500 ms of the last one (another test's, in this JVM) is dropped as a double tap
        Thread.sleep(600);
        setting.findViewById(IdRes.camera_setting_device_info).performClick();
        // Robolectric records the started Intent instead of launching it; if the click started
        // nothing this returns null and the next line throws.
        Intent info = shadowOf(setting).getNextStartedActivity();
        assertEquals(DeviceInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("5E0A00000001", info.getStringExtra("devSN"));
    }

    @Test
    public void theOldCamerasShareEntryOpensItsShareList() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SettingActivity.class)
                .putExtra("device_id", "5E0A00000014").putExtra("channel_id", "0")
                .putExtra("DEVICE_SETTING_TYPE_PARAM", Constants.DeviceSettingType.DEV_SETTING.ordinal())
                .putExtra("request_code", 0);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The same 600 ms wait as in the first test, so the share tap is not dropped as a double
        // tap.
        Thread.sleep(600);
        setting.findViewById(IdRes.camera_setting_share).performClick();
        Intent shares = shadowOf(setting).getNextStartedActivity();
        assertEquals(ShareListActivity.class.getName(), shares.getComponent().getClassName());
        assertEquals("5E0A00000014", shares.getStringExtra("devSN"));
    }
}
