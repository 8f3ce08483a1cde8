/*
 * Hosts the encryption password screens. On first creation it reads the "password_type" extra and
 * builds a PasswordFragment for set or modify, or a ForgetPasswordFragment for forget. It passes
 * the intent extras to that fragment as arguments and adds it to the container on the back stack.
 * The back key then pops that stack while more than one entry is on it and finishes otherwise, so
 * back on the first fragment closes the activity.
 */
package com.mm.android.devicemodule.devicemanager.p_videoencryption;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class EncryptionPasswordActivity extends BaseFragmentActivity {
    private void showPasswordFragment() {
        if (getIntent() == null) {
            return;
        }

        Fragment fragment = null;
        // A missing or unknown type leaves fragment null, and the activity then shows only its
        // empty layout.
        if (DeviceConstant.PasswordType.SettingPassword.name().equals(getIntent().getStringExtra("password_type")) ||
                DeviceConstant.PasswordType.ModifyPassword.name().equals(getIntent().getStringExtra("password_type"))) {
            fragment = new PasswordFragment();
        } else if (DeviceConstant.PasswordType.ForgetPassword.name().equals(getIntent().getStringExtra("password_type"))) {
            fragment = new ForgetPasswordFragment();
        }

        if (fragment == null) {
            return;
        }

        fragment.setArguments(getIntent().getExtras());

        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.add(IdRes.doorlock_fl_security, fragment);
        // Adding the first fragment to the back stack makes the count 1, which onKeyDown treats as
        // the last screen.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.getSupportFragmentManager().getBackStackEntryCount() > 1) {
                this.getSupportFragmentManager().popBackStack();
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.doorlock_security_activity);
        // Skipped on recreation because the fragment manager restores the fragment; adding it
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            showPasswordFragment();
        }
    }
}
