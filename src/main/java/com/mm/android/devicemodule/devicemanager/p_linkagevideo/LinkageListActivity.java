/*
 * Hosts LinkageListFragment in a single container, built from the device_id and ap_id extras.
 */
package com.mm.android.devicemodule.devicemanager.p_linkagevideo;

import android.os.Bundle;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class LinkageListActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutRes.fragment_container_activity);
        // On recreation the fragment manager restores the fragment, so one is built only on first
        // creation.
        if (savedInstanceState == null) {
            Bundle bundle = this.getIntent().getExtras();
            LinkageListFragment listFragment = LinkageListFragment.newInstance(bundle.getString("device_id"), bundle.getString("ap_id"));
            this.getSupportFragmentManager().beginTransaction().replace(IdRes.fragment_container, listFragment).commit();
        }
    }
}
