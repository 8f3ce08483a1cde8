/*
 * Shows the SOS alarm page as a routed screen that holds one SOSAlarmFragment. Back presses go to
 * the fragment first. A new intent replaces the stored one and re-adds the fragment, so an alarm
 * that arrives while the page is open is shown again.
 */
package com.mm.android.devicemodule.devicemanager.p_sos;

import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.BaseSingleFragmentActivity;
import com.mm.android.mobilecommon.utils.Logger2;

@Route(path = "/DHDeviceModule/activity/SOSAlarmActivity")
public class SOSAlarmActivity extends BaseSingleFragmentActivity<SOSAlarmFragment> {

    @Override
    protected SOSAlarmFragment createFragment() {
        return new SOSAlarmFragment<>();
    }

    @Override
    public void onBackPressed() {
        // The fragment handles the back press itself (exit confirmation or closing the page)
        if (!fragment.isInterceptingBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger2.log("SOSAlarmActivity", "SOSAlarmActivity onNewIntent");
        // The intent must be stored before the fragment is re-added, because the fragment reads
        // the host's current intent when it sets up its listeners.
        setIntent(intent);
        addContentFragment();
        super.onNewIntent(intent);
    }
}
