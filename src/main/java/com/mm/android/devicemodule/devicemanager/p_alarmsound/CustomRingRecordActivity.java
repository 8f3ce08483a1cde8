/*
 * Hosts RecordAlarmSoundFragment, which receives the extras this activity was started with. The
 * first fragment is itself pushed on the back stack, so one entry means only it is showing; back
 * then closes the activity. With more entries, back is first offered to the top fragment and
 * otherwise pops one level.
 */
package com.mm.android.devicemodule.devicemanager.p_alarmsound;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class CustomRingRecordActivity extends BaseFragmentActivity {

    private void addRecordFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Adding to the back stack makes the first fragment count as one entry, which
        // onBackPressed relies on.
        transaction.add(IdRes.fragment_container, RecordAlarmSoundFragment.newInstance(getIntent().getExtras()));
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // For example, with two entries the top fragment may consume back; otherwise the stack
        // pops back to the first. With one entry the activity finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(IdRes.fragment_container);
            if (fragment.isInterceptingBack())
                return;
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_custom_ring_record);
        // On recreation the fragment manager restores the fragment, so adding it again would stack
        // a duplicate.
        if (savedInstanceState == null) {
            addRecordFragment();
        }
    }

}
