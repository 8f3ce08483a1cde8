/*
 * Shared base for the set and modify password pages. It reads device id, password type, access
 * token and uuid from the arguments, sets up the password field, and enables the title's confirm
 * button only once the input reaches the minimum length. Confirm (title position 2) hides the
 * keyboard, checks the format, checks that the password is not the device id, and only then calls
 * the subclass's submitPassword; position 0 goes to onBackAction. Subclasses supply the title, the
 * submit and the back behaviour.
 */
package com.mm.android.devicemodule.devicemanager.p_videoencryption;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.provider.ProviderLocator;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.utils.PasswordChecker;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;

/**
 *@描述  用于设置视频加密密码和修改视频加密密码
 * 功能:
 * 1.设置密码
 * 2.修改密码
 */
public abstract  class PasswordFragmentBase <T extends Presenter> extends BaseManagerFragment<T> implements CommonTitle.OnTitleClickListener, ClearEditText.TextChangeListener {

    private ClearPasswordEditText passwordEditText;
    private CommonTitle titleBar;
    private String accessToken;
    private String deviceId;
    private String passwordType;

    /**
     * Read from the arguments but not used by the code shown.
     */
    private String uuid;

    /**
     * @Description 密码长度检查
     */
    private boolean isPasswordLengthValid() {
        return isLengthValid(passwordEditText);
    }

    /**
     * @return boolean
     * @Description 设备密码格式校验,且不能与设备序列号相同
     */
    private boolean checkPasswordValid() {
        String input = getInputPassword();
        boolean flag = false;
        int pwdTips;
        // With app type 1 the checker receives the activity as well as the input.
        boolean supportRebootStatistics = ProviderLocator.getAppProvider().getAppType()==1;

        if (supportRebootStatistics) {
            pwdTips = PasswordChecker.validatePassword(getActivity(), input);
        } else {
            pwdTips = PasswordChecker.validatePassword(input);
        }

        // Codes 59999, 60002, 60003 and 60005 show the format toast and fail; 60000 and any other
        // code pass.
        switch (pwdTips) {
            case 59999:
            case 60002:
            case 60003:
                showToastResource(StringRes.password_format_invalid);
                break;
            case 60000:
                flag = true;
                break;
            case 60005:
                showToastResource(StringRes.password_format_invalid);
                break;
            default:
                flag = true;

        }
        // Checked whatever the format result was; a password equal to the device id always fails
        // with its own toast.
        if (input.equals(deviceId)) {
            showToastResource(StringRes.password_same_as_device_id);
            return false;
        }
        return flag;
    }

    private void trySubmit() {
        if (checkPasswordValid()) {
            submitPassword();
        }
    }

    private boolean isLengthValid(ClearPasswordEditText passwordEditText) {
        boolean supportRebootStatistics = ProviderLocator.getAppProvider().getAppType()==1;
        // Counts the raw text, without the trim that getInputPassword applies. Example: with app
        // type 1 a 7-character input keeps confirm disabled, while any other type accepts 6.
        int minLength = supportRebootStatistics ? 8:6;
        return passwordEditText.getText().toString().length() >= minLength;
    }

    @Override
    public void afterTextChanged(EditText editText, Editable editable) {
        boolean lengthValid = isPasswordLengthValid();
        // Runs on every edit; position 2 is the confirm button, which findAnchorView disables
        // until this first turns it on.
        titleBar.setTitleEnabled(lengthValid, 2);
    }

    @Override
    public void beforeTextChanged(EditText editText, CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(EditText editText, CharSequence s, int start, int before, int count) {

    }


    @Override
    protected void initListeners() {

        // Each field is set only when its key is present, so a missing key leaves that field null.
        Bundle extras = this.getArguments();
        if (extras != null) {
            if (extras.containsKey("device_id")) {
                deviceId = extras.getString("device_id");
            }
            if (extras.containsKey("password_type")) {
                passwordType = extras.getString("password_type");
            }

            if (extras.containsKey("COMMON_ACCESSTOKEN")) {
                accessToken = extras.getString("COMMON_ACCESSTOKEN");
            }

            if (extras.containsKey("DEVICE_UUID")) {
                uuid = extras.getString("DEVICE_UUID");
            }
        }
    }

    @Override
    protected void initViews(View anchorView) {
        this.passwordEditText = anchorView.findViewById(IdRes.password_edit);
        this.passwordEditText.setCopyAble(false);
        this.passwordEditText.setTextChangeListener(this);
        // Typed text passes a RegexInputFilter with the pattern shown and is then capped at 32
        // characters by LengthFilter; copying is turned off.
        this.passwordEditText.setFilters(new InputFilter[]{new RegexInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"), new InputFilter.LengthFilter(32)});
        this.passwordEditText.requestFocus();
    }

    @Override
    protected View findAnchorView(View rootView) {
        titleBar = rootView.findViewById(IdRes.doorLock_titleBar);
        titleBar.initView(DrawableRes.common_title_back_selector, DrawableRes.common_title_confirm_selector, getTitleRes());
        titleBar.setOnTitleClickListener(this);
        // Confirm starts disabled because the field starts empty.
        titleBar.setTitleEnabled(false, 2);
        return titleBar;
    }

    public abstract int getTitleRes();
    /**
     * 提交输入密码
     */
    abstract public void submitPassword();

    /**
     * 返回键
     */
    abstract public void onBackAction();

    /**
     * 标题栏按钮点击: 0为返回, 2为确认
     */
    @Override
    public void onCommonTitleClick(int position) {
        // Positions other than 0 and 2 are ignored.
        switch (position) {
            case 0:
                onBackAction();
                break;
            case 2:
                hideKeyboard();
                trySubmit();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.doorlock_password_fragment, container, false);
    }

    public String getInputPassword() {
        // Whitespace at either end is dropped, so it never becomes part of the validated or
        // submitted password.
        return passwordEditText.getText().toString().trim();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPasswordType() {
        return passwordType;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
