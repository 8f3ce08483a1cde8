/*
 * Hosts NotificationsSettingFragment and is reachable through the ARouter path below. The fragment
 * is added only on a first creation and only when the intent carries a non-empty "device_id";
 * otherwise the container stays empty. Activity results go to the fragment first, and any result
 * with request code 0 then closes the screen.
 */
package com.mm.android.devicemodule.devicemanager.p_notifications;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

@Route(path = "/DHDeviceModule/activity/NotificationsSettingActivity")
public class NotificationsSettingActivity extends BaseFragmentActivity {
    NotificationsSettingFragment fragment;

    public NotificationsSettingActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutRes.notifications_setting_activity);
        // A non-null savedInstanceState means a recreation, where the fragment manager brings the
        // fragment back itself, so adding it again would stack a second copy.
        if (savedInstanceState == null && this.getIntent() != null && this.getIntent().getExtras() != null && !TextUtils.isEmpty(this.getIntent().getStringExtra("device_id"))) {
            this.addSettingFragment();
        }

    }

    private void addSettingFragment() {
        this.fragment = new NotificationsSettingFragment<>();
        // All intent extras become the fragment's arguments, not only the device id.
        this.fragment.setArguments(this.getIntent().getExtras());
        this.getSupportFragmentManager().beginTransaction().replace(com.mm.android.devicemodule.IdRes.notifications_container, this.fragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.fragment != null) {
            this.fragment.onActivityResult(requestCode, resultCode, data);
        }

        // Closes on request code 0 whatever the result code is.
        if (requestCode == 0) {
            this.finish();
        }

    }
}
