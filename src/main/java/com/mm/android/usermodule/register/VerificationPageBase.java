/*
 * Base for the account-and-password verification pages. bindViews looks up the views of the shared
 * layout and then calls setupFields. In setupFields each subclass sets its title, which rows are
 * visible, the input filters, and a watcher that enables submit. getPageClass maps a verification
 * type to a subclass, and VerificationFragment reads the inputs back through getAccount,
 * getPassword and getAreaCode.
 */
package com.mm.android.usermodule.register;

import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;

import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;
import app.lib.core.user.verification.VerificationTypeUtils;
import app.lib.core.user.view.base.BaseView;

public abstract class VerificationPageBase extends BaseView {

    /**
     * Views of the shared layout, filled in by bindViews; they are null before it runs, so the
     * setters below depend on it.
     */
    TextView submitButton;
    ClearEditText accountInput;
    ClearPasswordEditText passwordInput;
    TextView areaCodeText;
    TextView hintRow;
    ImageView clearIcon;
    TextView titleText;
    TextView linkText;
    ImageView iconView;
    TextView agreementText;

    /**
     * Any other flags or kind falls back to PhoneRegisterPage, for example flags 0 with kind 2.
     */
    public static Class<? extends VerificationPageBase> getPageClass(int type, String countryCode) {
        final int operation = VerificationTypeUtils.getFlags(type);
        final int mode = VerificationTypeUtils.getKind(type);

        // flags 0: phone pages, 1073741824: email pages; kind 0: register, 1: reset password
        if (operation == 0) {
            if (mode == 0) {
                return PhoneRegisterPage.class;
            } else if (mode == 1) {
                return PhoneResetPasswordPage.class;
            }
        } else if (operation == 1073741824) {
            if (mode == 0) {
                return EmailRegisterPage.class;
            } else if (mode == 1) {
                return EmailResetPasswordPage.class;
            }
        }

        return PhoneRegisterPage.class;
    }

    public abstract UniAccountUniversalInfo.AccountType getAccountType();

    public abstract UniAccountUniversalInfo.Usage getUsage();

    public abstract void setupFields();

    public void setIconResource(int resourceId) {
        iconView.setImageResource(resourceId);
    }

    public void setTipText(int resourceId) {
        hintRow.setText(resourceId);
    }

    public void setInputHint(int resourceId) {
        accountInput.setHint(resourceId);
    }

    /**
     * Matching ignores case, so "th" and "TH" both give "+66"; codes other than these four keep
     * the current text.
     */
    public void setAreaCode(String countryCode) {
        if (countryCode.equalsIgnoreCase("KH")) {
            areaCodeText.setText("+855");
        } else if (countryCode.equalsIgnoreCase("TH")) {
            areaCodeText.setText("+66");
        } else if (countryCode.equalsIgnoreCase("SA")) {
            areaCodeText.setText("+966");
        } else if (countryCode.equalsIgnoreCase("VN")) {
            areaCodeText.setText("+84");
        }
    }

