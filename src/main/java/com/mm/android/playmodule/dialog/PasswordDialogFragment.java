/*
 * Shows a dialog that asks for a password, passes it to a PasswordCallback on confirm, and lets
 * the caller report the outcome afterwards through showError or showTip. Each edit goes through
 * passwordWatcher. It converts the text with CryptoUtils, writes the result back through
 * CryptoUtils.applyText, and enables the confirm button only when the length fits the current
 * rule. The type value, also exposed as the window id, is handed back with the password in
 * onConfirm. showLoading and showError act only while the fragment is visible, and dismiss and
 * cancel clear the entered text and any pending error id.
 */
package com.mm.android.playmodule.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.provider.ProviderLocator;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.StyleIds;

/**
 * Callback, labels and type live in fields set by the constructors, not in arguments, so an
 * instance recreated by the system through the no-argument constructor has no callback and shows
 * the layout's own texts.
 */
@SuppressLint("ValidFragment")
public class PasswordDialogFragment extends BaseDialogFragment {

    private ClearPasswordEditText passwordEdit;
    private ProgressBar progressBar;
    private TextView errorView, cancelButton, confirmButton, titleView, messageView;

    private PasswordCallback callback;

    /**
     * A resource id of 0 keeps the text already in the layout, because onCreateView sets the text
     * only for non-zero ids.
     */
    private int titleResId;
    private int messageResId;
    /**
     * Returned with the password in onConfirm, and also returned by getWinId and getWinIndex.
     */
    private int type;//类型
    /**
     * Set before the dialog is shown and applied in onActivityCreated. It is reset to 0 by dismiss
     * and onCancel.
     */
    private int errorResId = 0;

    /**
     * When true, the initial length filter is 32 instead of 6 and the confirm button accepts any
     * length up to 32. Changing it through setLongPassword dismisses the dialog.
     */
    private boolean longPassword = false;

    /**
     * Does nothing without a live host activity. A null dialog or window raises the caught
     * NullPointerException and leaves the layout unchanged.
     */
    private void updateWindowLayout() {
        if (getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        WindowManager.LayoutParams mLayoutParams = null;
        try {
            mLayoutParams = getDialog().getWindow().getAttributes();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (mLayoutParams != null) {
            // Raises the dialog by a third of 100 density units, e.g. a density of 3 gives y =
            // -100.
            mLayoutParams.y = (int) -(ClickUtils.getDensity(getHostActivity()) * 100f / 3f);
            // 根据屏幕朝向来设置
            int screenOri = getResources().getConfiguration().orientation;
            if (screenOri == Configuration.ORIENTATION_PORTRAIT) {
                mLayoutParams.width = ClickUtils.getPortraitWidth(getHostActivity());
            } else if (screenOri == Configuration.ORIENTATION_LANDSCAPE) {
                mLayoutParams.width = ClickUtils.getLandscapeWidth(getHostActivity());
            } else {
                // An undefined orientation falls back to the portrait width.
                mLayoutParams.width = ClickUtils.getPortraitWidth(getHostActivity());
            }
            getDialog().getWindow().setAttributes(mLayoutParams);
        }
    }

    private TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            // The listener is removed while applyText writes the field so that this write does not
            // call afterTextChanged again.
            passwordEdit.removeTextChangedListener(passwordWatcher);
            String encryptPwd;
            // The long conversion is used when either the longPassword field or the feature flag
            // is set. The button rule below checks only the field.
            if (useLongPasswordLimit()) {
                encryptPwd = CryptoUtils.convertLongPassword(s.toString());
            } else {
                encryptPwd = CryptoUtils.convertShortPassword(s.toString());
            }
            CryptoUtils.applyText(s.length(), encryptPwd, passwordEdit, 32);
            passwordEdit.addTextChangedListener(passwordWatcher);
            // Reads the field again rather than s, so the length check sees the text as it is
            // after applyText.
            String password = passwordEdit.getText().toString();
            boolean isIpc2000GFlag = ProviderLocator.getAppProvider().getPasswordPolicy() == 1;
            if (longPassword) {
                ClickUtils.setViewEnabled(password.length() >= 0
                        && password.length() <= 32, confirmButton);
                return;
            }
            // A policy value of 1 gives a minimum of 8, otherwise 6, with 32 as the maximum. For
            // example, 7 characters leave the button disabled under policy 1 and enable it
            // otherwise.
            ClickUtils.setViewEnabled(password.length() >= (isIpc2000GFlag ? 8 : 6)
                    && password.length() <= 32, confirmButton);
        }

        // From the first edit on, the field's limit becomes 32 characters, whatever filter
        // onCreateView installed.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            passwordEdit.removeTextChangedListener(passwordWatcher);
            passwordEdit.getFilters()[0] = null;
            passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
            passwordEdit.addTextChangedListener(passwordWatcher);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    };

    @SuppressLint("ValidFragment")
    public PasswordDialogFragment(PasswordCallback callback, int titleResId, int messageResId) {
        this.callback = callback;
        this.titleResId = titleResId;
        this.messageResId = messageResId;
    }

    @SuppressLint("ValidFragment")
    public PasswordDialogFragment(PasswordCallback callback, int titleResId, int messageResId, int type) {
        this.callback = callback;
        this.titleResId = titleResId;
        this.messageResId = messageResId;
        this.type = type;
    }

    /**
     * With no callback, the cancel and confirm clicks only change the views.
     */
    public PasswordDialogFragment() {
    }

