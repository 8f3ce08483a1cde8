/*
 * Collects the Wi-Fi password for a network chosen on DevWifiListActivity and returns it as the
 * "ssidPassword" result. The "device" and "wlanInfo" extras feed a WifiPasswordPresenter that
 * handles the back and connect buttons. The presenter reads the typed text through getPassword,
 * calls onPasswordValid to store or clear the remembered password, and calls setPassword to set
 * RESULT_OK and close. Saved values are kept in preferences under keys made of the user id, a
 * fixed suffix and the network SSID.
 */
package com.mm.android.olddevicemodule.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.device.settings.WifiPasswordPresenter;
import app.provider.ProviderLocator;

import app.mobile.modules.device.ColorRes;
import app.mobile.modules.device.IdRes;
import app.mobile.modules.device.LayoutRes;
import app.mobile.modules.device.StringRes;

import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.olddevicemodule.base.DeviceBaseActivity;
import com.mm.android.olddevicemodule.entity.WlanInfo;
import com.mm.android.olddevicemodule.share.views.title.DeviceCommonTitle;
import com.mm.android.olddevicemodule.view.callback.PasswordInputView;

public class DevWifiPwdActivity extends DeviceBaseActivity implements PasswordInputView {

    /**
     * These keys are built when the activity is constructed, so the account provider must already
     * return a user id. For user "42" and SSID "Home", the password key becomes
     * "42_WIFI_ADD_Home".
     */
    public String passwordKey = ProviderLocator.getAccountProvider().getUserId() + "_WIFI_ADD_";
    public String rememberKey = ProviderLocator.getAccountProvider().getUserId() + "_WIFI_CHECKBOX_ADD_";
    private DeviceCommonTitle title;
    private TextView tipText;
    private TextView subtitleText;
    private TextView ssidText;
    private ClearPasswordEditText passwordInput;
    private TextView rememberText;
    private TextView connectButton;
    private WifiPasswordPresenter presenter;
    private WlanInfo wlanInfo;

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // If extras, the device or the network are missing, presenter stays null and no field is
        // filled; onDestroy checks for that null.
        if (bundle == null)
            return;
        Device device = (Device) bundle.getSerializable("device");
        wlanInfo = (WlanInfo) bundle.getSerializable("wlanInfo");
        if (device == null || wlanInfo == null)
            return;
        presenter = new WifiPasswordPresenter(this,
                this, device, wlanInfo);
        title.setLeftListener(presenter);
        tipText.setText(getResources().getString(StringRes.wifiPasswordHint));
        Drawable drawable = getResources().getDrawable(ColorRes.wifiPasswordIcon);
        tipText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        subtitleText.setText(getResources().getString(StringRes.wifiPasswordSubtitle));
        ssidText.setText(wlanInfo.getWlanSSID());
        passwordInput.setHint(getResources().getString(StringRes.wifiPasswordHint));
        // This call must follow the wlanInfo assignment, because both preference keys append its
        // SSID.
        restorePassword();
        rememberText.setText(getResources().getString(StringRes.rememberPassword));
        rememberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state of this text is the only remember flag the screen keeps, and
                // onPasswordValid reads it.
                v.setSelected(!v.isSelected());
            }
        });
        // Places the cursor after a restored password.
        if (passwordInput.getText().toString().length() > 0)
            passwordInput.setSelection(passwordInput.getText().toString().length());
        connectButton.setOnClickListener(presenter);
    }

    private void initViews() {
        title = findViewById(IdRes.wifiPwdTitle);
        tipText = findViewById(IdRes.wifiPwdTip);
        subtitleText = findViewById(IdRes.wifiPwdSubtitle);
        ssidText = findViewById(IdRes.wifiPwdSsid);
        passwordInput = findViewById(IdRes.wifiPwdInput);
        rememberText = findViewById(IdRes.wifiPwdRemember);
        connectButton = findViewById(IdRes.wifiPwdConnect);
    }

    private void restorePassword() {
        String password = loadSavedPassword();
        boolean remember = isRemembered();
        // Both branches apply the stored remember flag; only the field text differs.
        if (!TextUtils.isEmpty(password)) {
            passwordInput.setText(password);
            rememberText.setSelected(remember);
        } else {
            passwordInput.setText("");
            rememberText.setSelected(remember);
        }
    }

    public boolean isRemembered() {
        return PreferenceHelper.getInstance(this).getBoolean(rememberKey + wlanInfo.getWlanSSID());
    }

    public String loadSavedPassword() {
        return PreferenceHelper.getInstance(this).getString(passwordKey + wlanInfo.getWlanSSID());
    }

    @Override
    public void showProgress() {
        finish();
    }

    @Override
    public void showToast(String msg) {
        showMessage(msg);
    }

    @Override
    public void hideProgress() {
        dismissProgress();
    }

    @Override
    public void setPassword(String password) {
        Intent intent = new Intent();
        intent.putExtra("ssidPassword", password);
        setResult(RESULT_OK, intent);
        // showProgress finishes the activity, so the result set just above is delivered to the
        // caller.
        showProgress();
    }

    @Override
    public String getPassword() {
        return passwordInput.getText().toString();
    }

    @Override
    public void showPasswordError(String errMsg) {
        showLoadingDialogWithText(errMsg, false);
    }

    @Override
    public void onPasswordValid() {
        String ssid = wlanInfo.getWlanSSID();
        String password = passwordInput.getText().toString();
        // With remember off, the stored password is overwritten with an empty string and the flag
        // set to false, so the next visit to this SSID starts empty.
        if (rememberText.isSelected()) {
            PreferenceHelper.getInstance(this).putString(passwordKey + ssid, password);
            PreferenceHelper.getInstance(this).putBoolean(rememberKey + ssid, true);
        } else {
            PreferenceHelper.getInstance(this).putString(passwordKey + ssid, "");
            PreferenceHelper.getInstance(this).putBoolean(rememberKey + ssid, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(LayoutRes.activityDevWifiPwd);
        // The layout is set before super.onCreate, and views are found before initData fills them.
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null)
            presenter.release();
    }
}
