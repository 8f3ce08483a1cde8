/*
 * Reset-by-email page built on RegisterCodeView: it reports Email and ResetPassword as its account
 * type and usage, and on initViews sets the reset title and calls resetCode.
 */
package com.mm.android.usermodule.register;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;

import app.res.StringRes;

public class EmailResetSimplePage extends RegisterCodeView {

    @Override
    public UniAccountUniversalInfo.AccountType getAccountType() {
        return UniAccountUniversalInfo.AccountType.Email;
    }

    @Override
    public UniAccountUniversalInfo.Usage getUsage() {
        return UniAccountUniversalInfo.Usage.ResetPassword;
    }

    @Override
    public void initViews() {
        setTitle(StringRes.stringTitleReset);

        resetCode();
    }
}
