/*
 * Hosts one more-settings fragment, chosen from the launch extras, in more_setting_container and
 * forwards activity results to it. "DHCHANNEL_INFO" is checked before "DHDEVICE_INFO", so the
 * channel screen wins when both are present.
 */
package com.mm.android.devicemodule.devicemanager.p_moresetting;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class DeviceMoreSettingActivity extends BaseFragmentActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results that reach the activity are handed to whichever fragment sits in the container,
        // if there is one.
        Fragment fragment = getSupportFragmentManager().findFragmentById(IdRes.more_setting_container);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(LayoutRes.activity_device_more_setting);
        Bundle extras = getIntent().getExtras();
        // Without extras there is nothing to show, so the activity closes at once.
        if (extras == null) {
            finish();
            return;
        }
        Fragment fragment = null;
        if (extras.containsKey("DHCHANNEL_INFO")) {
            fragment = ChannelMoreSettingFragment.newInstance((DHChannel) extras.getSerializable("DHCHANNEL_INFO"));
        } else if (extras.containsKey("DHDEVICE_INFO")) {
            fragment = DeviceMoreSettingFragment.newInstance((DHDevice) extras.getSerializable("DHDEVICE_INFO"));
        }
        // Adding only when bundle is null avoids a second copy after recreation, because the
        // fragment manager restores the earlier fragment; when neither key is present, the
        // container stays empty.
        if (fragment != null && bundle == null) {
            getSupportFragmentManager().beginTransaction().add(IdRes.more_setting_container, fragment).commit();
        }
    }
}
