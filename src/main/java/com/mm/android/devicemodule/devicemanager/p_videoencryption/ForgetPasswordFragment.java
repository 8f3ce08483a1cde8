/*
 * Forgot-password step of the encryption flow, built on the shared verification-code fragment with
 * its own title. Once showSubtitle receives an email, it moves on to the video encryption fragment
 * for this device in ForgetPassword mode.
 */
package com.mm.android.devicemodule.devicemanager.p_videoencryption;

import android.view.View;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.base.BaseValidCodeFragment;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.devicemodule.devicemanager.helper.DeviceNavigator;
import com.mm.android.devicemodule.contract.ListPresenter;

/**
 *@描述 忘记密码，提示用户发送验证码
 */
public class ForgetPasswordFragment<T extends ListPresenter> extends BaseValidCodeFragment<T> {
    @Override
    public void showSubtitle(String email) {
        // The device id comes from the host activity's intent, not from the fragment arguments.
        String deviceId = getActivity().getIntent().getStringExtra("device_id");
        DeviceNavigator.showVideoEncryptionFragment(this, deviceId, email, DeviceConstant.PasswordType.ForgetPassword.name());
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        this.setTitle(StringRes.forget_password);
    }
}
