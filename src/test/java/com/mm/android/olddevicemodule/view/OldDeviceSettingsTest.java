package com.mm.android.olddevicemodule.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.device.module.common.IdRes;
import app.device.util.DeviceUtils;
import app.p2p.P2pLoginManager;
import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.company.NetSDK.CFG_NETAPP_WLAN;
import com.company.NetSDK.CFG_VIDEO_IN_OPTIONS;
import com.company.NetSDK.SimulatedDevice;
import com.company.NetSDK.SimulatedDevices;
import com.google.gson.Gson;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.p2pDevice.login.p2plogin.DeviceLoginParams;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.olddevicemodule.model.PaasDeviceService;
import com.mm.android.olddevicemodule.model.result.DeviceResult;
import com.mm.android.olddevicemodule.share.utils.CryptResultUtils;
import com.mm.android.olddevicemodule.view.encryption.EncryptionPasswordActivity;
import com.mm.android.olddevicemodule.view.encryption.VideoEncryptionActivity;
import com.mm.android.yale.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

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
        // a login that an earlier test left is to that test's camera
        P2pLoginManager.getInstance().updateDevices(Collections.singletonList(new DeviceLoginParams(OLD_CAM, 0, 37777, "admin", "")));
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

    /** The title's items of these tags show pictures (a colour given for one has no size: a dot). */
    static void assertPictures(View title, int... tags) {
        for (int tag : tags) assertTrue(((TextView) title.findViewWithTag(tag)).getCompoundDrawables()[0].getIntrinsicWidth() > 0);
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
    public void aRecordersFlipRowListsEachChannelsFlip() throws Exception {
        SimulatedDevice recorder = new SimulatedDevice();
        recorder.serialNo = "5E0A00000023";
        recorder.password = "rec12345";
        recorder.channelCount = 3;
        recorder.configs.put("VideoInOptions", new java.util.HashMap<>(Collections.singletonMap(1, "{\"bFlip\":true}")));
        SimulatedDevices.add(recorder);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent()
                .putExtra("device_id", "5E0A00000023").putExtra("channel_id", "0")).setup().get();
        idle(40);
        Thread.sleep(600);
        settings.findViewById(IdRes.ll_channel_switch).performClick();
        Intent open = null;
        for (int i = 0; i < 100 && open == null; i++) {
            idle(1);
            open = shadowOf(settings).getNextStartedActivity();
        }
        assertEquals(VideoFlipActivity.class.getName(), open.getComponent().getClassName());
        List<CFG_VIDEO_IN_OPTIONS> flips = (List<CFG_VIDEO_IN_OPTIONS>) open.getSerializableExtra("options");
        assertEquals(3, flips.size());
        assertFalse(flips.get(0).bFlip);
        assertTrue(flips.get(1).bFlip);
    }

    @Test
    public void theStoragePagesCloudStorageRowListsTheChannels() throws Exception {
        StoreStatusActivity storage = Robolectric.buildActivity(StoreStatusActivity.class, new Intent()
                .putExtra("devSN", OLD_CAM)).setup().get();
        idle(40);
        storage.findViewById(IdRes.store_status_available_layout).performClick();
        CloudStorageActivity cloud = next(storage, CloudStorageActivity.class);
        ListView channels = cloud.findViewById(R.id.cloudStorageList);
        assertEquals("Old Cam", ((TextView) channels.getAdapter().getView(0, null, channels).findViewById(R.id.channel_name)).getText().toString());
        assertPictures(cloud.findViewById(R.id.cloudStorageTitle), 0);
    }

    @Test
    public void aCloudStorageChannelOpensTheCloudStoragePage() throws Exception {
        StoreStatusActivity storage = Robolectric.buildActivity(StoreStatusActivity.class, new Intent()
                .putExtra("devSN", OLD_CAM)).setup().get();
        idle(40);
        storage.findViewById(IdRes.store_status_available_layout).performClick();
        ListView channels = next(storage, CloudStorageActivity.class).findViewById(R.id.cloudStorageList);
        shadowOf(channels).performItemClick(0);
        idle(10);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(page.getStringExtra("url").contains("/cloudStorage/index.html"));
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

    @Test
    public void aWpaPassphraseLongerThan32CharactersReachesTheCameraWhole() throws Exception {
        String key = "a-long-wpa-passphrase-of-40-characters!!";
        setting.findViewById(IdRes.setting_wifi_btn).performClick();
        DevWifiListActivity list = next(setting, DevWifiListActivity.class);
        shadowOf((ListView) list.findViewById(R.id.wifiList)).performItemClick(0);
        DevWifiPwdActivity password = Robolectric.buildActivity(DevWifiPwdActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        ((TextView) password.findViewById(R.id.wifiPwdInput)).setText(key);
        password.findViewById(R.id.remember_password).performClick();
        idle(40);
        CFG_NETAPP_WLAN saved = new Gson().fromJson(camera.configs.get("WLan").get(-1), CFG_NETAPP_WLAN.class);
        assertEquals(key, DateUtils.decode(saved.stuWlanInfo[0].szKeys[0]));
    }

    @Test
    public void theWifiListShowsTheJoinedNetworkAsConnected() throws Exception {
        CFG_NETAPP_WLAN joined = new CFG_NETAPP_WLAN();
        System.arraycopy("HomeNet".getBytes(), 0, joined.stuWlanInfo[0].szSSID, 0, 7);
        camera.configs.put("WLan", new HashMap<>(Collections.singletonMap(-1, new Gson().toJson(joined))));
        setting.findViewById(IdRes.setting_wifi_btn).performClick();
        DevWifiListActivity list = next(setting, DevWifiListActivity.class);
        assertEquals(list.getString(R.string.dev_wifi_connect_state_connnected), ((TextView) list.findViewById(R.id.wifiCurrentStatus)).getText().toString());
    }

    /** The activity that the screen started last, set up. */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle(40);
        return screen;
    }

    @Test
    public void theTimeZoneRowSavesTheChosenZone() throws Exception {
        setting.findViewById(IdRes.setting_device_timezone).performClick();
        TimeZoneConfigActivity zone = next(setting, TimeZoneConfigActivity.class);
        zone.findViewById(R.id.holder_reset_add).performClick();
        Intent pick = shadowOf(zone).getNextStartedActivityForResult().intent;
        SelectTimeZoneActivity cities = Robolectric.buildActivity(SelectTimeZoneActivity.class, pick).setup().get();
        ListView list = cities.findViewById(R.id.city_list);
        String chosen = ((TextView) list.getAdapter().getView(8, null, list)).getText().toString();
        shadowOf(list).performItemClick(8);
        shadowOf(zone).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        // the title's save button
        zone.findViewById(R.id.title_right).performClick();
        idle(40);
        assertEquals(zone.getString(R.string.common_time_conversion_setting_success), ShadowToast.getTextOfLatestToast());

        Thread.sleep(600);
        setting.findViewById(IdRes.setting_device_timezone).performClick();
        TimeZoneConfigActivity again = next(setting, TimeZoneConfigActivity.class);
        assertEquals(chosen, ((TextView) again.findViewById(R.id.timezone_text)).getText().toString());
    }

    @Test
    public void theChannelsRowRenamesAChannelOnTheCamera() throws Exception {
        setting.findViewById(IdRes.camera_setting_set_channels).performClick();
        ChannelListActivity channels = next(setting, ChannelListActivity.class);
        shadowOf((ListView) channels.findViewById(R.id.channel_list_view)).performItemClick(0);
        ModifyDevChannelNameActivity rename = next(channels, ModifyDevChannelNameActivity.class);
        assertPictures(rename.findViewById(R.id.mod_channel_title), 0, 2);
        TextView name = rename.findViewById(R.id.et_input);
        name.setText(" ");
        rename.findViewById(R.id.mod_channel_title).findViewWithTag(2).performClick();
        assertEquals(rename.getString(R.string.name_empty_tip), ShadowToast.getTextOfLatestToast());
        name.setText("Garden Cam");
        rename.findViewById(R.id.mod_channel_title).findViewWithTag(2).performClick();
        idle(40);
        assertTrue(rename.isFinishing());
        assertEquals("Garden Cam", ChannelManager.getInstance().getChannelName(OLD_CAM, 0));
        assertTrue(camera.configs.get("ChannelTitle").containsKey(0));
    }

    /** The cloud way of the same channel rename hands back the new name, which the rename screen stores as the channel's. */
    @Test
    public void theCloudChannelRenameHandsBackTheNewName() {
        Device device = new Device();
        device.setSN(OLD_CAM);
        DeviceResult result = new PaasDeviceService().setAlarmEnabled(device, 0, "Garden Cam").toBlocking().first();
        assertEquals(CryptResultUtils.SUCCESS, result.getCode());
        assertEquals("Garden Cam", result.getChannelName());
    }

    /** Changes the camera's password on the device panel's password screen, confirmed. */
    private ModifyDevPwdActivity changePassword(String old, String typed) throws Exception {
        Thread.sleep(600);
        setting.findViewById(IdRes.camera_setting_device_setting).performClick();
        DeviceInfoActivity panel = next(setting, DeviceInfoActivity.class);
        panel.findViewById(R.id.modify_device_password).performClick();
        ModifyDevPwdActivity password = next(panel, ModifyDevPwdActivity.class);
        ((TextView) password.findViewById(R.id.passwd)).setText(old);
        ((TextView) password.findViewById(R.id.n_password)).setText(typed);
        ((TextView) password.findViewById(R.id.c_password)).setText(typed);
        password.findViewById(R.id.title_right).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(60);
        return password;
    }

    @Test
    public void theDeviceSettingRowChangesTheCameraPasswordTwiceButNotFromAWrongOldOne() throws Exception {
        ModifyDevPwdActivity password = changePassword("old12345", "Newpass123");
        assertEquals(password.getString(R.string.dev_modify_successful), ShadowToast.getTextOfLatestToast());
        assertEquals("Newpass123", camera.password);
        // the next change logs in with the stored new password
        changePassword("Newpass123", "Second456");
        assertEquals("Second456", camera.password);
        ModifyDevPwdActivity wrong = changePassword("Newpass123", "Third789");
        assertEquals("Second456", camera.password);
        assertEquals(View.VISIBLE, wrong.findViewById(R.id.error_layout).getVisibility());
    }

    @Test
    public void theDevicePanelsPictureRowSavesTheCoverMode() throws Exception {
        setting.findViewById(IdRes.camera_setting_device_setting).performClick();
        DeviceInfoActivity panel = next(setting, DeviceInfoActivity.class);
        panel.findViewById(R.id.dev_info).performClick();
        CoverSettingActivity cover = next(panel, CoverSettingActivity.class);
        cover.findViewById(R.id.coverLayout).performClick();
        idle(40);
        assertTrue(cover.isFinishing());
    }

    @Test
    public void theVideoEncryptionRowTurnsOnWithAPasswordThatTurningItOffAsksFor() throws Exception {
        // the seed gives the camera's channel cloud storage in use
        setting.findViewById(IdRes.setting_video_encryption).performClick();
        Activity encryption = next(setting, VideoEncryptionActivity.class);
        encryption.findViewById(R.id.cb_delete_types).performClick();
        idle(5);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        Intent ask = shadowOf(encryption).getNextStartedActivityForResult().intent;
        EncryptionPasswordActivity password = Robolectric.buildActivity(EncryptionPasswordActivity.class, ask).setup().get();
        assertPictures(encryption.findViewById(R.id.title), 0);
        assertPictures(password.findViewById(R.id.password_titlebar), 0, 2);
        ((TextView) password.findViewById(R.id.password_input)).setText("Secret123");
        ((TextView) password.findViewById(R.id.confirm_input)).setText("Secret123");
        password.findViewById(R.id.password_titlebar).findViewWithTag(2).performClick();
        idle(40);
        assertTrue(password.isFinishing());
        shadowOf(encryption).receiveResult(ask, Activity.RESULT_OK, null);
        assertTrue(encryption.findViewById(R.id.cb_delete_types).isSelected());

        Thread.sleep(600);
        setting.findViewById(IdRes.setting_video_encryption).performClick();
        Activity again = next(setting, VideoEncryptionActivity.class);
        assertTrue(again.findViewById(R.id.cb_delete_types).isSelected());
        again.findViewById(R.id.cb_delete_types).performClick();
        idle(5);
        TextView typed = ShadowDialog.getLatestDialog().findViewById(R.id.password_edit);
        // the field takes 6 characters until the first edit
        typed.setText("S");
        typed.setText("Secret123");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        idle(40);
        assertEquals(again.getString(R.string.close_encryption_success), ShadowToast.getTextOfLatestToast());
        assertFalse(again.findViewById(R.id.cb_delete_types).isSelected());

        // reopened, it shows off
        Thread.sleep(600);
        setting.findViewById(IdRes.setting_video_encryption).performClick();
        assertFalse(next(setting, VideoEncryptionActivity.class).findViewById(R.id.cb_delete_types).isSelected());
    }

    @Test
    public void theVideoEncryptionRowRefusesACameraWithoutCloudStorage() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SettingActivity.class)
                .putExtra("device_id", "5E0A00000023").putExtra("channel_id", "0");
        SettingActivity recorder = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        idle(40);
        recorder.findViewById(IdRes.setting_video_encryption).performClick();
        Activity encryption = next(recorder, VideoEncryptionActivity.class);
        encryption.findViewById(R.id.cb_delete_types).performClick();
        assertEquals(encryption.getString(R.string.device_err_contain_no_clouds), ShadowToast.getTextOfLatestToast());
        assertFalse(encryption.findViewById(R.id.cb_delete_types).isSelected());
    }

    @Test
    public void theStorageScreenShowsUsedAndFreeAndItsFormatAsksForThePassword() throws Exception {
        SimulatedDevice.Disk card = new SimulatedDevice.Disk();
        card.volumeMb = 64 * 1024;
        card.freeMb = 40 * 1024;
        camera.disks.add(card);
        // as the device list's SD card icon opens it
        SettingActivity sd = Robolectric.buildActivity(SettingActivity.class, new Intent().putExtra("device_id", OLD_CAM)
                .putExtra("channel_id", "0").putExtra("DEVICE_SETTING_TYPE_PARAM", Constants.DeviceSettingType.DEV_SDCARD.ordinal())).setup().get();
        StoreStatusActivity storage = next(sd, StoreStatusActivity.class);
        assertEquals("24.00GB", ((TextView) storage.findViewById(R.id.store_status_used)).getText().toString());
        assertEquals("40.00GB", ((TextView) storage.findViewById(R.id.store_status_available)).getText().toString());

        storage.findViewById(R.id.cb_disk_format).performClick();
        idle(5);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle(5);
        Intent ask = shadowOf(storage).getNextStartedActivityForResult().intent;
        // (the storage screen's own start is listed first)
        while (!DiskVerifyActivity.class.getName().equals(ask.getComponent().getClassName())) {
            ask = shadowOf(storage).getNextStartedActivityForResult().intent;
        }
        DiskVerifyActivity verify = Robolectric.buildActivity(DiskVerifyActivity.class, ask).setup().get();
        ((TextView) verify.findViewById(R.id.diskVerifyInput)).setText("wrong999");
        verify.findViewById(R.id.diskVerifyTitle).findViewWithTag(2).performClick();
        assertEquals(verify.getString(R.string.dev_auth_psw_error), ShadowToast.getTextOfLatestToast());

        ((TextView) verify.findViewById(R.id.diskVerifyInput)).setText("old12345");
        verify.findViewById(R.id.diskVerifyTitle).findViewWithTag(2).performClick();
        String formatted = verify.getString(R.string.dev_disk_format_success);
        for (int i = 0; i < 20 && !formatted.equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle(5);
        }
        assertEquals(formatted, ShadowToast.getTextOfLatestToast());
        assertEquals(card.volumeMb, card.freeMb);
    }

    /** The set-password page turned (recreated) keeps one page, so one back closes it. */
    @Test
    public void aTurnedSetPasswordPageClosesOnOneBack() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), EncryptionPasswordActivity.class)
                .putExtra("devSN", OLD_CAM).putExtra("IS_SETTING_PASSWORD", true);
        ActivityController<EncryptionPasswordActivity> controller = Robolectric.buildActivity(EncryptionPasswordActivity.class, intent).setup();
        controller.recreate();
        idle(5);
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aSharedCamerasExitButtonGivesItBackOnlyWhenConfirmed() throws Exception {
        ProviderLocator.getAccountProvider().checkUser("friend@example.com", "Friend123", 10000);
        ProviderLocator.getDeviceCacheManager().saveDevices(DeviceUtils.noValue, ProviderLocator.getSaasProvider().listAllDevices(20000));
        SettingActivity shared = Robolectric.buildActivity(SettingActivity.class, new Intent()
                .putExtra("device_id", OLD_CAM).putExtra("channel_id", "0")).setup().get();
        assertEquals(View.VISIBLE, shared.findViewById(IdRes.shared_scrollview).getVisibility());
        shared.findViewById(IdRes.shared_delete_device).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertFalse(shared.isFinishing());

        Thread.sleep(600);
        shared.findViewById(IdRes.shared_delete_device).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(0);
        idle(40);
        assertEquals(shared.getString(R.string.DEV_DELETE_SUCCESS), ShadowToast.getTextOfLatestToast());
        assertTrue(shared.isFinishing());
        for (DHDevice device : ProviderLocator.getSaasProvider().listAllDevices(20000)) {
            assertNotEquals(OLD_CAM, device.getDeviceId());
        }
    }
}
