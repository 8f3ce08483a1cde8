/*
 * Hosts a local-storage screen in one fragment container and picks that fragment from the launch
 * extras on first creation. A "channel_id" extra selects the channel local-storage settings
 * fragment; otherwise the device storage fragment is shown. Either fragment receives the full
 * intent extras as its arguments. The hardware back key is offered to the current fragment before
 * the activity closes.
 */
package com.mm.android.devicemodule.devicemanager.p_localstorage;

import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

@Route(path = "/DHDeviceModule/activity/LocalStorageActivity")
public class LocalStorageActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_local_storage);

        // Runs only when savedInstanceState is null, because after recreation the fragment manager
        // restores the existing fragment and a second replace would be redundant. Without extras
        // the container stays empty.
        if (savedInstanceState == null && getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("channel_id")) {
                LocalStorageSettingFragment localStorageSettingFragment = new LocalStorageSettingFragment();
                localStorageSettingFragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().replace(IdRes.fragment_container, localStorageSettingFragment).commit();
            } else {
                DeviceStorageFragment storageFragment = new DeviceStorageFragment();
                storageFragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().replace(IdRes.fragment_container, storageFragment).commit();
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The cast assumes that whatever fragment sits in the container extends BaseFragment.
            BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(IdRes.fragment_container);
            // A fragment that intercepts back consumes the key and the activity stays open.
            // Otherwise the activity finishes outright rather than popping any fragment back
            // stack.
            if (fragment != null && fragment.isInterceptingBack()) {
                return true;
            }
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
