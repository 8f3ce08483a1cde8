/*
 * Hosts the key rename screen by placing an ApKeyRenameFragment in the shared container layout;
 * the fragment reads its data from this activity's intent.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.os.Bundle;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class ApKeyRenameActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_fragment_container);
        // Skipped when state is restored, because the fragment manager brings back the fragment
        // already added.
        if (savedInstanceState == null) {
            ApKeyRenameFragment fragment = new ApKeyRenameFragment();
            getSupportFragmentManager().beginTransaction().replace(IdRes.fragment_container, fragment).commit();
        }
    }
}
