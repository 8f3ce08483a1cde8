/*
 * Entry point for device settings, reached through the router path below. onCreate reads the
 * extras and checks DEVICE_SETTING_TYPE_PARAM against the listed DeviceSettingType ordinals. On a
 * match it forwards the same extras to a dedicated screen or provider and finishes itself.
 * Otherwise it hosts one settings fragment, chosen from the ap_id and channel_id extras. Activity
 * results are passed down to that fragment, and a CLOSE_DEVICE_SETTING refresh event closes the
 * screen.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.provider.ProviderLocator;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.devicemanager.p_cloudupgrade.CloudUpgradeActivity;
import com.mm.android.devicemodule.devicemanager.p_defencesettings.DefenceSettingActivity;
import com.mm.android.devicemodule.devicemanager.p_doorbell.RelateChimeActivity;
import com.mm.android.devicemodule.devicemanager.p_linkagevideo.LinkageListActivity;
import com.mm.android.devicemodule.devicemanager.p_localstorage.LocalStorageActivity;
import com.mm.android.devicemodule.devicemanager.p_notifications.NotificationsSettingActivity;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.eventbus.event.RefreshEvent;

/**
 * 设备设置界面
 */
@Route(path = "/DHDeviceModule/activity/DeviceSettingActivity")
public class DeviceSettingActivity extends BaseFragmentActivity {
    /**
     * After the activity's own handling, each result is forwarded to the fragment in
     * device_setting_content, if one is attached.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment f = getSupportFragmentManager().findFragmentById(IdRes.device_setting_content);
        if (f != null) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.device_setting_activity);

        Bundle extra = getIntent().getExtras();
        if (extra != null && extra.containsKey("device_id")) {
            // 判断是否需要直接跳转到其他界面
            String deviceId = extra.getString("device_id");
            // The default of -1 matches no enum ordinal, so a missing type falls through to the
            // fragment branch.
            int settingType = extra.getInt("DEVICE_SETTING_TYPE_PARAM", -1);
            if (settingType == Constants.DeviceSettingType.DEV_SHARE.ordinal()) {
                ProviderLocator.getAppProvider().startDeviceShare(this, extra);
                finish();
            } else if (settingType == Constants.DeviceSettingType.DEV_SHARE_RIGHT.ordinal()) {
                ProviderLocator.getShareProvider().openShareRight(extra);
                finish();
            } else if (settingType == Constants.DeviceSettingType.DEV_RELATE_BELL.ordinal()) {
                Intent intent = new Intent(this, RelateChimeActivity.class);
                intent.putExtras(extra);
                startActivity(intent);
                finish();
            } else if (settingType == Constants.DeviceSettingType.DEV_CLOUD_STORAGE.ordinal()) {
                // Without a channel_id this branch starts nothing and does not finish, and no
                // fragment is added either.
                if (extra.containsKey("channel_id")) {
                    String channelId = extra.getString("channel_id");
                    ProviderLocator.getAppProvider().startCloudStorage(this, deviceId, channelId);
                    finish();
                }
            } else if (settingType == Constants.DeviceSettingType.DEV_CLOUD_UPGRADE.ordinal()) {
                Intent intent = new Intent(this, CloudUpgradeActivity.class);
                intent.putExtras(extra);
                startActivity(intent);
                finish();
            } else if (settingType == Constants.DeviceSettingType.DEV_SDCARD.ordinal()) {
                Intent intent = new Intent(this, LocalStorageActivity.class);
                // channel_id is removed before forwarding, so the storage page never receives it.
                if (extra.containsKey("channel_id")) {
                    extra.remove("channel_id");
                }
                intent.putExtras(extra);
                startActivity(intent);
                finish();
            } else if (settingType == Constants.DeviceSettingType.DEV_ALARM_SUBSCRIBE.ordinal()) {
                Intent intent = new Intent(this, DefenceSettingActivity.class);
                intent.putExtras(extra);
                startActivity(intent);
                finish();
            } else if (settingType == Constants.DeviceSettingType.DEV_LINKAGE.ordinal()) {
                Intent intent = new Intent(this, LinkageListActivity.class);
                intent.putExtras(extra);
                startActivity(intent);
                finish();
            } else if (settingType == Constants.DeviceSettingType.DEV_NOTIFICATION.ordinal()) {
                Intent intent = new Intent(this, NotificationsSettingActivity.class);
                intent.putExtras(extra);
                startActivity(intent);
                finish();
            } else {
                Fragment f = null;
                // ap_id takes precedence over channel_id, and a channel_id of "-1" counts as no
                // channel. For example, extras holding only device_id and channel_id "-1" get
                // DeviceSettingFragment3.
                if (extra.containsKey("ap_id")) {
                    f = new ApSettingFragment<>();
                } else if (extra.containsKey("channel_id")
                        && !"-1".equalsIgnoreCase(extra.getString("channel_id"))) {
                    f = new DeviceSettingFragment2<>();
                }
                if (f == null) {
                    f = new DeviceSettingFragment3<>();
                }
                f.setArguments(extra);
                // After recreation the fragment manager restores the fragment added earlier, and
                // adding again would stack a second one; in that case the new instance is simply
                // not used.
                if (savedInstanceState == null) {
                    getSupportFragmentManager().beginTransaction().add(IdRes.device_setting_content, f).commit();
                }
            }
        } else {
            // Any launch without a device_id closes immediately.
            finish();
        }
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        String type = event.getCode();
        // Every event goes to the base class first; of the events here, only a RefreshEvent whose
        // code matches CLOSE_DEVICE_SETTING, ignoring case, closes the screen.
        if (event instanceof RefreshEvent) {
            if (RefreshEvent.CLOSE_DEVICE_SETTING.equalsIgnoreCase(type)) {
                finish();
            }
        }
    }
}
