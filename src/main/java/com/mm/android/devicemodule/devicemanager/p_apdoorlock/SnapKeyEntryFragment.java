/*
 * Collects a verification code for obtaining snap keys, then hands off to the progress screen.
 * newInstance stores the account, device serial and AP id in the arguments. When the base class
 * delivers a code through showSubtitle, those three values and the code go to
 * SnapKeyProgressFragment.newObtainInstance, whose fragment replaces this one.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.os.Bundle;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.base.BaseValidCodeFragment;
import com.mm.android.devicemodule.contract.ListPresenter;

public class SnapKeyEntryFragment<T extends ListPresenter> extends BaseValidCodeFragment<T> {
    /**
     * These argument keys must match the ones SnapKeyProgressFragment reads. The verification code
     * is not stored here; it arrives later in showSubtitle.
     */
    public static SnapKeyEntryFragment newInstance(String account, String deviceSN, String apId) {
        SnapKeyEntryFragment fragment = new SnapKeyEntryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceSN);
        bundle.putString("ap_id", apId);
        bundle.putString("SNAP_KEYS_OBTAIN_ACCOUNT", account);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showSubtitle(String validCode) {
        SnapKeyProgressFragment progressFragment = SnapKeyProgressFragment.newObtainInstance(
                getArguments().getString("SNAP_KEYS_OBTAIN_ACCOUNT"),
                getArguments().getString("device_id"),
                getArguments().getString("ap_id"), validCode);
        // Hides this fragment and swaps the progress screen into the container with enter, exit
        // and pop animations. commitAllowingStateLoss lets the swap run even after state was
        // saved, at the cost that the change can be lost on restore.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit,
                        R.anim.fragment_pop_enter, R.anim.fragment_pop_exit)
                .hide(this)
                .replace(R.id.fragment_container, progressFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        setTitle(R.string.snap_key_obtain_title);
    }
}
