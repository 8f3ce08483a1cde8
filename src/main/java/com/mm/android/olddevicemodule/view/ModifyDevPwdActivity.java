/*
 * Screen for changing a device password through three fields: old, new and confirm. Through
 * WifiConfigView, getSecurityType, getSsid and getKey return the old, new and confirm text, and
 * ModifyPasswordPresenter, which also handles both title buttons, reads the input through those
 * names. findViews must run before initData, because initData attaches watchers and filters to the
 * fields it looks up. The right title button is enabled only while all three trimmed fields are
 * non-empty. Presenter callbacks either close the screen, show dialogs or messages, or set the tip
 * and error areas from an error code in showFailure.
 */
package com.mm.android.olddevicemodule.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.device.legacy.module.ColorRes;
import app.device.legacy.module.IdRes;
import app.device.legacy.module.LayoutRes;
import app.device.legacy.module.StringRes;

import app.device.settings.ModifyPasswordPresenter;

import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.olddevicemodule.base.DeviceBaseFragmentActivity;
import com.mm.android.olddevicemodule.share.utils.DateUtils;
import com.mm.android.olddevicemodule.share.views.title.DeviceCommonTitle;
import com.mm.android.olddevicemodule.view.callback.WifiConfigView;

public class ModifyDevPwdActivity extends DeviceBaseFragmentActivity implements WifiConfigView {

    private ModifyPasswordPresenter presenter;

    private DeviceCommonTitle title;
    private ClearPasswordEditText oldPwdEdit;
    private ClearPasswordEditText newPwdEdit;
    private ClearPasswordEditText confirmPwdEdit;
    private LinearLayout errorLayout;
    private TextView errorText;
    private LinearLayout tipLayout;
    private TextView tipText;
    private ImageView errorIcon;
    private ImageView okIcon;


    private String deviceSN;
    private InputMethodManager inputMethodManager;

