/*
 * Hosts ValidCodeFragment, built from the GenerateSnapKeyParam in the SNAP_KEY_REQUEST_PARAM
 * extra. It is added only on first creation, since the fragment manager restores it after
 * recreation.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.GenerateSnapKeyParam;
import com.mm.android.mobilecommon.utils.ClickUtils;

public class SnapKeyObtainActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_snap_key_container);
        if (savedInstanceState == null) {
            ValidCodeFragment f = ValidCodeFragment.newInstance((GenerateSnapKeyParam)getIntent().getSerializableExtra("SNAP_KEY_REQUEST_PARAM"));
            getSupportFragmentManager().beginTransaction().replace(IdRes.fragment_container, f).commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // As in SnapKeyDetailActivity, a top SnapKeyGenerateFragment2 decides the back key through
        // isInterceptingBack, and default handling is skipped.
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
