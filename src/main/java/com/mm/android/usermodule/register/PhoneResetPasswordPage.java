/*
 * Sets up the shared verification page for resetting a password by phone: the area code is shown,
 * the agreement link is hidden, and the tip row follows the OEM hint setting.
 */
package com.mm.android.usermodule.register;

import android.text.Editable;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.oemconfigmodule.config.OemConfigManager;

import app.res.DrawableRes;
import app.res.StringRes;

public class PhoneResetPasswordPage extends VerificationPageBase {

    @Override
    public UniAccountUniversalInfo.AccountType getAccountType() {
        return UniAccountUniversalInfo.AccountType.Phone;
    }

    @Override
    public UniAccountUniversalInfo.Usage getUsage() {
        return UniAccountUniversalInfo.Usage.ResetPassword;
    }

    @Override
    public void setupFields() {
        setTitle(StringRes.stringTitleReset);
        setAreaCodeVisible(true);
        // Unlike the email reset page, visibility here depends on OemConfigManager rather than on
        // the app type.
        setHintVisible(OemConfigManager.getInstance().isHintEnabled());
        setLinkVisible(false);

        setInputHint(StringRes.stringPhoneHint);
        setTipText(StringRes.stringPhoneTip);
        setIconResource(DrawableRes.iconPhone);

        addPhoneWatcher(textWatcher);
        addPasswordWatcher(textWatcher);

        setSubmitEnabled(false);
    }

    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            // Same rule as phone registration: more than 4 characters in the account and at least
            // 8 in the password.
            setSubmitEnabled(isPhoneValid()
                    && isPasswordValid());
        }
    };
}
