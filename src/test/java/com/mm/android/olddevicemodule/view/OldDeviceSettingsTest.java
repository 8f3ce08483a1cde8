package com.mm.android.olddevicemodule.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.device.module.common.IdRes;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.company.NetSDK.SimulatedDevice;
import com.company.NetSDK.SimulatedDevices;
import com.mm.android.yale.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The old-access camera's settings screen, the camera on the local network (the SDK stand-in). */
@RunWith(RobolectricTestRunner.class)
public class OldDeviceSettingsTest {
    private static final String OLD_CAM = "5E0A00000014";
    private CloudServer server;
    private SimulatedDevice camera;
    private SettingActivity setting;

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.startWithDevices();
        camera = new SimulatedDevice();
        camera.serialNo = OLD_CAM;
        camera.password = "old12345";
        SimulatedDevice.WlanNetwork home = new SimulatedDevice.WlanNetwork();
        home.ssid = "HomeNet";
        home.authMode = 4;
        home.encrAlgr = 3;
        home.rssiQuality = -40;
        camera.wlanNetworks.add(home);
        SimulatedDevices.clear();
        SimulatedDevices.add(camera);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SettingActivity.class)
                .putExtra("device_id", OLD_CAM).putExtra("channel_id", "0");
        setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        idle(40);
        // a tap within 500 ms of the last one is dropped as a double tap
        Thread.sleep(600);
    }

    @After
    public void tearDown() {
        server.stop();
        SimulatedDevices.clear();
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void theFlipSwitchSavesTheFlipAndClosesItsWaitDialog() throws Exception {
        setting.findViewById(IdRes.iv_channel_switch).performClick();
        idle(40);
        assertEquals(setting.getString(R.string.DEV_OPRATE_SUCESS), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(setting.findViewById(IdRes.iv_channel_switch).isSelected());
        assertTrue(camera.configs.get("VideoInOptions").get(0).contains("\"bFlip\":true"));
    }

    @Test
    public void theWifiRowJoinsTheCameraToAChosenNetwork() throws Exception {
        setting.findViewById(IdRes.setting_wifi_btn).performClick();
        Intent open = shadowOf(setting).getNextStartedActivity();
        DevWifiListActivity list = Robolectric.buildActivity(DevWifiListActivity.class, open).setup().get();
        idle(40);
        ListView networks = list.findViewById(R.id.wifiList);
        shadowOf(networks).performItemClick(0);
        Intent ask = shadowOf(list).getNextStartedActivityForResult().intent;
        DevWifiPwdActivity password = Robolectric.buildActivity(DevWifiPwdActivity.class, ask).setup().get();
        ((TextView) password.findViewById(R.id.wifiPwdInput)).setText("secret123");
        password.findViewById(R.id.remember_password).performClick();
        idle(40);
        shadowOf(list).receiveResult(ask, Activity.RESULT_OK, shadowOf(password).getResultIntent());
        idle(40);
        assertEquals("HomeNet", ((TextView) list.findViewById(R.id.wifiCurrentSsid)).getText().toString());
    }
}
