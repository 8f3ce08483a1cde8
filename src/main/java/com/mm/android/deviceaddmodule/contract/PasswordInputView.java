package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * setMaxLength caps the password input; confirmation goes through ConfirmListener.
 */
public interface PasswordInputView extends BaseView<ConfirmListener> {
    void clearError();

    void clearPassword();

    void focusInput();

    String getPassword();

    void hidePassword();

    void setMaxLength(int maxLength);

    void showError();

    void togglePasswordVisible();
}
