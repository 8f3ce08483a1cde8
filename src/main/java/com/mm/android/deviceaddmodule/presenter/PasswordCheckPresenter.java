/*
 * Password rules for the scan flow, layered on ScanPresenter. Validity needs at least 6 characters
 * and is not checked in app mode 1. A separate "too short" test uses 8. Skipping is always
 * allowed, and checkPassword is left to the superclass.
 */
package com.mm.android.deviceaddmodule.presenter;

import android.text.TextUtils;

import app.provider.ProviderLocator;
import com.mm.android.deviceaddmodule.scan.model.DeviceAddResult;
import com.mm.android.deviceaddmodule.contract.ScanView;

public class PasswordCheckPresenter extends ScanPresenter {
    public PasswordCheckPresenter(ScanView view) {
        super(view);
    }

    @Override
    public boolean isPasswordInvalid( String password ){
        // In app mode 1, every password passes, including an empty one.
        if( ProviderLocator.getAppProvider().getAppMode() == 1 ){
            return false;
        }
        // A null or empty password is invalid. For example, "abc12" has 5 characters and fails,
        // while "abc123" passes.
        return TextUtils.isEmpty(password) || password.length() < 6;
    }

    @Override
    public boolean isPasswordTooShort( String password ){
        if (TextUtils.isEmpty(password)){
            return true;
        }
        // For example, a 7-character password is too short and an 8-character one is not.
        return password.length() < 8;
    }

    @Override
    public DeviceAddResult checkPassword(String oldPassword, String newPassword ){
        return super.checkPassword( oldPassword, newPassword );
    }

    @Override
    public boolean canSkip(){
        return true;
    }
}
