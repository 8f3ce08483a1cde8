/*
 * Set-or-modify password page. It takes its title from the "password_type" argument, encrypts the
 * entered password with the configured secret key and the device id, and passes it with the type
 * and access token to a PasswordPresenter. When the presenter reports onPasswordSaved, it sets
 * RESULT_OK and finishes, which is the result EncryptionSettingsFragment checks before turning the
 * switch on.
 */
package com.mm.android.devicemodule.devicemanager.p_videoencryption;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.devicemodule.contract.FourStringView;
import com.mm.android.devicemodule.contract.SimpleActionView;
import com.mm.android.devicemodule.mvp.presenter.PasswordPresenter;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.oemconfigmodule.config.OemConfigManager;

/**
 * <p>
 * the type of bundle is String
 */
public class PasswordFragment<T extends FourStringView> extends PasswordFragmentBase<T> implements SimpleActionView {
    /**
     * Uses the same argument keys that PasswordFragmentBase.initListeners reads; DEVICE_UUID is
     * not set here.
     */
    public static PasswordFragment newInstance(String deviceId, String accessToken, String passwordType) {
        PasswordFragment passwordFragment = new PasswordFragment();
        Bundle args = new Bundle();
        args.putString("device_id", deviceId);
        args.putString("COMMON_ACCESSTOKEN", accessToken);
        args.putString("password_type",passwordType);
        passwordFragment.setArguments(args);
        return passwordFragment;
    }

    @Override
    public int getTitleRes() {
        boolean needModifyTitile = false;
        Bundle bundle = this.getArguments();
        if (null != bundle){
            // Only ModifyPassword picks the modify title; a missing bundle, a missing key or any
            // other type gives set_password.
            needModifyTitile = bundle.containsKey("password_type");
            if (needModifyTitile){
                String type = bundle.getString("password_type");
                needModifyTitile =  TextUtils.equals(type, DeviceConstant.PasswordType.ModifyPassword.name());
            }
        }
        return needModifyTitile?StringRes.modify_password:StringRes.set_password;
    }


    @Override
    public void onPasswordSaved() {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hidden on pause so the soft keyboard does not stay open over the next screen.
        this.hideKeyboard();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    @Override
    public void initExtra() {
        presenter = (T) new PasswordPresenter<>(this);
    }

    @Override
    public void onBackAction() {

        // Same rule as EncryptionPasswordActivity.onKeyDown: pop while more than one entry is on
        // the stack, finish otherwise.
        if (this.getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void submitPassword() {
        String deviceId = this.getDeviceId();
        // The trimmed input is encrypted here, so only the encrypted form reaches the presenter.
        String password = CryptoUtils.encryptPassword(OemConfigManager.getInstance().getSecretKey(), this.getInputPassword(), deviceId);
        String passwordType = getPasswordType();
        String accessToken = getAccessToken();
        presenter.setEncryptionPassword(deviceId,password ,passwordType,accessToken);
    }
}
