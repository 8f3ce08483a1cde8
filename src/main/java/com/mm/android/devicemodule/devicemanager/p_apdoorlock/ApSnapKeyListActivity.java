/*
 * Hosts the snap key list by placing a SnapKeyListFragment in the shared container layout.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.os.Bundle;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class ApSnapKeyListActivity extends BaseFragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_fragment_container);
        // Skipped on recreation, because the fragment manager restores the fragment already added.
        if (savedInstanceState == null) {
            SnapKeyListFragment fragment = new SnapKeyListFragment();
            getSupportFragmentManager().beginTransaction().replace(IdRes.fragment_container, fragment).commit();
        }
    }
}
