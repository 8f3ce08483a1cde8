/*
 * Renames a camera and a hub accessory through the device-name screen and checks the new name
 * where it is stored. The screen gets the device id, an ap id for an accessory, and the current
 * name, and onCommonTitleClick(2) saves. Each test polls the main looper until a sign that the
 * save has finished. The camera test then reads the cloud's device list; the accessory test reads
 * the device cache, both before and after refreshing it from the cloud.
 */
package com.mm.android.devicemodule.devicemanager.p_deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Renaming a camera from its info page: the field opens with its name, and the new one is saved. */
@RunWith(RobolectricTestRunner.class)
public class ModifyDeviceNameActivityTest {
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
    public void savesTheTypedName() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ModifyDeviceNameActivity.class)
                .putExtra("device_id", "5E0A00000001").putExtra("DEVICE_NAME", "Front Door");
        ModifyDeviceNameActivity<?> activity = Robolectric.buildActivity(ModifyDeviceNameActivity.class, intent).setup().get();
        EditText name = activity.findViewById(IdRes.name_edit);
        assertEquals("Front Door", name.getText().toString());

        name.setText("Porch Cam");
        // Title button 2 saves the typed name.
        activity.onCommonTitleClick(2);
        // Polls up to 40 rounds of 50 ms each until the screen starts finishing.
        for (int i = 0; i < 40 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Reads the device list back from the cloud; the renamed camera is expected to be first in
        // it.
        List<DHDeviceLite> devices = ProviderLocator.getDeviceService().getDeviceLiteList(-1, 128, "bindAndShare", "true", 20000);
        assertEquals("Porch Cam", devices.get(0).getDeviceName());
    }

    /** A hub's accessory renamed from its info page: the cloud and the cached hub (whose page lists it) hold the new name. */
    @Test
    public void savesAnAccessorysName() throws Exception {
        // Fills the cache from the cloud first, so the hub and its accessory "2" are there for the
        // screen and for getAp below.
        ProviderLocator.getDeviceCacheManager().saveDevices(app.device.util.DeviceUtils.noValue, ProviderLocator.getSaasProvider().listAllDevices(20000));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ModifyDeviceNameActivity.class)
                .putExtra("device_id", "5E0A00000013").putExtra("ap_id", "2").putExtra("DEVICE_NAME", "Siren");
        ModifyDeviceNameActivity<?> activity = Robolectric.buildActivity(ModifyDeviceNameActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(IdRes.name_edit)).setText("Hall Siren");
        activity.onCommonTitleClick(2);
        // This wait ends on the first toast rather than on the screen finishing.
        for (int i = 0; i < 40 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("Hall Siren", ProviderLocator.getDeviceCacheManager().getAp("5E0A00000013", "2").getApName());
        // Overwrites the cache with a fresh cloud listing, so the second check passes only if the
        // cloud also holds the new name.
        ProviderLocator.getDeviceCacheManager().saveDevices(app.device.util.DeviceUtils.noValue, ProviderLocator.getSaasProvider().listAllDevices(20000));
        assertEquals("Hall Siren", ProviderLocator.getDeviceCacheManager().getAp("5E0A00000013", "2").getApName());
    }
}
