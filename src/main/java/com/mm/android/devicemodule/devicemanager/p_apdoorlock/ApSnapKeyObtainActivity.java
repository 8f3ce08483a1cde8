/*
 * Hosts the snap key obtain flow. It passes the account, device id and AP id from its intent to
 * SnapKeyEntryFragment.newInstance and places the resulting fragment in the shared container.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.os.Bundle;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class ApSnapKeyObtainActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_fragment_container);
        // The extras are read only on first creation; a restored fragment comes back with the
        // arguments it was given then.
        if (savedInstanceState == null) {
            SnapKeyEntryFragment fragment = SnapKeyEntryFragment.newInstance(
                    getIntent().getStringExtra("SNAP_KEYS_OBTAIN_ACCOUNT"),
                    getIntent().getStringExtra("device_id"),
                    getIntent().getStringExtra("ap_id"));
            getSupportFragmentManager().beginTransaction().replace(IdRes.fragment_container, fragment).commit();
        }
    }
}
