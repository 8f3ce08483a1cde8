/*
 * Hosts SnapKeyDetailFragment, built from the SNAP_KEY_INFO, SNAP_KEY_INFO_ID, device_id and
 * channel_id extras that SnapKeyListActivity.onSnapKeyClick supplies. The back key is handed to
 * SnapKeyGenerateFragment2 when that is the top fragment.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.devicemanager.entity.SnapKeyItem;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.utils.ClickUtils;

public class SnapKeyDetailActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_snap_key_container);
        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only on first creation.
        if (savedInstanceState == null) {
            SnapKeyDetailFragment f = SnapKeyDetailFragment.newInstance((SnapKeyItem)getIntent().getSerializableExtra("SNAP_KEY_INFO"), getIntent().getStringExtra("SNAP_KEY_INFO_ID"), getIntent().getStringExtra("device_id"), getIntent().getStringExtra("channel_id"));
            getSupportFragmentManager().beginTransaction().replace(IdRes.fragment_container, f).commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When SnapKeyGenerateFragment2 is on top, its isInterceptingBack answer is returned and
        // the default back handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = ClickUtils.getTopFragment(this);
            if (fragment != null && fragment instanceof SnapKeyGenerateFragment2) {
                SnapKeyGenerateFragment2 changeSetFragment = (SnapKeyGenerateFragment2)fragment;
                return changeSetFragment.isInterceptingBack();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
