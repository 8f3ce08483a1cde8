/*
 * Hosts DeviceInfoFragment in the fragment container, giving it the activity's intent extras as
 * its arguments, and forwards activity results to whatever fragment is in that container.
 */
package com.mm.android.devicemodule.devicemanager.p_deviceinfo;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class DeviceBaseInfoActivity extends BaseFragmentActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(IdRes.fragment_container);
        if (fragment != null) {
            // Results that reach the activity are handed on to the fragment in the container; an
            // empty container skips this.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutRes.activity_device_base_info);
        // A non-null bundle means the activity is being restored, so the fragment manager already
        // holds the fragment and a new one would be added twice.
        if (bundle == null) {
            Fragment deviceInfoFragment = new DeviceInfoFragment<>();
            deviceInfoFragment.setArguments(getIntent().getExtras());
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(IdRes.fragment_container, deviceInfoFragment);
            transaction.commit();
        }
    }
}