    /**
     * The text is cleared before passwordEdit is nulled, because clearPassword skips a null field.
     * After this, getPassword returns "".
     */
    @Override
    public void dismiss() {
        super.dismiss();
        clearPassword();
        errorResId = 0;
        progressBar = null;
        passwordEdit = null;
    }

    public void clearPassword() {
        if (passwordEdit != null) {
            passwordEdit.setText("");
        }
    }

    /**
     * Shows whatever text errorView already holds. It has no effect while the fragment is not
     * visible.
     */
    public void showErrorView() {
        if (isVisible()) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs after onCreateView, so errorView is bound here and an error id set before showing can
     * be displayed.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (errorResId != 0 && errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(errorView.getResources().getString(errorResId));
        }
    }

    /**
     * Resets the same password and error state as dismiss when the dialog is cancelled.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        clearPassword();
        errorResId = 0;
        super.onCancel(dialog);
    }

    /**
     * Recomputes the width for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        updateWindowLayout();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, StyleIds.common_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.password_dialog, container, false);
        titleView = view.findViewById(PlayModuleResourceIds.title_text);
        if (titleResId != 0) {
            titleView.setText(titleView.getResources().getString(titleResId));
        }
        messageView = view.findViewById(PlayModuleResourceIds.message_text);
        if (messageResId != 0) {
            messageView.setText(messageView.getResources().getString(messageResId));
        }

        progressBar = view.findViewById(PlayModuleResourceIds.progress_bar);
        cancelButton = view.findViewById(PlayModuleResourceIds.cancel_button);
        confirmButton = view.findViewById(PlayModuleResourceIds.confirm_button);
        errorView = view.findViewById(PlayModuleResourceIds.error_text);
        passwordEdit = view.findViewById(PlayModuleResourceIds.password_edit);
        boolean enabled = false;
        // The initial button state is disabled when the feature flag is on. Otherwise it equals
        // longPassword, so in long mode an empty field can be confirmed before any typing.
        if (ProviderLocator.getFuncControlProvider().isLongPasswordEnabled()) {
            ClickUtils.setViewEnabled(enabled, confirmButton);
        } else {
            enabled = longPassword;
            ClickUtils.setViewEnabled(enabled, confirmButton);
        }

        passwordEdit.addTextChangedListener(passwordWatcher);
        // The 6-character limit applies only until beforeTextChanged widens it to 32.
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(longPassword ? 32 : 6)});
        passwordEdit.setCopyAble(false);
        // Clearing the field also runs the watcher. The dialog is not dismissed here, so closing
        // it is left to the callback or the caller.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordEdit.setText("");
                hideKeyboard();
                if (callback != null) {
                    callback.cancel();
                }
            }
        });
        // Loading disables the button. It stays disabled until showError re-enables it or the
        // dialog closes.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                if (callback != null) {
                    callback.onConfirm(type, getPassword());
                }
            }
        });

        return view;
    }

    /**
     * Clears the error line so the next show starts without it.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
            errorView.setText("");
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateWindowLayout();
    }

    public int getType() {
        return type;
    }

    public void hideKeyboard() {
        if (getHostActivity() != null && passwordEdit != null) {
            InputMethodManager imm = (InputMethodManager) getHostActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
        }
    }

    /**
     * Before onCreateView has bound the views, the call is ignored. For the initial text, use the
     * constructor ids.
     */
    public void setMessage(int resId) {
        if (resId != 0 && messageView != null) {
            messageView.setText(messageView.getResources().getString(resId));
        }
    }

    public void setTitle(int resId) {
        if (resId != 0 && titleView != null) {
            titleView.setText(titleView.getResources().getString(resId));
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Ends the loading state and re-enables confirm regardless of the current length. An id of 0
     * makes the error line INVISIBLE, which keeps its space, while showLoading uses GONE.
     */
    public void showError(int resId) {
        if (this.isVisible()) {
            progressBar.setVisibility(View.GONE);
            confirmButton.setEnabled(true);
            if (resId != 0) {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(errorView.getResources().getString(resId));
            } else {
                errorView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setErrorResId(int errorResId) {
        this.errorResId = errorResId;
    }

    public void showLoading() {
        if (this.isVisible()) {
            progressBar.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            confirmButton.setEnabled(false);
            errorView.setText(null);
        }
    }

    /**
     * True when either this dialog or the feature flag requests long passwords.
     */
    private boolean useLongPasswordLimit() {
        return longPassword || ProviderLocator.getFuncControlProvider().isLongPasswordEnabled();
    }

    /**
     * A change dismisses the dialog. The new value takes effect in the filter and initial button
     * state the next time onCreateView runs.
     */
    public void setLongPassword(boolean longPassword) {
        if (longPassword != this.longPassword) {
            dismiss();
        }
        this.longPassword = longPassword;
    }

    /**
     * Returns "" after dismiss has dropped the field.
     */
    private String getPassword() {
        return passwordEdit == null ? "" : passwordEdit.getText().toString();
    }

    /** The window the dialog asks the password for (kept as its type); see setType. */
    public void setWinId(int winId) {
        setType(winId);
    }

    public int getWinId() {
        return getType();
    }

    public int getWinIndex() {
        return getType();
    }

    /** Shows a message in the dialog's error line; see showError. */
    public void showTip(int resId) {
        showError(resId);
    }

    /**
     * cancel is called from the cancel button only. onConfirm receives the current type together
     * with the raw field text.
     */
    public interface PasswordCallback {
        void onConfirm(int type, String password);

        void cancel();
    }

    /**
     * Told the password entered for a window whose panorama picture is locked.
     */
    public interface MPanoramaCallback {
        void onConfirm(int winId, String password);
    }
}
