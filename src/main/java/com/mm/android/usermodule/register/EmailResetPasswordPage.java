/*
 * Sets up the shared verification page for resetting a password by email. The account field gets
 * the name filter rather than the email filter, so any non-blank account plus a password of 8 or
 * more characters enables submit. The input hint changes in custom mode.
 */
package com.mm.android.usermodule.register;

import android.text.Editable;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.oemconfigmodule.config.OemConfigManager;

import app.provider.ProviderLocator;
import app.res.DrawableRes;
import app.res.StringRes;

public class EmailResetPasswordPage extends VerificationPageBase {

    @Override
    public UniAccountUniversalInfo.AccountType getAccountType() {
        return UniAccountUniversalInfo.AccountType.Email;
    }

    @Override
    public UniAccountUniversalInfo.Usage getUsage() {
        return UniAccountUniversalInfo.Usage.ResetPassword;
    }

    @Override
    public void setupFields() {
        setTitle(StringRes.stringTitleReset);
        setAreaCodeVisible(false);
        // The tip row is hidden when the app type is 1 and shown for any other type.
        setHintVisible(!(ProviderLocator.getAppProvider().getAppType() == 1));
        setLinkVisible(false);

        if (OemConfigManager.getInstance().isCustomMode()) {
            setInputHint(StringRes.stringEmailHintCustom);
        } else {
            setInputHint(StringRes.stringEmailHint);
        }
        setTipText(StringRes.stringEmailTip);
        setIconResource(DrawableRes.iconEmail);

        // addNameWatcher caps the account at 64 characters and does not check the email format.
        addNameWatcher(textWatcher);
        addPasswordWatcher(textWatcher);

        setSubmitEnabled(false);
    }

    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            // hasAccountInput accepts any non-blank account; for example "abc" with "password1"
            // enables submit.
            setSubmitEnabled(hasAccountInput()
                    && isPasswordValid());
        }
    };
}