    private void initData() {
        deviceSN = getIntent().getExtras().getString("devSN");
        // The activity is passed as both the context and the view callback, along with the serial
        // from the "devSN" extra.
        presenter = new ModifyPasswordPresenter(this, this, deviceSN);
        title.setRightIcon(ColorRes.white);
        title.setRightListener(presenter);
        title.setLeftListener(presenter);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Edits to the new and confirm fields recompute the button state; the call at the end of
        // initData sets its starting state.
        newPwdEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                updateRightButtonState();
            }
        });
        confirmPwdEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                updateRightButtonState();
            }
        });
        // Filters run in array order, so PasswordInputFilter cleans the inserted text first and
        // LengthFilter then caps the result at 32 chars.
        oldPwdEdit.setFilters(new InputFilter[]{new PasswordInputFilter(), new InputFilter.LengthFilter(32)});
        newPwdEdit.setFilters(new InputFilter[]{new PasswordInputFilter(), new InputFilter.LengthFilter(32)});
        confirmPwdEdit.setFilters(new InputFilter[]{new PasswordInputFilter(), new InputFilter.LengthFilter(32)});
        updateRightButtonState();
        title.setTitleText(getResources().getString(StringRes.modify_pwd_title));
    }

    private void findViews() {
        title = findViewById(IdRes.title);
        oldPwdEdit = findViewById(IdRes.passwd);
        newPwdEdit = findViewById(IdRes.n_password);
        confirmPwdEdit = findViewById(IdRes.c_password);
        errorLayout = findViewById(IdRes.error_layout);
        errorText = findViewById(IdRes.error_text);
        tipLayout = findViewById(IdRes.normal_layout);
        tipText = findViewById(IdRes.tip_wrong);
        errorIcon = findViewById(IdRes.img_tip_error);
        okIcon = findViewById(IdRes.img_tip_ok);
    }

    private class PasswordInputFilter implements InputFilter {

        /**
         * Always returns a replacement built from DateUtils.filterPassword applied to the whole
         * source text. When the source carries spans, those lying in its first output.length()
         * chars are copied onto the result so styling survives.
         */
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String output = DateUtils.filterPassword(source.toString());
            if (source instanceof Spanned) {
                SpannableString ss = new SpannableString(output);
                TextUtils.copySpansFrom((Spanned) source, 0, output.length(), null, ss, 0);
                return ss;
            } else {
                return output;
            }
        }
    }

    /**
     * Example: old "abc", new "  ", confirm "x" gives an empty trimmed new value, so the button is
     * disabled; any non-blank value in all three enables it.
     */
    private void updateRightButtonState() {
        String securityType = getSecurityType().trim();
        String ssid = getSsid().trim();
        String key = getKey().trim();

        if (securityType.length() == 0 || ssid.length() == 0 || key.length() == 0) {
            title.setRightEnable(false);
        } else {
            title.setRightEnable(true);
        }
    }

    @Override
    public void showSsidError(String message) {
        // The presenter is the dialog's listener, so it handles the user's choice.
        showConfirmDialog(this, getResources().getString(StringRes.pwd_dialog_title),
                getResources().getString(StringRes.pwd_dialog_confirm),
                message, presenter);
    }

    @Override
    public void showProgress() {
        // The presenter's showProgress callback closes the screen.
        finish();
    }

    @Override
    public void showToast(String message) {
        showMessage(message);
    }

    @Override
    public void showFailure(int errorCode, String message) {
        // Each call first resets to the default state: error layout hidden, tip layout visible
        // with the ok icon. Each case then changes only what differs from that state.
        errorLayout.setVisibility(View.GONE);
        tipLayout.setVisibility(View.VISIBLE);
        errorIcon.setVisibility(View.GONE);
        okIcon.setVisibility(View.VISIBLE);
        switch (errorCode) {
            case -1:
                // -1 and the default case swap in the error icon; the default also appends the
                // code, e.g. message "Failed" with code 12345 shows "Failed(12345)".
                errorIcon.setVisibility(View.VISIBLE);
                okIcon.setVisibility(View.GONE);
                tipText.setText(message);
                break;
            case 0:
            case 40001:
                tipText.setText(message);
                break;
            case 201:
            case 202:
            case 217:
            case -2147483548:
            case -2147483531:
            case -2147483498:
            case 40002:
                // Every code in this group shows the same fixed error text; INVISIBLE hides the
                // tip layout while still keeping its space in the layout.
                errorLayout.setVisibility(View.VISIBLE);
                tipLayout.setVisibility(View.INVISIBLE);
                errorText.setText(StringRes.modify_pwd_error_tip);
                break;
            case -2147483623:
                tipText.setText(StringRes.modify_pwd_tip_sdk);
                break;
            case -2147483544:
            case 205:
                tipText.setText(StringRes.modify_pwd_tip_205);
                break;
            case 60001:
                tipText.setText(StringRes.modify_pwd_tip_60001);
                break;
            case 60002:
            case 60003:
                tipText.setText(StringRes.modify_pwd_tip_60002);
                break;
            case 60004:
                tipText.setText(StringRes.modify_pwd_tip_60004);
                break;
            case 60005:
                tipText.setText(StringRes.modify_pwd_tip_60005);
                break;
            default:
                errorIcon.setVisibility(View.VISIBLE);
                okIcon.setVisibility(View.GONE);
                tipText.setText(message + "(" + errorCode + ")");
                break;
        }
    }

    @Override
    public void hideProgress() {
        hideLoadingDialog();
    }

    @Override
    public String getSsid() {
        return newPwdEdit.getEditableText().toString();
    }

    @Override
    public void onSaveSuccess() {
        // Hides the soft keyboard only when a focused view with a window token exists, so the
        // manager is never handed a null token.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void showPasswordError(String message) {
        // The message is shown in a loading dialog built by the base class.
        showLoadingDialog(message, false);
    }

    @Override
    public String getSecurityType() {
        return oldPwdEdit.getEditableText().toString();
    }

    @Override
    public String getKey() {
        return confirmPwdEdit.getEditableText().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the views are looked up in findViews, and initData follows so
        // the fields exist when it wires them.
        setContentView(LayoutRes.activity_modify_dev_pwd);
        super.onCreate(savedInstanceState);
        findViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and opens ExitDialogFragment instead of closing the screen; all other
        // keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ExitDialogFragment exitDialog = new ExitDialogFragment();
            exitDialog.show(getFragmentManager(), "");
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
