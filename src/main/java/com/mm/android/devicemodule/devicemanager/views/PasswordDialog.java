/*
 * Collects a password and hands it to a `PasswordCallback`. The dialog does not dismiss itself;
 * the caller either reports a failure through `showErrorRes` or `showErrorText`, which stop the
 * spinner and re-enable confirm, or calls `dismiss`. A text watcher strips the input and enables
 * confirm only for a length between a minimum and 32. The minimum is 8 when the app provider's
 * complexity setting is 1 and 6 otherwise. The window width follows the screen orientation and is
 * reapplied on resume and on configuration change.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.provider.ProviderLocator;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.ResourceStyles;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

@SuppressLint("ValidFragment")
public class PasswordDialog extends BaseDialogFragment {
    /**
     * May be null; both buttons then only update the dialog's own views.
     */
    private PasswordCallback callback;
    /**
     * A value of 0 keeps the layout's default title; `messageResId` follows the same rule.
     */
    private int titleResId;
    private int messageResId;

    /**
     * Replayed through `showErrorRes` in `onActivityCreated` when non-zero. Dismiss and cancel
     * reset it to 0.
     */
    private int pendingErrorResId = 0;

    private TextView titleView;
    private TextView messageView;
    private ProgressBar progressBar;
    private TextView cancelButton;
    private TextView confirmButton;
    private ClearPasswordEditText passwordEditText;
    private TextView errorTextView;

    public PasswordDialog(PasswordCallback callback, int titleResId, int messageResId) {
        this.callback = callback;
        this.titleResId = titleResId;
        this.messageResId = messageResId;
    }

    /**
     * Returns early when the activity is gone. A missing dialog or window throws a
     * NullPointerException, which is caught and leaves `params` null, so no attributes are
     * applied. Landscape uses the helper's landscape width; portrait and any other orientation use
     * the full screen width.
     */
    private void updateWindowLayout() {
        if ((this.getActivity() == null) || (this.getActivity().isFinishing())) {
            return;
        }

        WindowManager.LayoutParams params = null;

        try {
            params = this.getDialog().getWindow().getAttributes();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (params != null) {
            params.y = -(int) (ClickUtils.getScreenHeight(this.getActivity()) * 100F / 3F);

            switch (this.getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    params.width = ClickUtils.getLandscapeWidth(this.getActivity());
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    params.width = ClickUtils.getScreenWidth(this.getActivity());
                    break;
                default:
                    params.width = ClickUtils.getScreenWidth(this.getActivity());
                    break;
            }

            this.getDialog().getWindow().setAttributes(params);
        }
    }

    /**
     * The text is cleared before the field is nulled, because `clearPassword` skips a null field.
     * After this, `getPassword` returns an empty string.
     */
    public void dismiss() {
        super.dismiss();
        this.clearPassword();
        this.pendingErrorResId = 0;
        this.progressBar = null;
        this.passwordEditText = null;
    }

    public void clearPassword() {
        if (this.passwordEditText != null) {
            this.passwordEditText.setText("");
        }
    }

    /**
     * Makes the error line visible without changing its text.
     */
    public void showErrorView() {
        if (!this.isVisible()) {
            return;
        }
        this.errorTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns an empty string rather than null once the view references are released.
     */
    public String getPassword() {
        return this.passwordEditText != null ? this.passwordEditText.getText().toString() : "";
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        if ((getActivity() == null) || (this.passwordEditText == null)) {
            return;
        }

        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(this.passwordEditText.getWindowToken(), 0);
    }

    /**
     * Example: a resource id of 0 hides the line with INVISIBLE, which keeps its space; any other
     * id shows that string. A hidden dialog is left untouched.
     */
    public void showErrorRes(int resId) {
        if (!this.isVisible()) {
            return;
        }
        this.progressBar.setVisibility(View.GONE);
        this.confirmButton.setEnabled(true);

        if (resId != 0) {
            errorTextView.setVisibility(View.VISIBLE);
            errorTextView.setText(errorTextView.getResources().getString(resId));
        } else {
            errorTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null or empty message hides the line, the same way an id of 0 does in `showErrorRes`.
     */
    public void showErrorText(String message) {
        if (!this.isVisible()) {
            return;
        }
        this.progressBar.setVisibility(View.GONE);
        this.confirmButton.setEnabled(true);

        if (!TextUtils.isEmpty(message)) {
            errorTextView.setVisibility(View.VISIBLE);
            errorTextView.setText(message);
        } else {
            errorTextView.setVisibility(View.INVISIBLE);
        }
    }

    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        if (this.pendingErrorResId != 0) {
            this.showErrorRes(this.pendingErrorResId);
        }
    }

    public void onCancel(DialogInterface dialog) {
        this.clearPassword();
        this.pendingErrorResId = 0;
        super.onCancel(dialog);
    }

    /**
     * The window attributes are updated before the base class handles the change.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        this.updateWindowLayout();
        super.onConfigurationChanged(newConfig);
    }

    public void onCreate(Bundle state) {
        super.onCreate(state);
        this.setStyle(0, ResourceStyles.custom_dialog);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(LayoutRes.dm_module_password_dialog, container, false);

        titleView = view.findViewById(IdRes.title);
        if (titleResId != 0) {
            titleView.setText(titleView.getResources().getString(titleResId));
        }

        messageView = view.findViewById(IdRes.message);
        if (messageResId != 0) {
            messageView.setText(messageView.getResources().getString(messageResId));
        }

        progressBar = view.findViewById(IdRes.loading);
        cancelButton = view.findViewById(IdRes.btn_cancel);
        confirmButton = view.findViewById(IdRes.btn_ok);
        errorTextView = view.findViewById(IdRes.error_hint);
        passwordEditText = view.findViewById(IdRes.password);

        // Confirm stays disabled until the watcher sees an acceptable length.
        ClickUtils.setViewEnabled(false, confirmButton);
        passwordEditText.addTextChangedListener(passwordWatcher);
        // Hard cap of 32 characters, matching the upper bound used by the watcher.
        passwordEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        passwordEditText.setCopyAble(false);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEditText.setText("");
                hideKeyboard();
                // Dismissing is left to the callback.
                if (callback != null) {
                    callback.cancel();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                hideKeyboard();
                if (callback != null) {
                    // The type argument is always 0 here. The caller reports the outcome through
                    // the error methods or `dismiss`.
                    callback.onConfirm(0, getPassword());
                }
            }
        });

        return view;
    }

    public void onDismiss(DialogInterface dialog) {
        if (this.errorTextView != null) {
            this.errorTextView.setVisibility(View.GONE);
            this.errorTextView.setText("");
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the window size each time the dialog returns to the foreground.
        updateWindowLayout();
    }

    /**
     * Shows the spinner, clears the previous error and blocks confirm until an error method
     * re-enables it.
     */
    public void showLoading() {
        if (!this.isVisible()) {
            return;
        }
        this.progressBar.setVisibility(View.VISIBLE);
        this.errorTextView.setVisibility(View.GONE);
        this.confirmButton.setEnabled(false);
        this.errorTextView.setText(null);
    }

    /**
     * Each callback removes the watcher before editing the field and re-adds it afterwards.
     * Otherwise the edits made by `limitLength` and `setFilters` would re-enter this watcher.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            passwordEditText.removeTextChangedListener(passwordWatcher);
            String sanitizeText = CryptoUtils.sanitizeInput(s.toString());
            int mMaxChars = 32;
            CryptoUtils.limitLength(s.length(), sanitizeText, passwordEditText, mMaxChars);
            passwordEditText.addTextChangedListener(passwordWatcher);


            // 正确性的校验
            String password = passwordEditText.getText().toString();
            int complexity = ProviderLocator.getAppProvider().getPasswordComplexity();
            // Example: with complexity 1, a 7-character password leaves confirm disabled and an
            // 8-character one enables it. With any other complexity value, 6 characters are
            // enough.
            boolean isHasComplexity = 1 == complexity;
            int minLength = isHasComplexity ? 8 : 6;
            boolean enableWatcher = password.length() >= minLength && password.length() <= 32;
            ClickUtils.setEnabled(enableWatcher, confirmButton);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Before each edit, the filter array is replaced with a fresh 32-character length
            // filter.
            passwordEditText.removeTextChangedListener(passwordWatcher);
            passwordEditText.getFilters()[0] = null;
            int mMaxChars = 32;
            passwordEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxChars)});
            passwordEditText.addTextChangedListener(passwordWatcher);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * Implemented by the caller: `onConfirm` receives the typed password, and `cancel` is called
     * after the field is cleared.
     */
    public interface PasswordCallback {
        void onConfirm(int type, String newPassword);

        void cancel();
    }
}
