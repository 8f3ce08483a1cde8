package com.mm.android.devicemodule.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import app.provider.ProviderLocator;

import cloudserver.AppOnStandIn;
import cloudserver.CloudServer;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.p_abalarmsound.AbAlarmSoundActivity;
import com.mm.android.devicemodule.devicemanager.p_abalarmsound.SoundVolumeActivity;
import com.mm.android.devicemodule.devicemanager.p_apdoorlock.ApKeyRenameActivity;
import com.mm.android.devicemodule.devicemanager.p_apdoorlock.ApKeyRenameFragment;
import com.mm.android.devicemodule.devicemanager.p_defencesettings.PIRAreaActivity;
import com.mm.android.devicemodule.devicemanager.p_deviceinfo.DeviceLabelActivity;
import com.mm.android.devicemodule.devicemanager.p_doorbell.RelateDoorbellActivity;
import com.mm.android.devicemodule.devicemanager.p_protectionsetting.ApPeriodListActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.DeviceInfoDetailActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.DeviceSettingActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.CommonSubPageActivity;
import com.mm.android.easy4ip.me.settings.AboutActivity;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.yale.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

/** Device settings screens that are reached with the seed's abilities: what each reads and saves. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    private static final String FRONT_DOOR = "5E0A00000001";
    private static final String LOCK = "5E0A00000010";
    private static final String HUB = "5E0A00000013";

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = AppOnStandIn.startWithDevices();
    }

    @After
    public void tearDown() {
        Logger2.setDebugEnabled(false);
        server.stop();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static <A extends Activity> A open(Class<A> screen, Intent intent) throws InterruptedException {
        A activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private static Intent nextStarted() {
        return shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
    }

    private static String string(int id) {
        return ApplicationProvider.getApplicationContext().getString(id);
    }

    private static DHAp ap(String apId) {
        for (DHAp each : ProviderLocator.getDeviceCacheManager().getDevice(HUB).getAps()) {
            if (apId.equals(each.getApId())) {
                return each;
            }
        }
        return null;
    }

    private static String keyName(String keyId) throws Exception {
        for (ApKeyInfo key : ProviderLocator.getSaasProvider().listApKeys(HUB, "1", 15000)) {
            if (keyId.equals(key.getKeyId())) {
                return key.getName();
            }
        }
        return null;
    }

    @Test
    public void anAccessoryLocksRenamedKeyIsKeptInItsKeyList() throws Exception {
        ApKeyInfo key = ProviderLocator.getSaasProvider().listApKeys(HUB, "1", 15000).get(0);
        ApKeyRenameActivity rename = open(ApKeyRenameActivity.class,
                new Intent().putExtra("DHAP_INFO", ap("1")).putExtra("AP_KEY_INFO", key));
        ((EditText) rename.findViewById(R.id.name_input)).setText("Gran");
        ((ApKeyRenameFragment) rename.getSupportFragmentManager().getFragments().get(0)).onCommonTitleClick(2);
        idle();
        assertEquals(string(StringRes.operation_succeeded), ShadowToast.getTextOfLatestToast());
        assertEquals("Gran", keyName(key.getKeyId()));
    }

    @Test
    public void theAlarmVolumeOpensAtTheLocksLevelAndSavesTheChosenOne() throws Exception {
        AbAlarmSoundActivity sound = open(AbAlarmSoundActivity.class, new Intent().putExtra("device_id", LOCK).putExtra("channel_id", "0"));
        sound.onCommonSwitchClick(sound.findViewById(R.id.alarmSoundItem));
        idle();
        sound.findViewById(R.id.soundVolume).performClick();
        SoundVolumeActivity volume = open(SoundVolumeActivity.class, shadowOf(sound).getNextStartedActivity());
        // the level the lock reads (60 dB) is selected, on a view that has room for its dots
        assertEquals("60dB", ((TextView) volume.findViewById(R.id.soundVolume)).getText().toString());
        assertTrue(volume.findViewById(R.id.soundVolumeView).getHeight() > 0);
        volume.onVolumeSelected(4);
        volume.onCommonTitleClick(2);
        idle();
        assertEquals("90dB", shadowOf(volume).getResultIntent().getStringExtra("SOUND_VOLUME"));
        assertEquals(90, ProviderLocator.getSaasProvider().querySoundVolume(LOCK, DHDevice.SoundVolumeType.decible, 15000));
    }

    @Test
    public void thePirAreaSavedIsReadBack() throws Exception {
        Intent intent = new Intent().putExtra("device_id", FRONT_DOOR).putExtra("channel_id", "0");
        PIRAreaActivity area = open(PIRAreaActivity.class, intent);
        assertEquals("80%", ((TextView) area.findViewById(R.id.pir_area_radius_text)).getText().toString());
        ((SeekBar) area.findViewById(R.id.pir_area_seekbar)).setProgress(50);
        area.findViewById(R.id.pir_area_save).performClick();
        idle();
        assertEquals(string(StringRes.save_success), ShadowToast.getTextOfLatestToast());
        area = open(PIRAreaActivity.class, intent);
        assertEquals("50%", ((TextView) area.findViewById(R.id.pir_area_radius_text)).getText().toString());
    }

    @Test
    public void theDeviceLabelIsSavedAsAPicture() throws Exception {
        // the phone's camera folder, as the label's save writes into it
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera").mkdirs();
        DeviceLabelActivity label = open(DeviceLabelActivity.class, new Intent()
                .putExtra("PARAM", (java.io.Serializable) ProviderLocator.getSaasProvider().queryDeviceLabel(FRONT_DOOR, 15000))
                .putExtra("DEVICE_INFO", (java.io.Serializable) ProviderLocator.getDeviceCacheManager().getDevice(FRONT_DOOR)));
        label.findViewById(R.id.label_save).performClick();
        assertEquals(string(StringRes.save_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChimeListsTheDoorbellsThatRingIt() throws Exception {
        ProviderLocator.getSaasProvider().modifyIdList("5E0A00000011", Collections.singletonList("5E0A00000016"), 15000);
        RelateDoorbellActivity page = open(RelateDoorbellActivity.class, new Intent().putExtra("device_id", "5E0A00000016"));
        ListView list = page.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Porch Doorbell", list.getAdapter().getItem(0));
    }

    @Test
    public void anAccessorysProtectionSwitchTurnedOffReadsOffAndATappedDayOpensTheEditorThere() throws Exception {
        Intent window = new Intent(ApplicationProvider.getApplicationContext(), ApPeriodListActivity.class)
                .putExtra("device_id", HUB).putExtra("ap_id", "3");
        ApPeriodListActivity list = open(ApPeriodListActivity.class, window);
        assertTrue(list.findViewById(R.id.ap_switch).isSelected());
        list.findViewById(R.id.ap_switch).performClick();
        idle();
        list = open(ApPeriodListActivity.class, window);
        assertFalse(list.findViewById(R.id.ap_switch).isSelected());

        list.startPeriodSetting(2);
        Intent editor = nextStarted();
        Activity setting = open(Class.forName(editor.getComponent().getClassName()).asSubclass(Activity.class), editor);
        assertEquals(string(StringRes.wednesday), ((TextView) setting.findViewById(R.id.week_day_label)).getText().toString());
    }

    @Test
    public void aRotatedSettingsPageHoldsOneSettingsFragment() throws Exception {
        ActivityController<DeviceSettingActivity> screen = Robolectric.buildActivity(DeviceSettingActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), DeviceSettingActivity.class)
                        .putExtra("device_id", FRONT_DOOR).putExtra("channel_id", "0")).setup();
        idle();
        screen.recreate();
        idle();
        int shown = 0;
        for (Fragment each : screen.get().getSupportFragmentManager().getFragments()) {
            shown += each.getId() == R.id.device_setting_content ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    @Test
    public void theSmartTrackPageLeftWithTrackingOffCloses() throws Exception {
        ActivityController<CommonSubPageActivity> page = Robolectric.buildActivity(CommonSubPageActivity.class, new Intent()
                .putExtra("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_SMART_TRACK")
                .putExtra("DHCHANNEL_INFO", ProviderLocator.getDeviceCacheManager().getChannel(FRONT_DOOR, "0"))).setup();
        idle();
        page.get().onBackPressed();
        page.pause().stop().destroy();
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void theSceneModePagesBackArrowLeavesThePage() throws Exception {
        CommonSubPageActivity page = open(CommonSubPageActivity.class, new Intent()
                .putExtra("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_SCENE_MODE_SETTING")
                .putExtra("DHDEVICE_INFO", (java.io.Serializable) ProviderLocator.getDeviceCacheManager().getDevice(HUB)));
        page.findViewById(R.id.title).findViewWithTag(0).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void inDebugModeTheSettingsTitleOffersTheDeviceInfoDetail() throws Exception {
        AboutActivity about = open(AboutActivity.class, new Intent());
        for (int i = 0; i < 5; i++) {
            about.findViewById(R.id.me_settings_about_icon).performClick();
        }
        DeviceSettingActivity settings = open(DeviceSettingActivity.class, new Intent(ApplicationProvider.getApplicationContext(), DeviceSettingActivity.class)
                .putExtra("device_id", FRONT_DOOR).putExtra("channel_id", "0"));
        View detail = settings.findViewById(R.id.title).findViewWithTag(2);
        assertEquals(string(StringRes.device_setting_title), ((TextView) detail).getText().toString());
        detail.performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(DeviceInfoDetailActivity.class.getName(), opened.getComponent().getClassName());
        open(DeviceInfoDetailActivity.class, opened);
    }
}
