/*
 * Hosts the account-cancellation flow in a single container: on first creation it adds
 * CancelAccountFragment and records it on the back stack. Back presses pop fragments until one is
 * left and then finish the activity. A main-thread MessageEvent named accountCancelFailAndRestart
 * also finishes it.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;

import app.res.LayoutRes;
import app.res.ViewIds;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Desc:CancellationActivity
 */
public class AccountCancellationActivity extends BaseFragmentActivity {
    /**
     * Adding the fragment to the back stack makes the first screen count as one entry, which
     * onBackPressed relies on when it compares the entry count with 1.
     */
    private void showCancellationFragment() {
        androidx.fragment.app.FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.add(ViewIds.fragmentContainer, CancelAccountFragment.newInstance());
        beginTransaction.addToBackStack(null);
        beginTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // With only the initial fragment left, popping it would leave an empty container, so the
        // activity finishes instead.
        if ((this.getSupportFragmentManager().getBackStackEntryCount()) > 1) {
            //将掉最上层的fragment，回退到上层
            this.getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityAccountCancellation);
        // On recreation the fragment manager restores the fragment it already holds, so adding it
        // again here would stack a duplicate.
        if (savedInstanceState == null) {
            showCancellationFragment();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        if (event != null && event.getEventName() != null) {
            String eventName = event.getEventName();//事件名字
            // The name is compared ignoring case, so any capitalisation of this event name closes
            // the screen.
            if ("accountCancelFailAndRestart".equalsIgnoreCase(eventName)) {
                finish();
            }
        }
    }
}
