/*
 * Collects a phone number and two checkbox-style toggles for the password reset, then lets
 * ResetPhonePresenter check them. The next button stays disabled until the trimmed input reaches
 * 11 characters and the phone toggle is checked. It is re-evaluated after every text change and
 * every phone-toggle click. Each toggle keeps its checked state in its view tag as a Boolean, with
 * the icon swapped to match. Clicking next calls submitPhone, and the presenter answers through
 * navigateToVerifyCode, showError or a toast.
 */
package com.mm.android.lc.ipDevice.reset;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.lc.ipDevice.IpDeviceIconIds;
import com.mm.android.lc.ipDevice.IpDeviceLayoutIds;
import com.mm.android.lc.ipDevice.IpDeviceTextIds;
import com.mm.android.lc.ipDevice.IpDeviceViewIds;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;

/**
 * 重置密码-输入手机号
 */
public class ResetPhoneFragment<T extends ResetPhoneContract> extends BaseResetFragment<T> implements ResetPhoneView, View.OnClickListener {
    private ClearEditText phoneInput;
    private TextView tipText;
    private TextView nextButton;
    private TextView passwordToggle;
    private TextView phoneToggle;
    private View rootView;

    /**
     * resetType is stored under the configuration key so the presenter can decide tip visibility.
     * info is stored only when non-null, and without it submitPhone sends nothing.
     */
    public static ResetPhoneFragment newInstance(int resetType, ResetPwdInfo info) {
        ResetPhoneFragment fragment = new ResetPhoneFragment();
        Bundle args = new Bundle();
        args.putInt(LCConfiguration.resetDevicePwdCodeParam, resetType);
        if(info != null) {
            args.putSerializable("RESET_DEVICE_PWD_INFO_PARAM", info);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(IpDeviceLayoutIds.fragmentResetPhone, container, false);
        return rootView;
    }

    @Override
    public void initListeners() {
        // Runs the reset-type check, so the tip appears only for the type the presenter tests for.
        presenter.checkResetType();
    }

    @Override
    public void initExtra() {
        presenter = (T) new ResetPhonePresenter(this, getArguments());
    }

    @Override
    public void initViews(View view) {
        initTitle(view);
        tipText = view.findViewById(IpDeviceViewIds.tipText);
        passwordToggle = view.findViewById(IpDeviceViewIds.passwordToggle);
        passwordToggle.setCompoundDrawablesWithIntrinsicBounds(IpDeviceIconIds.checkboxUnchecked, 0, 0, 0);
        // The tag holds the toggle's checked state. It must be a Boolean before isPasswordVisible
        // reads it, because unboxing a missing tag would throw.
        passwordToggle.setTag(false);
        passwordToggle.setOnClickListener(this);
        nextButton = view.findViewById(IpDeviceViewIds.nextButton);
        nextButton.setEnabled(false);
        phoneInput = view.findViewById(IpDeviceViewIds.phoneInput);
        // The length filter caps input at 11 characters. isPhoneValid's at-least-11 check is
        // therefore met only at exactly 11 after trimming.
        phoneInput.setFilters(new InputFilter[]{new RegexInputFilter("[^0-9]"), new InputFilter.LengthFilter(
                11)});
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneToggle = view.findViewById(IpDeviceViewIds.phoneToggle);
        phoneToggle.setCompoundDrawablesWithIntrinsicBounds(IpDeviceIconIds.checkboxUnchecked, 0, 0, 0);
        phoneToggle.setTag(false);
        nextButton.setOnClickListener(this);
        phoneToggle.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        phoneInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Next is enabled only when both the length check and the phone toggle pass. For
                // example, 11 digits with the toggle unchecked keeps it disabled.
                setNextEnabled(isPhoneValid() && isPhoneToggled());
            }
        });
    }

    private void initTitle(View view) {
        titleBar = view.findViewById(IpDeviceViewIds.commonTitle);
        titleBar.initView(IpDeviceIconIds.titleBack, 0, IpDeviceTextIds.resetTitle);
        titleBar.setOnTitleClickListener(this);
    }

    private void setNextEnabled(boolean enable) {
        nextButton.setEnabled(enable);
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id, because this one listener serves all three clickable
        // views.
        if (v.getId() == IpDeviceViewIds.phoneToggle) {
            togglePhoneVisible();
        } else if (v.getId() == IpDeviceViewIds.nextButton) {
            presenter.submitPhone();
        } else if (v.getId() == IpDeviceViewIds.passwordToggle) {
            togglePasswordVisible();
        }
    }

    /**
     * 切换勾选状态,并刷新下一步按钮
     */
    private void togglePhoneVisible() {
        // Reads the old state, flips it in the tag and swaps the icon, so unchecked becomes
        // checked and back again. The next button is then recomputed because it depends on this
        // toggle.
        boolean visible = isPhoneToggled();
        int iconId = visible ? IpDeviceIconIds.checkboxUnchecked : IpDeviceIconIds.checkboxChecked;
        phoneToggle.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        phoneToggle.setTag(!visible);
        setNextEnabled(isPhoneValid() && isPhoneToggled());
    }

    private boolean isPhoneToggled() {
        return (boolean) phoneToggle.getTag();
    }

    /**
     * 切换勾选状态
     */
    private void togglePasswordVisible() {
        boolean visible  = isPasswordVisible();
        int iconId = visible ? IpDeviceIconIds.checkboxUnchecked : IpDeviceIconIds.checkboxChecked;
        passwordToggle.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        passwordToggle.setTag(!visible);
    }

    /**
     * Trims before measuring, so spaces never count toward the 11 characters. A 10-digit entry
     * stays invalid.
     */
    private boolean isPhoneValid() {
        String text = phoneInput.getText().toString().trim();
        return text.length() >= 11;
    }

    @Override
    public void navigateToVerifyCode(String pwdResetXml, boolean modifCurPwd, ResetPwdInfo info) {
        // The presenter passes the entered phone number in the pwdResetXml parameter.
        ResetPwdNavigator.showResetPwdFragment(this, pwdResetXml, modifCurPwd, info);
    }

    @Override
    public String getPhoneNumber() {
        // Returns the raw, untrimmed text, whereas isPhoneValid trims before checking.
        return phoneInput.getText().toString();
    }

    @Override
    public boolean isPasswordVisible() {
        // The password toggle's checked state, which the presenter passes on as modifCurPwd when
        // navigating.
        return (Boolean) passwordToggle.getTag();
    }

    @Override
    public void setTipVisible(boolean visible) {
        tipText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(int code, String msg) {
        // code and msg are forwarded unchanged to the result page.
        ResetPwdNavigator.showResultPageWithMessage(this, code, msg);
    }
}
