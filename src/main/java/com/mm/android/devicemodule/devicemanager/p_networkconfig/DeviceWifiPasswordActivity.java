/*
 * Takes the password for the network chosen on the list screen and asks the presenter to connect
 * the device to it. A WifiPasswordPresenterImpl reads the launching intent and supplies the tip
 * text, a saved password and a remember flag, which initListeners loads into the views. Typed text
 * passes through AddressHelper.filterInvalidChars as it changes. Confirm hides the keyboard, waits
 * 100 ms, then has the presenter save the password and connect. When the presenter reports success
 * through onWifiConnected, the screen returns RESULT_OK with the current Wi-Fi info, which the
 * list screen forwards to its own caller.
 */
package com.mm.android.devicemodule.devicemanager.p_networkconfig;

import android.content.Intent;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.helper.AddressHelper;
import com.mm.android.devicemodule.contract.CurWifiView;
import com.mm.android.devicemodule.contract.InfoView;
import com.mm.android.devicemodule.presenter2.WifiPasswordPresenterImpl;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class DeviceWifiPasswordActivity<T extends InfoView> extends BaseManagerFragmentActivity<T> implements CurWifiView, CommonTitle.OnTitleClickListener, View.OnClickListener {
    protected TextView tipText;
    protected ClearPasswordEditText passwordEdit;
    protected Button confirmButton;
    /**
     * Filters every edit, the prefilled saved password included, because it is attached before
     * that text is set.
     */
    private final TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Detach while replacing the text so the change does not re-trigger this watcher
            DeviceWifiPasswordActivity.this.passwordEdit.removeTextChangedListener(DeviceWifiPasswordActivity.this.passwordWatcher);
            // The text is written back only when filtering removed something; rewriting unchanged
            // text would still reset the caret to the end on every keystroke.
            String ret = AddressHelper.filterInvalidChars(s.toString());
            if (!ret.equals(s.toString())) {
                DeviceWifiPasswordActivity.this.passwordEdit.setText(ret);
                // The caret goes to the end after a rewrite, so a rejected character typed
                // mid-text moves the caret to the end of the remaining text.
                DeviceWifiPasswordActivity.this.passwordEdit.setSelection(ret.length());
            }

            DeviceWifiPasswordActivity.this.passwordEdit.addTextChangedListener(DeviceWifiPasswordActivity.this.passwordWatcher);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    private TextView showPasswordToggle;

    public DeviceWifiPasswordActivity() {
    }

    @Override
    public void onCommonTitleClick(int clickType) {
        switch (clickType) {
            // Closing without setResult gives the default RESULT_CANCELED, so the list screen
            // stays open.
            case 0:
                this.finish();
            default:
        }
    }

    @Override
    protected void initViews() {
        ((InfoView) this.presenter).dispatchIntentData(this.getIntent());
    }

    @Override
    protected void initData() {
        this.setContentView(LayoutRes.device_wifi_password_activity);
    }

    @Override
    public void initExtra() {
        this.presenter = (T) new WifiPasswordPresenterImpl<>(this);
    }

    @Override
    protected View createAnchorView() {
        CommonTitle commonTitle = this.findViewById(IdRes.wifi_password_title);
        // 0 for the right icon leaves this title without a refresh action.
        commonTitle.initView(DrawableRes.title_back_icon, 0, StringRes.wifi_config_title);
        commonTitle.setOnTitleClickListener(this);
        return commonTitle;
    }

    @Override
    public boolean isPasswordVisible() {
        // Reports the toggle's selected state, which initListeners first sets from the presenter's
        // isRememberPassword.
        return this.showPasswordToggle.isSelected();
    }

    @Override
    public String getPassword() {
        return this.passwordEdit.getText().toString();
    }

    @Override
    public void onWifiConnected(CurWifiInfo curWifiInfo) {
        // The list screen closes too on RESULT_OK (request 208) and hands the info on.
        Intent intent = new Intent();
        // Uses the same extra key the list screen reads in onActivityResult.
        intent.putExtra("DEVICE_CURRENT_WIFI_INFO", curWifiInfo);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        this.tipText = this.findViewById(IdRes.wifi_password_tip);
        this.confirmButton = this.findViewById(IdRes.wifi_password_confirm);
        this.passwordEdit = this.findViewById(IdRes.wifi_password_input);
        this.tipText.setText(((InfoView) this.presenter).getTipText());
        this.confirmButton.setOnClickListener(this);
        this.passwordEdit.addTextChangedListener(this.passwordWatcher);
        this.showPasswordToggle = this.findViewById(IdRes.wifi_password_toggle);
        this.showPasswordToggle.setOnClickListener(this);
        // Prefilled text goes through the watcher, so a saved password with characters the filter
        // rejects appears already filtered.
        String oriPass = ((InfoView) this.presenter).getSavedPassword();
        boolean showPassword = ((InfoView) this.presenter).isRememberPassword();
        if (!TextUtils.isEmpty(oriPass)) {
            this.passwordEdit.setText(oriPass);
            this.passwordEdit.setSelection(oriPass.length());
        }

        // Set after the text so the toggle reflects the remember flag whether or not a saved
        // password exists.
        this.showPasswordToggle.setSelected(showPassword);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.mm.android.devicemodule.IdRes.wifi_password_confirm) {
            ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.passwordEdit.getWindowToken(), 0);
            // Give the keyboard time to close before submitting
            this.passwordEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((InfoView) DeviceWifiPasswordActivity.this.presenter).updateSavedPassword();
                    ((InfoView) DeviceWifiPasswordActivity.this.presenter).connectWifi();
                }
            }, 100L);
        } else if (id == com.mm.android.devicemodule.IdRes.wifi_password_toggle) {
            // Only switching the toggle off updates the saved password at once; switching it on
            // waits for confirm to save.
            v.setSelected(!v.isSelected());
            if (!v.isSelected()) {
                ((InfoView) this.presenter).updateSavedPassword();
            }
        }

    }
}
