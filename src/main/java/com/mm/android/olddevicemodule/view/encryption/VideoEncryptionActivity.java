/*
 * Routable screen that hosts EncryptionFragment in the shared container layout. The route path
 * lets the ARouter library open it by that string, and the intent extras become the fragment's
 * arguments.
 */
package com.mm.android.olddevicemodule.view.encryption;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.resources.IdRes;
import app.resources.LayoutRes;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

@Route(path = "/OldDeviceModule/activity/VideoEncryptionActivity")
public class VideoEncryptionActivity extends BaseFragmentActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.common_fragment_container);
        // Only on first creation, since after recreation the fragment manager restores the
        // fragment itself; replace adds no back-stack entry.
        if (savedInstanceState == null) {
            Fragment fragment = new EncryptionFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(IdRes.fragment_container, fragment).commit();
        }
    }
}
