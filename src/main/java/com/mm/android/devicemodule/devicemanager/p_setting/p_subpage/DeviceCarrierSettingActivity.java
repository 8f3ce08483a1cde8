/*
 * Opens a screen that hosts an ApnSettingFragment for one device. The device goes into the intent
 * extras under "DHDEVICE_INFO". The back key is offered to the fragment first.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.mobilecommon.base.BaseSingleFragmentActivity;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class DeviceCarrierSettingActivity  extends BaseSingleFragmentActivity<ApnSettingFragment> {
    public static void start(Activity ctx, DHDevice dev) {
        Bundle b = new Bundle();
        b.putSerializable("DHDEVICE_INFO", dev);
        Intent i = new Intent(ctx, DeviceCarrierSettingActivity.class);
        i.putExtras(b);
        ctx.startActivity(i);
    }

    @Override
    protected ApnSettingFragment createFragment() {
        return new ApnSettingFragment();
    }

    @Override
    public void onBackPressed() {
        // The fragment field comes from the base class. When the fragment reports it is
        // intercepting back, the press is consumed and the activity stays open.
        if (!fragment.isInterceptingBack())
            super.onBackPressed();
    }
}
