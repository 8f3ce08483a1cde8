/*
 * Routed host screen for one channel's defence settings. onCreate reads device_id and channel_id.
 * A cached device marked non-PaaS is handed to the custom device provider, started with request
 * code 215. Every other case, including a device missing from the cache, gets a
 * DefenceSettingsFragment built from the intent extras. onActivityResult forwards every result to
 * that fragment and closes the host when request 215 returns.
 */
package com.mm.android.devicemodule.devicemanager.p_defencesettings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import app.provider.ProviderLocator;

@Route(path = "/DHDeviceModule/activity/DefenceSettingActivity")
public class DefenceSettingActivity extends BaseFragmentActivity {

    /**
     * Stays null when the provider path ran, when the ids were missing, or after recreation.
     */
    DefenceSettingsFragment settingFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (settingFragment != null) {
            settingFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (215 == requestCode) {
            // returning from the defence settings page of a non-PaaS device
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_defence_setting);

        // Runs only on first creation. After recreation the fragment manager restores the
        // fragment, and this field is not set again.
        if (savedInstanceState == null) {
            if (getIntent() == null || getIntent().getExtras() == null) {
                return;
            }
            String deviceId = getIntent().getStringExtra("device_id");
            String channelId = getIntent().getStringExtra("channel_id");
            // With a missing or empty id, the screen stays with an empty container.
            if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(channelId))
                return;

            DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
            if (device != null) {
                if (device.isNonPaasDevice()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("device_id", deviceId);
                    bundle.putString("channel_id", channelId);
                    ProviderLocator.getDHDeviceCustomProvider().startDefenceSetting(this, 215, bundle);
                } else {
                    settingFragment = new DefenceSettingsFragment<>();
                    settingFragment.setArguments(getIntent().getExtras());
                    getSupportFragmentManager().beginTransaction().replace(IdRes.fragment_container, settingFragment)
                            .commit();
                }
            } else {
                // A device not in the cache still gets the fragment path.
                settingFragment = new DefenceSettingsFragment<>();
                settingFragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().replace(IdRes.fragment_container, settingFragment)
                        .commit();
            }
        }
    }
}
