/*
 * Hosts one of three password screens chosen from intent flags and routes the back key through its
 * fragment back stack. onCreate sets a container layout and, only on a fresh start, adds the
 * chosen fragment with the intent extras as its arguments, so the "devSN" extra reaches
 * BasePasswordFragment. Fragments pushed later, such as the set-password step from the
 * forgotten-password screen, are popped by the back key before the activity finishes.
 */
package com.mm.android.olddevicemodule.view.encryption;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.resources.IdRes;
import app.resources.LayoutRes;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class EncryptionPasswordActivity extends BaseFragmentActivity {
    private void addFragment() {
        if (getIntent() == null) {
            return;
        }
        Fragment fragment = null;
        // Flags are tested in this order and the first true one wins; with none set, no fragment
        // is added and the container stays empty.
        if (getIntent().getBooleanExtra("IS_SETTING_PASSWORD", false)) {
            fragment = new SetPasswordFragment();
        } else if (getIntent().getBooleanExtra("IS_FORGET_PASSWORD", false)) {
            fragment = new ForgetPasswordFragment();
        } else if (getIntent().getBooleanExtra("IS_UPDATE_PASSWORD", false)) {
            fragment = new UpdatePasswordFragment();
        }

        if (fragment == null) return;
        fragment.setArguments(getIntent().getExtras());
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.add(IdRes.fragment_container, fragment);
        // The first fragment goes on the back stack too, which is why onKeyDown and
        // UpdatePasswordFragment.onCancel pop only when more than one entry exists.
        t.addToBackStack(null);
        t.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.common_fragment_container);
        // On recreation the fragment manager restores the existing fragment, so adding again here
        // would stack a duplicate.
        if (savedInstanceState == null) {
            addFragment();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStack();
            } else {
                finish();
            }
            // Back is consumed in both branches, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
