/*
 * Hosts SnapKeyGenerateFragment and passes it every launch intent extra, such as DEVICE_SNCODE
 * from SnapKeyListActivity, as arguments. It is added only on first creation, so a recreated
 * activity keeps the restored fragment.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class SnapKeySettingActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_snap_key_container);
        if (savedInstanceState == null) {
            Fragment f = new SnapKeyGenerateFragment();
            f.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(IdRes.fragment_container, f).commit();
        }

    }
}