    public void setLinkText(String linkText, ClickableSpan clickableSpan) {
        SpannableString spannableString = new SpannableString(linkText);
        // Empty text gets no span, so nothing becomes clickable.
        if (!TextUtils.isEmpty(linkText)) {
            spannableString.setSpan(clickableSpan, 0, linkText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        this.linkText.setText(spannableString);
        // LinkMovementMethod passes taps to the span, and the transparent highlight hides the tap
        // color.
        this.linkText.setMovementMethod(LinkMovementMethod.getInstance());
        this.linkText.setHighlightColor(Color.TRANSPARENT);
    }

    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    public void setTitle(int resourceId) {
        titleText.setText(resourceId);
    }

    /**
     * VerificationFragment calls this for domestic email pages in custom mode.
     */
    public void showAgreement() {
        setAgreementVisible(true);
        setAgreementText(StringRes.stringAgreementDefault);
    }

    public void setAgreementText(int resourceId) {
        agreementText.setText(resourceId);
    }

    public void setHintVisible(boolean visible) {
        hintRow.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setAreaCodeVisible(boolean visible) {
        areaCodeText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLinkVisible(boolean visible) {
        linkText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setAgreementVisible(boolean visible) {
        agreementText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        accountInput = findView(ViewIds.accountInput);
        passwordInput = findView(ViewIds.passwordInput);
        submitButton = findView(ViewIds.submitButton);
        areaCodeText = findView(ViewIds.areaCodeText);
        // The tip row is the switchModeText view and agreementText is the bottomSwitchText view;
        // VerificationFragment wires both to goBack. clearIcon is the backButton view.
        hintRow = findView(ViewIds.switchModeText);
        clearIcon = findView(ViewIds.backButton);
        titleText = findView(ViewIds.titleText);
        linkText = findView(ViewIds.agreementLinkText);
        iconView = findView(ViewIds.switchModeIcon);
        agreementText = findView(ViewIds.bottomSwitchText);

        // Runs after every view is bound, because each subclass's setupFields writes to them.
        setupFields();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.verificationPageBase;
    }

    /**
     * getAccount is already trimmed, so this is true for any non-blank input.
     */
    public boolean hasAccountInput() {
        return getAccount().trim().length() > 0;
    }

    /**
     * Trimmed length of at least 8; with the 32-character cap, valid lengths run from 8 to 32.
     */
    public boolean isPasswordValid() {
        return getPassword().length() >= 8;
    }

    public boolean isEmailValid() {
        return CryptoUtils.isEmailFormat(getAccount());
    }

    /**
     * Checks only the length: more than 4 characters, up to the 20 the phone filter allows.
     */
    public boolean isPhoneValid() {
        return getAccount().length() > 4;
    }

    public String getAccount() {
        return accountInput.getText().toString().trim();
    }

    /**
     * Surrounding spaces are dropped, so the checks and the request both see the trimmed password.
     */
    public String getPassword() {
        return passwordInput.getText().toString().trim();
    }

    /**
     * Returns the area code as shown, such as "+855"; submit strips its first character.
     */
    public String getAreaCode() {
        return areaCodeText.getText().toString().trim();
    }

    public void addNameWatcher(SimpleTextWatcher textWatcher) {
        accountInput.addTextChangedListener(textWatcher);
        RegexInputFilter chineseFilter = new RegexInputFilter("[\\u4e00-\\u9fa5]");
        InputFilter.LengthFilter accountLengthFilter = new InputFilter.LengthFilter(64);
        // Each add method both adds the watcher and replaces the field's filters, so the last call
        // on a field decides its filters. Filters run in array order, so the regex filter sees the
        // text before the 64-character cap.
        accountInput.setFilters(new InputFilter[]{chineseFilter, accountLengthFilter});
    }

    public void addEmailWatcher(SimpleTextWatcher textWatcher) {
        accountInput.addTextChangedListener(textWatcher);
        RegexInputFilter emailFilter = new RegexInputFilter("[^a-zA-Z0-9\\-\\_\\@\\.]");
        InputFilter.LengthFilter accountLengthFilter = new InputFilter.LengthFilter(64);
        // Same 64-character cap as the name filter, with the email character pattern in front of
        // it.
        accountInput.setFilters(new InputFilter[]{emailFilter, accountLengthFilter});
    }

    public void addPasswordWatcher(SimpleTextWatcher textWatcher) {
        passwordInput.addTextChangedListener(textWatcher);
        RegexInputFilter passwordFilter = new RegexInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*");
        InputFilter.LengthFilter passwordLengthFilter = new InputFilter.LengthFilter(32);
        // Passwords are capped at 32 characters, which bounds the 8-character minimum in
        // isPasswordValid from above.
        passwordInput.setFilters(new InputFilter[]{passwordFilter, passwordLengthFilter});
    }

    public void addPhoneWatcher(SimpleTextWatcher textWatcher) {
        accountInput.addTextChangedListener(textWatcher);
        RegexInputFilter phoneFilter = new RegexInputFilter("[^0-9]");
        InputFilter.LengthFilter phoneLengthFilter = new InputFilter.LengthFilter(20);
        accountInput.setFilters(new InputFilter[]{phoneFilter, phoneLengthFilter});
        // The phone input type brings up the phone keypad; together with the 20-character cap this
        // sets the upper bound used by isPhoneValid.
        accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    /** Sets the listener on each of these views of the page; an id not on the page is skipped. */
    public void setClickListeners(android.view.View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            android.view.View target = findView(id);
            if (target != null) {
                target.setOnClickListener(listener);
            }
        }
    }
}
