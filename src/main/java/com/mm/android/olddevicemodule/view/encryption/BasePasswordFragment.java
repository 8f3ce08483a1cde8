/*
 * Collects a new device password twice and validates it before handing off to a subclass.
 * onCreateView inflates the layout, wires the title bar and both password fields, then reads the
 * device serial from the arguments. Every edit in either field enables or disables the title bar's
 * submit position depending on whether both fields hold text. A submit tap runs the shared checker
 * and the serial comparison, and only if both pass is the subclass's onConfirm called; a cancel
 * tap goes to onCancel. Subclasses read the trimmed entries and the serial through the public
 * getters.
 */
package com.mm.android.olddevicemodule.view.encryption;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.resources.ColorRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;

import com.mm.android.mobilecommon.utils.PasswordChecker;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.olddevicemodule.base.DeviceBaseFragment;

public abstract class BasePasswordFragment extends DeviceBaseFragment implements CommonTitle.OnTitleClickListener {
    /**
     * Defaults to empty so getDeviceSn and the comparison in checkPassword have a value when the
     * arguments lack the "devSN" key.
     */
    private String deviceSn = "";

    private CommonTitle commonTitle;
    /**
     * Shared by both fields: after any edit it enables title position 2, which onCommonTitleClick
     * treats as submit, only while both fields are non-empty.
     */
    private ClearEditText.TextChangeListener onEditWatcher = new ClearEditText.TextChangeListener() {
        @Override
        public void beforeTextChanged(EditText editText, CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(EditText editText, CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(EditText editText, Editable editable) {
            commonTitle.setTitleEnabled(isInputFilled(), 2);
        }
    };
    /**
     * Both fields are bound in initPasswordInputs, so the getters and isInputFilled rely on
     * onCreateView having run.
     */
    private ClearPasswordEditText passwordInput;
    private ClearPasswordEditText confirmInput;

    private void initTitleBar(View rootView) {
        commonTitle = rootView.findViewById(IdRes.password_titlebar);
        commonTitle.initView(ColorRes.titlebar_background_plugin, ColorRes.titlebar_left_color_plugin, getTitleResId());
        commonTitle.setOnTitleClickListener(this);
        // Submit starts disabled because both fields are empty at inflation; onEditWatcher turns
        // it on later.
        commonTitle.setTitleEnabled(false, 2);
    }

    private void readDeviceSn() {
        Bundle bundle = getArguments();
        // The serial is read only when the key is present; otherwise the empty default stays.
        if (bundle.containsKey("devSN")) {
            deviceSn = bundle.getString("devSN");
        }
    }

    private void initPasswordInputs(View rootView) {
        passwordInput = rootView.findViewById(IdRes.password_input);
        // Both fields get copying turned off, the same character pattern, and the platform
        // LengthFilter capping input at 32 characters.
        passwordInput.setCopyAble(false);
        passwordInput.setFilters(new InputFilter[]{
                new RegexInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                new InputFilter.LengthFilter(32) });
        passwordInput.setTextChangeListener(onEditWatcher);
        // The first field takes focus so typing starts there.
        passwordInput.requestFocus();

        confirmInput = rootView.findViewById(IdRes.confirm_input);
        confirmInput.setCopyAble(false);
        confirmInput.setFilters(new InputFilter[]{
                new RegexInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                new InputFilter.LengthFilter(32) });
        confirmInput.setTextChangeListener(onEditWatcher);
    }

    private boolean isInputFilled() {
        // isEmpty checks the raw text, so a field holding only spaces counts as filled even though
        // getPassword trims it to empty.
        return !TextUtils.isEmpty(passwordInput.getText().toString()) &&
                !TextUtils.isEmpty(confirmInput.getText().toString());
    }

    private boolean checkPassword() {
        String password = getPassword();
        String confirm = getConfirmPassword();
        // The checker gets the trimmed entries; codes not listed below fall to default and leave
        // result true.
        int verifyResult = PasswordChecker.check(password, confirm, getActivity());
        boolean result = true;
        // Each rejection code from the checker shows its own hint
        switch (verifyResult) {
            case 59999 : case 60002 : case 60003 : handleCode(StringRes.device_module_password_tips_between); result = false; break;
            case 60001 : handleCode(StringRes.common_crypto_input_crypto_null); result = false; break;
            case 60005 : handleCode(StringRes.device_set_password_simple); result = false; break;
            default : break;
        }
        // Runs even after a checker rejection, so a password that also equals the serial shows two
        // hints; matching the serial blocks submission in every case.
        if (password.equals(deviceSn)) {
            handleCode(StringRes.password_cant_be_sn); return false;
        }
        return result;
    }

    private void submit() {
        if (checkPassword()) {
            onConfirm();
        }
    }

    @Override
    public void onCommonTitleClick(int position) {
        // 0 cancels, 2 submits
        switch (position) {
            case 0 :
                onCancel();
                break;
            case 2 :
                submit();
                break;
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.device_encryption_set_password, container, false);
        initTitleBar(rootView);
        initPasswordInputs(rootView);
        // The serial is read back only when submitting, so reading it after the views are set up
        // is enough.
        readDeviceSn();
        return rootView;
    }

    public abstract int getTitleResId();
    public abstract void onCancel();
    public abstract void onConfirm();

    public String getConfirmPassword() {
        // Both getters trim, so leading or trailing spaces are never part of the checked or
        // submitted password.
        return confirmInput.getText().toString().trim();
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public String getPassword() {
        return passwordInput.getText().toString().trim();
    }
}
