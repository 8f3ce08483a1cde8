/*
 * Sets up the shared verification page for registering by phone. The area code, agreement link and
 * agreement text are shown and the tip row is hidden. The account input becomes a digits-only
 * phone field whose watcher shares the password rule.
 */
package com.mm.android.usermodule.register;

import android.text.Editable;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;

import app.res.DrawableRes;
import app.res.StringRes;

public class PhoneRegisterPage extends VerificationPageBase {

    @Override
    public UniAccountUniversalInfo.AccountType getAccountType() {
        return UniAccountUniversalInfo.AccountType.Phone;
    }

    @Override
    public UniAccountUniversalInfo.Usage getUsage() {
        return UniAccountUniversalInfo.Usage.Register;
    }

    @Override
    public void setupFields() {
        setTitle(StringRes.stringTitleRegister);
        setAreaCodeVisible(true);
        setHintVisible(false);
        setLinkVisible(true);

        setInputHint(StringRes.stringPhoneHint);
        setTipText(StringRes.stringPhoneTip);
        setIconResource(DrawableRes.iconPhone);

        // Of the four VerificationPageBase subclasses, only this one turns the agreement text on
        // itself; for the others VerificationFragment.setupAgreement decides.
        setAgreementVisible(true);
        setAgreementText(StringRes.stringPhoneAgreement);

        addPhoneWatcher(textWatcher);
        addPasswordWatcher(textWatcher);

        setSubmitEnabled(false);
    }

    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            // The phone must have more than 4 characters (at most 20 fit): "12345" passes and
            // "1234" fails. The password needs at least 8.
            setSubmitEnabled(isPhoneValid()
                    && isPasswordValid());
        }
    };
}
