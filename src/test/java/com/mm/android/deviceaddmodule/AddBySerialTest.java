package com.mm.android.deviceaddmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.deviceaddmodule.connectmode.DeviceModelListFragment;
import com.mm.android.deviceaddmodule.login.SetPasswordFragment;
import com.mm.android.deviceaddmodule.result.ResultFragment;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Adding a camera by its typed serial, against the cloud stand-in: an unbound camera ends up bound, one bound elsewhere or unknown does not. */
@RunWith(RobolectricTestRunner.class)
public class AddBySerialTest {
    private static final String SERIAL = "5E0A00000003000";

    private CloudServer server;
    private DeviceAddActivity activity;

    @Before
    public void signIn() throws Exception {
        server = AppOnStandIn.start();
        ProviderLocator.getAccountProvider().checkUser("tester@example.com", "Test1234", 10000);
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private Fragment step() {
        return activity.getSupportFragmentManager().findFragmentById(DeviceAddIds.fragment_container);
    }

    /** Taps after the app's double-tap guard (500 ms) has passed, then lets the step answer. */
    private void tap(int id) throws InterruptedException {
        Thread.sleep(600);
        step().getView().findViewById(id).performClick();
        idle();
    }

    /** Opens the flow, types the serial on the manual page and picks the model IPC-C22. */
    private void typeSerialAndPickModel(String serial) throws InterruptedException {
        activity = Robolectric.buildActivity(DeviceAddActivity.class).setup().get();
        idle();
        tap(DeviceAddIds.next_btn);
        ((EditText) step().getView().findViewById(DeviceAddIds.sn_edit)).setText(serial);
        tap(DeviceAddIds.next_btn);
        assertTrue(step() instanceof DeviceModelListFragment);

        Thread.sleep(600);
        ((DeviceModelListFragment) step()).onModelClick(0);
        idle();
    }

    /** From the LAN guide, through the cloud connection, to the device password. */
    private void typePassword() throws InterruptedException {
        tap(DeviceAddIds.cb_agree);
        tap(DeviceAddIds.tv_next);
        idle();
        assertTrue(step() instanceof SetPasswordFragment);

        ((EditText) step().getView().findViewById(DeviceAddIds.et_password)).setText("admin123");
        tap(DeviceAddIds.tv_password_next);
    }

    private static List<DHDeviceLite> myDevices() throws Exception {
        return ProviderLocator.getDeviceService().getDeviceLiteList(-1, 128, "bindAndShare", "true", 20000);
    }

    @Test
    public void aTypedSerialIsBoundToTheAccount() throws Exception {
        typeSerialAndPickModel(SERIAL);
        typePassword();
        List<DHDeviceLite> devices = myDevices();
        assertEquals(3, devices.size());
        assertEquals(SERIAL, devices.get(2).getDeviceId());
    }

    @Test
    public void aSerialBoundToAnotherAccountIsRefusedBeforeBinding() throws Exception {
        typeSerialAndPickModel("5E0A00000005000");
        typePassword();
        assertEquals(activity.getString(DeviceAddStrings.BIND_ERROR_TIP), ShadowToast.getTextOfLatestToast());
        assertEquals(2, myDevices().size());
    }

    @Test
    public void anUnknownSerialShowsTheDeviceNotFoundPage() throws Exception {
        typeSerialAndPickModel("5E0A0000000F000");
        assertTrue(step() instanceof ResultFragment);
        assertEquals(activity.getString(DeviceAddStrings.deviceNotFound),
                ((TextView) step().getView().findViewById(DeviceAddIds.tv_result_title)).getText().toString());
    }
}
