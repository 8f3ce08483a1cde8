/*
 * Hosts the snap key detail screen by placing an ApSnapKeyDetailFragment in the shared container
 * layout.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class ApSnapKeyDetailActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_fragment_container);
        if (savedInstanceState == null) {
            Fragment fragment = new ApSnapKeyDetailFragment();
            // The intent extras become the fragment's arguments, and the fragment reads the key
            // item and the reset ids from them.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(IdRes.fragment_container, fragment).commit();
        }
    }
}
