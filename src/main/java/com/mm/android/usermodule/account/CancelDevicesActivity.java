/*
 * Hosts the device cancellation flow in one fragment container, starting with the device list and
 * finishing when a cancelDevicesEnd message event arrives on the main thread. Back presses pop
 * fragments only while more than one entry is on the back stack. The list fragment is itself the
 * first entry, so it is never popped into an empty container; the activity finishes instead.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.res.LayoutRes;
import app.res.ViewIds;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CancelDevicesActivity extends BaseFragmentActivity {
    private void showDevicesFragment() {
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.add(ViewIds.fragmentContainer, CancelDevicesListFragment.newInstance());
        beginTransaction.addToBackStack(null);
        beginTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        super.onMessageEvent(messageEvent);
        if (messageEvent != null && messageEvent.getCode() != null && "cancelDevicesEnd".equalsIgnoreCase(messageEvent.getCode())) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutRes.activityCancelDevices);
        // Only on a fresh start; after recreation the fragment manager restores the list, and
        // adding again would stack a second copy.
        if (bundle == null) {
            showDevicesFragment();
        }
    }
}
