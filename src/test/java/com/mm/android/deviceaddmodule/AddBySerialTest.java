package com.mm.android.deviceaddmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        for (int i = 0; i < 15; i++) {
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

    private static boolean isMine(String serial) throws Exception {
        List<DHDeviceLite> devices = ProviderLocator.getDeviceService().getDeviceLiteList(-1, 128, "bindAndShare", "true", 20000);
        for (DHDeviceLite device : devices) {
            if (serial.equals(device.getDeviceId())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aTypedSerialIsBoundToTheAccount() throws Exception {
        typeSerialAndPickModel(SERIAL);
        typePassword();
        assertTrue(isMine(SERIAL));
        // the device-name page offers the bound device's serial and name
        assertTrue(step() instanceof com.mm.android.deviceaddmodule.devicesetup.DeviceInfoFragment);
        assertEquals(SERIAL, ((TextView) step().getView().findViewById(DeviceAddIds.tv_serial)).getText().toString());
        assertEquals("New Camera", ((TextView) step().getView().findViewById(DeviceAddIds.et_name)).getText().toString());
    }

    /** The model's cloud guide has no texts of its own, so the guide page keeps its bundled title and confirm text. */
    @Test
    public void theGuideKeepsItsOwnTextsWhenTheModelHasNone() throws Exception {
        typeSerialAndPickModel(SERIAL);
        assertEquals(activity.getString(DeviceAddStrings.softap_result_introduction), ((TextView) step().getView().findViewById(DeviceAddIds.tv_title)).getText().toString());
        assertEquals(activity.getString(DeviceAddStrings.softap_confirm_introduction), ((TextView) step().getView().findViewById(DeviceAddIds.cb_agree)).getText().toString());
    }

    /** The name page's save renames the one-channel camera (sent as its channel "0") and reloads its version: no error, and the list holds the new name. */
    @Test
    public void theNameTypedOnTheLastPageIsKept() throws Exception {
        typeSerialAndPickModel(SERIAL);
        typePassword();
        ((EditText) step().getView().findViewById(DeviceAddIds.et_name)).setText("Kitchen Window");
        tap(DeviceAddIds.tv_next);
        idle();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        String name = null;
        List<DHDeviceLite> devices = ProviderLocator.getDeviceService().getDeviceLiteList(-1, 128, "bindAndShare", "true", 20000);
        for (DHDeviceLite device : devices) {
            if (SERIAL.equals(device.getDeviceId())) {
                name = device.getDeviceName();
            }
        }
        assertEquals("Kitchen Window", name);
    }

    /** In app mode 1 the name page reads the new camera's time zone: one without a stored zone gets the default, no failure, and its dialog closes. */
    @Test
    public void theLastPageReadsTheTimeZoneInAppMode1() throws Exception {
        java.util.Properties config = com.mm.easy4ip.dhcommonlib.oem.OEMMoudle.loadConfig("oem_config_server", ApplicationProvider.getApplicationContext());
        config.setProperty("serverAddress", server.getAddress());
        config.setProperty("appMode", "1");
        com.mm.android.oemconfigmodule.config.OemConfigManager.init(ApplicationProvider.getApplicationContext(), config);
        typeSerialAndPickModel(SERIAL);
        typePassword();
        idle();
        assertTrue(step() instanceof com.mm.android.deviceaddmodule.devicesetup.DeviceInfoFragment);
        assertFalse(activity.getString(DeviceAddStrings.TIME_SETTING_FAILED).equals(ShadowToast.getTextOfLatestToast()));
        // the read's progress dialog closes, so the name can be typed
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    /** The pairing page, as the recorder's channel list opens it (its add button): the model's guide from the cloud shows its next button, which goes on to the result page. */
    @Test
    public void theHubPairingPageShowsItsGuideAndGoesOn() throws Exception {
        android.content.Intent intent = new android.content.Intent(ApplicationProvider.getApplicationContext(), DeviceAddActivity.class)
                .putExtra("hub_pair_param", true).putExtra("device_param", "5E0A00000002").putExtra("hub_type_param", "NVR-4104");
        activity = Robolectric.buildActivity(DeviceAddActivity.class, intent).setup().get();
        for (int i = 0; i < 10 && step().getView().findViewById(DeviceAddIds.tv_next).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            idle();
        }
        TextView next = step().getView().findViewById(DeviceAddIds.tv_next);
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals("Next", next.getText().toString());
        tap(DeviceAddIds.tv_next);
        assertTrue(step() instanceof com.mm.android.deviceaddmodule.hubguide.HubResultFragment);
    }

    @Test
    public void aSerialBoundToAnotherAccountIsRefusedBeforeBinding() throws Exception {
        typeSerialAndPickModel("5E0A00000005000");
        typePassword();
        assertEquals(activity.getString(DeviceAddStrings.BIND_ERROR_TIP), ShadowToast.getTextOfLatestToast());
        assertFalse(isMine("5E0A00000005000"));
    }

    /** The phone is on the home Wi-Fi. */
    private static void onWifi(String ssid) {
        Application app = ApplicationProvider.getApplicationContext();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((android.net.wifi.WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** A soft-AP camera that is online already: the soft-AP guide, the Wi-Fi, then it is bound. */
    @Test
    public void anOnlineSoftApCameraIsBound() throws Exception {
        onWifi("HomeNet");
        typeSerialAndPickModel("5E0A00000008000");
        assertTrue(step() instanceof com.mm.android.deviceaddmodule.connectguide.ApGuideFragment);
        tap(DeviceAddIds.cb_agree);
        tap(DeviceAddIds.tv_next);
        ((EditText) step().getView().findViewById(R.id.afu_et_password)).setText("wifipass1");
        tap(R.id.afu_tv_next);
        assertTrue(step() instanceof com.mm.android.deviceaddmodule.step.SoftApGuideFragment);
        tap(DeviceAddIds.cb_agree);
        tap(DeviceAddIds.tv_action);
        idle();
        assertTrue(step() instanceof SetPasswordFragment);
        ((EditText) step().getView().findViewById(DeviceAddIds.et_password)).setText("admin123");
        tap(DeviceAddIds.tv_password_next);
        assertTrue(isMine("5E0A00000008000"));
    }

    /** An offline soft-AP camera that does not come online: once the page's countdown has run out, the Wi-Fi password is asked again. */
    @Test
    public void anOfflineSoftApCameraTimesOutBackToTheWifiPassword() throws Exception {
        onWifi("Shed-5E0A0000000A000");
        typeSerialAndPickModel("5E0A0000000A000");
        tap(DeviceAddIds.cb_agree);
        tap(DeviceAddIds.tv_next);
        ((EditText) step().getView().findViewById(R.id.afu_et_password)).setText("wifipass1");
        tap(R.id.afu_tv_next);
        tap(DeviceAddIds.cb_agree);
        tap(DeviceAddIds.tv_action);
        tap(DeviceAddIds.cb_agree);
        tap(DeviceAddIds.tv_action);
        assertTrue(step() instanceof com.mm.android.deviceaddmodule.step.ConnectWaitFragment);
        for (int i = 0; i < 30 && step() instanceof com.mm.android.deviceaddmodule.step.ConnectWaitFragment; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
            idle();
        }
        assertTrue(step() instanceof com.mm.android.deviceaddmodule.step.WifiPasswordFragment);
        assertFalse(isMine("5E0A0000000A000"));
    }

    /** The scanner decodes the label's QR code: a camera's code leads on to its model and is bound; a foreign code is refused. */
    @Test
    public void aScannedCodeAddsItsCameraAndAForeignOneIsRefused() throws Exception {
        activity = Robolectric.buildActivity(DeviceAddActivity.class).setup().get();
        idle();
        com.mm.android.deviceaddmodule.scan.ScanFragment scan = (com.mm.android.deviceaddmodule.scan.ScanFragment) step();
        scan.handleDecodeResult("http://example.com/app", null, 0, 0);
        idle();
        assertTrue(step() instanceof ResultFragment);
        activity.getSupportFragmentManager().popBackStackImmediate();

        scan.handleDecodeResult("{SN:" + SERIAL + ",DT:IPC-C26,RC:a1b2c3}", null, 0, 0);
        idle();
        ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(com.mm.android.deviceaddmodule.views.AddBoxTipDialog.class.getName())).dismiss();
        idle();
        assertTrue(step() instanceof DeviceModelListFragment);
        Thread.sleep(600);
        ((DeviceModelListFragment) step()).onModelClick(1);
        idle();
        typePassword();
        assertTrue(isMine(SERIAL));
    }

    /** A scanned offline wired camera is looked for on the LAN; uninitialised, it gets its password there, reaches the cloud and is bound. */
    @Test
    public void aScannedUninitialisedCameraIsInitialisedThenBound() throws Exception {
        com.company.NetSDK.SimulatedDevice camera = new com.company.NetSDK.SimulatedDevice();
        camera.serialNo = "5E0A0000000B000";
        camera.ip = "192.168.1.111";
        camera.mac = "3c:ef:8c:00:00:b0";
        camera.initStatus = 1;
        com.company.NetSDK.SimulatedDevices.add(camera);
        activity = Robolectric.buildActivity(DeviceAddActivity.class).setup().get();
        idle();
        ((com.mm.android.deviceaddmodule.scan.ScanFragment) step()).handleDecodeResult("{SN:5E0A0000000B000,DT:IPC-C22}", null, 0, 0);
        idle();
        assertTrue(step() instanceof com.mm.android.deviceaddmodule.init.InitPasswordFragment);
        ((EditText) step().getView().findViewById(DeviceAddIds.password_edit)).setText("short");
        assertFalse(step().getView().findViewById(DeviceAddIds.submit_btn).isEnabled());
        ((EditText) step().getView().findViewById(DeviceAddIds.password_edit)).setText("Porch1234");
        tap(DeviceAddIds.submit_btn);
        for (int i = 0; i < 10 && !(step() instanceof SetPasswordFragment); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
            idle();
        }
        assertTrue(step() instanceof SetPasswordFragment);
        ((EditText) step().getView().findViewById(DeviceAddIds.et_password)).setText("Porch1234");
        tap(DeviceAddIds.tv_password_next);
        assertTrue(isMine("5E0A0000000B000"));
    }

    @Test
    public void anUnknownSerialShowsTheDeviceNotFoundPage() throws Exception {
        typeSerialAndPickModel("5E0A0000000F000");
        assertTrue(step() instanceof ResultFragment);
        assertEquals(activity.getString(DeviceAddStrings.deviceNotFound),
                ((TextView) step().getView().findViewById(DeviceAddIds.tv_result_title)).getText().toString());
    }
}
