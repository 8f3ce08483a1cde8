/*
 * Entry screen for video encryption. On first creation it places an EncryptionSettingsFragment in
 * the container and gives it the launching intent's extras as arguments; on recreation the
 * fragment manager restores the fragment instead.
 */
package com.mm.android.devicemodule.devicemanager.p_videoencryption;

import android.os.Bundle;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

/**
 *@描述  视频加密Activity
 * 功能:
 * 1.开启或关闭加密
 * 2.修改密码
 * 3.忘记密码
 */
public class VideoEncryptionActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.doorlock_security_activity);
        if (savedInstanceState == null) {
            EncryptionSettingsFragment fragment = new EncryptionSettingsFragment();
            //把传过来的extras传给fragment
            fragment.setArguments(getIntent().getExtras());
            // Uses replace without adding a back stack entry, so the settings fragment is the base
            // screen of this activity.
            this.getSupportFragmentManager().beginTransaction().replace(IdRes.doorlock_fl_security, fragment).commit();
        }
    }
}
