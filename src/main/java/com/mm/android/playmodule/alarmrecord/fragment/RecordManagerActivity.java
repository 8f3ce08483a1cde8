/*
 * Hosts the record query screen. On a fresh start it creates a RecordQueryFragment from the intent
 * extras; after recreation it picks up the restored one. Activity results are passed to that page,
 * and back presses go to whichever cloud or device query page is visible.
 */
package com.mm.android.playmodule.alarmrecord.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;

/**
 * Registered with ARouter under this path, so the screen can be opened by route.
 */
@Route(path = "/playModule/activity/RecordManagerActivity")
public class RecordManagerActivity extends BaseFragmentActivity {
    /**
     * Set in onCreate, and null only if no restored RecordQueryFragment was found after
     * recreation.
     */
    private RecordQueryFragment queryFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Passes results on to the query page, which in turn forwards them to any date page it
        // pushed. The field is set when the page is created here or restored after recreation.
        super.onActivityResult(requestCode, resultCode, intent);
        if (this.queryFragment != null) {
            this.queryFragment.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.RECORD_MANAGER);
        // A new page is added only on a fresh start; after recreation the fragment manager has
        // already restored one, and adding another would stack a duplicate.
        if (bundle == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            RecordQueryFragment recordQueryFragment = new RecordQueryFragment();
            this.queryFragment = recordQueryFragment;
            recordQueryFragment.setArguments(getIntent().getExtras());
            transaction.add(PlayModuleResourceIds.CONTAINER, this.queryFragment).commitAllowingStateLoss();
        } else {
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored instanceof RecordQueryFragment) {
                    this.queryFragment = (RecordQueryFragment) restored;
                    break;
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // While a cloud or device query page is showing, back is always consumed and that page
        // decides what it does. The cloud page is checked first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("CloudRecordQueryFragment");
            if (fragment != null && fragment.isAdded() && fragment.isVisible()) {
                Logger2.debug("RecordManagerActivity", "onKeyDown = " + fragment.getClass().getSimpleName());
                ((BaseFragment) fragment).isInterceptingBack();
                return true;
            }
            Fragment fragment2 = getSupportFragmentManager().findFragmentByTag("DeviceRecordQueryFragment");
            if (fragment2 != null && fragment2.isAdded() && fragment2.isVisible()) {
                Logger2.debug("RecordManagerActivity", "onKeyDown = " + fragment2.getClass().getSimpleName());
                ((BaseFragment) fragment2).isInterceptingBack();
                return true;
            }
        }
        // Other keys, and back when neither query page is visible, get the default handling.
        return super.onKeyDown(keyCode, keyEvent);
    }
}
