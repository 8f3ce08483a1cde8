/*
 * Opens the contact phone page for a device as a single-fragment activity hosting a
 * DeviceNameListFragment, with the device passed under "DHDEVICE_INFO" in the intent extras.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.mobilecommon.base.BaseSingleFragmentActivity;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class ContactPhoneActivity extends BaseSingleFragmentActivity<DeviceNameListFragment> {

    public static void start(Activity activity, DHDevice device) {
        Bundle params = new Bundle();
        params.putSerializable("DHDEVICE_INFO", device);
        Intent intent = new Intent(activity, ContactPhoneActivity.class);
        intent.putExtras(params);
        activity.startActivity(intent);
    }

    @Override
    protected DeviceNameListFragment createFragment() {
        return new DeviceNameListFragment();
    }

    @Override
    public void onBackPressed() {
        // The fragment gets first say on back; the activity closes only when the fragment does not
        // intercept.
        boolean go2Parent = !fragment.isInterceptingBack();
        if (go2Parent) {
            super.onBackPressed();
        }
    }

}
