/*
 * Abstract base for the verification-code screen: it binds the layout's title, hint, code input,
 * next button and error line, and offers small setters that a presenter calls to drive them.
 * classForType picks the concrete page class from an encoded verification type, and subclasses
 * supply the account type, the usage and their own view setup. init must run before any setter or
 * getter here, because every view field is filled there.
 */
package com.mm.android.usermodule.register;

import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import app.res.LayoutRes;
import app.res.ViewIds;
import app.lib.core.user.verification.VerificationTypeUtils;
import app.lib.core.user.view.base.BaseView;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.devicemodule.devicemanager.views.ValidEditTextView;

public abstract class RegisterCodeView extends BaseView {
    private ValidEditTextView codeInput;

    private TextView errorText;

    private TextView hintText;

    private TextView nextButton;

    private TextView titleText;

    /**
     * Splits the type into an account-type flag and a usage flag. For example, account flag 0 with
     * usage 1 gives PhoneResetSimplePage, and flag 1073741824 with usage 0 gives
     * EmailRegisterSimplePage. Every other combination falls through to PhoneRegisterSimplePage.
     */
    public static Class<? extends RegisterCodeView> classForType(int type) {
        int ty = VerificationTypeUtils.getAccountTypeFlag(type);
        int st = VerificationTypeUtils.getUsageFlag(type);
        if (ty == 0) {
            if (st == 0) {
                return PhoneRegisterSimplePage.class;
            }
            if (st == 1) {
                return PhoneResetSimplePage.class;
            }
        } else if (ty == 1073741824) {
            if (st == 0) {
                return EmailRegisterSimplePage.class;
            }
            if (st == 1) {
                return EmailResetSimplePage.class;
            }
        }
        return PhoneRegisterSimplePage.class;
    }

    /**
     * Binds all five views first and calls initViews last, so subclass setup can already use every
     * field.
     */
    @Override
    public void init() {
        super.init();
        this.titleText = findView(ViewIds.titleText);
        this.hintText = findView(ViewIds.accountHint);
        this.codeInput = findView(ViewIds.codeInput);
        this.nextButton = findView(ViewIds.nextButton);
        this.errorText = findView(ViewIds.errorText);
        initViews();
    }

    public abstract UniAccountUniversalInfo.AccountType getAccountType();

    /**
     * Returns whatever the code input reports as its current code; the presenter copies it into
     * the account info before it submits.
     */
    public String getValidCode() {
        return this.codeInput.getValidCode();
    }

    public abstract UniAccountUniversalInfo.Usage getUsage();

    public abstract void initViews();

    @Override
    public int getLayoutId() {
        return LayoutRes.verificationCode;
    }

    /**
     * INVISIBLE, not GONE, so the error line keeps its space and the layout does not shift
     * when it reappears.
     */
    public void hideError() {
        this.errorText.setVisibility(View.INVISIBLE);
    }

    public void showError(String error) {
        this.errorText.setVisibility(View.VISIBLE);
        this.errorText.setText(error);
    }

    public void setValidCodeListener(ValidEditTextView.ValidCodeClickListener listener) {
        this.codeInput.setValidCodeOnclickListener(listener);
    }

    public void setHintText(String text) {
        this.hintText.setText(text);
    }

    public void setNextEnabled(boolean enabled) {
        this.nextButton.setEnabled(enabled);
    }

    public void addTextWatcher(TextWatcher tw) {
        this.codeInput.addCodeTextWatcher(tw);
    }

    public void setTitle(int resId) {
        this.titleText.setText(resId);
    }

    /**
     * Starts the code input's countdown; the presenter calls it only after a request for a new
     * code has succeeded.
     */
    public void resetCode() {
        this.codeInput.startCountDown();
    }

    /** Sets the listener on each of these views of the page; an id not on the page is skipped. */
    public void setOnClickListeners(android.view.View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            android.view.View target = findView(id);
            if (target != null) {
                target.setOnClickListener(listener);
            }
        }
    }
}
