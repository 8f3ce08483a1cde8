/*
 * Sets up the shared verification page for registering by email: no area code or tip row, the
 * agreement link shown, and the email and password inputs each filtered and watched.
 */
package com.mm.android.usermodule.register;

import android.text.Editable;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;

import app.res.DrawableRes;
import app.res.StringRes;

public class EmailRegisterPage extends VerificationPageBase {

    @Override
    public UniAccountUniversalInfo.AccountType getAccountType() {
        return UniAccountUniversalInfo.AccountType.Email;
    }

    @Override
    public UniAccountUniversalInfo.Usage getUsage() {
        return UniAccountUniversalInfo.Usage.Register;
    }

    @Override
    public void setupFields() {
        setTitle(StringRes.stringTitleRegister);
        setAreaCodeVisible(false);
        setHintVisible(false);
        setLinkVisible(true);

        setInputHint(StringRes.stringEmailRegisterHint);
        setTipText(StringRes.stringEmailTip);
        setIconResource(DrawableRes.iconEmail);

        // One watcher serves both inputs, so an edit to either field re-checks the pair.
        addEmailWatcher(textWatcher);
        addPasswordWatcher(textWatcher);

        // Submit starts disabled; only the watcher enables it.
        setSubmitEnabled(false);
    }

    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            // Enabled only when the account passes CryptoUtils.isEmailFormat and the trimmed
            // password has at least 8 characters.
            setSubmitEnabled(isEmailValid()
                    && isPasswordValid());
        }
    };
}
