/*
 * Register-by-phone page built on RegisterCodeView: it reports Phone and Register as its account
 * type and usage, and on initViews sets the register title and calls resetCode.
 */
package com.mm.android.usermodule.register;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;

import app.res.StringRes;

public class PhoneRegisterSimplePage extends RegisterCodeView {

    @Override
    public UniAccountUniversalInfo.AccountType getAccountType() {
        return UniAccountUniversalInfo.AccountType.Phone;
    }

    @Override
    public UniAccountUniversalInfo.Usage getUsage() {
        return UniAccountUniversalInfo.Usage.Register;
    }

    @Override
    public void initViews() {
        setTitle(StringRes.stringTitleRegister);

        resetCode();
    }
}
