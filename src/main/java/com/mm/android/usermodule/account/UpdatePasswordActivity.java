/*
 * Changes the signed-in user's password. Both fields pass through an input filter and a
 * 32-character cap, and every text change recomputes whether submit is enabled: the old password
 * must be non-blank and the new one at least eight characters after trimming. Submitting, from the
 * button or from title id 2, first checks the new password's format and strength, then calls the
 * account provider's modifyPassword. The reply shows a success or failure toast, and success also
 * posts a ModifyPasswordEvent on the EventBus. Replies that arrive after the activity is destroyed
 * are ignored.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.common.error.ErrorMessages;
import app.provider.ProviderLocator;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.eventbus.event.user.ModifyPasswordEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;

import org.greenrobot.eventbus.EventBus;

public class UpdatePasswordActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener, ClearEditText.ITextChangeListener {
    private ClearPasswordEditText newPasswordEdit;
    private ClearPasswordEditText oldPasswordEdit;
    private Button submitButton;
    private CommonTitle titleBar;

    private void initTitle() {
        this.titleBar = findViewById(ViewIds.titleBar);
        this.titleBar.initView(DrawableRes.titleBackIcon, 0, StringRes.updatePasswordTitle);
        this.titleBar.setOnTitleClickListener(this);
    }

    /**
     * Only a coarse gate for the button; the full rules live in checkNewPassword. Because of
     * trimming, "  abcdefg " counts as 7 characters and keeps submit disabled, while spaces inside
     * the text still count.
     */
    private boolean isInputValid() {
        return this.oldPasswordEdit.getText().toString().trim().length() > 0 && this.newPasswordEdit.getText().toString().trim().length() >= 8;
    }

    /**
     * Title-bar submit path: reads both fields as typed and, if the new password passes
     * checkNewPassword, hands them to requestChangePassword.
     */
    private void submitPasswordChange() {
        String newPassword = this.newPasswordEdit.getText().toString();
        String oldPassword = this.oldPasswordEdit.getText().toString();
        if (checkNewPassword()) {
            requestChangePassword(oldPassword, newPassword);
        }
    }

    private void postPasswordChangedEvent() {
        EventBus.getDefault().post(new ModifyPasswordEvent(""));
    }

    /**
     * Fails when the password is not valid or is rated weak, showing the same format-error toast
     * in both cases; returns true only when both checks pass.
     */
    private boolean checkNewPassword() {
        String newPassword = this.newPasswordEdit.getText().toString();
        if (!CryptoUtils.isPasswordValid(newPassword) || CryptoUtils.isPasswordWeak(null, newPassword, getApplicationContext())) {
            showToastResource(StringRes.passwordFormatError);
            return false;
        }
        return true;
    }

    /**
     * Registers this activity as the text listener on both fields so afterChanged keeps the button
     * state current. Each field gets the same regex filter plus a LengthFilter that keeps at most
     * 32 characters.
     */
    private void initInputFilters() {
        this.newPasswordEdit.setTextChangeListener(this);
        this.oldPasswordEdit.setTextChangeListener(this);
        this.newPasswordEdit.setFilters(new InputFilter[]{new RegexInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"), new InputFilter.LengthFilter(32)});
        this.oldPasswordEdit.setFilters(new InputFilter[]{new RegexInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"), new InputFilter.LengthFilter(32)});
    }

    private void initViews() {
        this.oldPasswordEdit = findViewById(ViewIds.oldPasswordEdit);
        this.oldPasswordEdit.setCopyAble(false);
        this.newPasswordEdit = findViewById(ViewIds.newPasswordEdit);
        this.newPasswordEdit.setCopyAble(false);
        this.submitButton = findViewById(ViewIds.passwordSubmitButton);
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UpdatePasswordActivity.this.checkNewPassword()) {
                    return;
                }
                UpdatePasswordActivity.this.showLoading(LayoutRes.loadingProgress);
                // The button path encodes both passwords with CryptoUtils.encodePassword before
                // calling the provider.
                String oldPassword = CryptoUtils.encodePassword(UpdatePasswordActivity.this.oldPasswordEdit.getText().toString());
                ProviderLocator.getAccountProvider().modifyPassword(oldPassword, CryptoUtils.encodePassword(UpdatePasswordActivity.this.newPasswordEdit.getText().toString()), new ErrorHandler() {
                    @Override
                    public void handleBusiness(Message message) {
                        if (!UpdatePasswordActivity.this.isActivityDestroyed()) {
                            UpdatePasswordActivity.this.hideLoadingDialog();
                            int what = message.what;
                            if (what != 1 || message.arg1 != 0) {
                                Object obj = message.obj;
                                if (obj instanceof BusinessException) {
                                    UpdatePasswordActivity updatePasswordActivity = UpdatePasswordActivity.this;
                                    updatePasswordActivity.showToast(ErrorMessages.getErrorMessage((BusinessException) obj, updatePasswordActivity));
                                }
                            } else if (((Boolean) message.obj).booleanValue()) {
                                UpdatePasswordActivity.this.showToastResource(StringRes.modifyPasswordSuccess);
                                UpdatePasswordActivity.this.postPasswordChangedEvent();
                            } else {
                                UpdatePasswordActivity.this.showToastResource(StringRes.modifyPasswordFailed);
                            }
                        }
                    }
                });
            }
        });
        initInputFilters();
        initTitle();
        // Sets the initial state, since no text change has fired yet; with both fields empty the
        // button starts disabled.
        this.submitButton.setEnabled(isInputValid());
    }

    private void requestChangePassword(String oldPassword, String newPassword) {
        showLoading(LayoutRes.loadingProgress);
        ProviderLocator.getAccountProvider().modifyPassword(oldPassword, newPassword, new ErrorHandler() {
            @Override
            public void handleBusiness(Message message) {
                // Checked before touching the loading dialog, so a reply after the activity is
                // destroyed changes nothing.
                if (!UpdatePasswordActivity.this.isActivityDestroyed()) {
                    UpdatePasswordActivity.this.hideLoadingDialog();
                    int what = message.what;
                    // Success needs what 1 and arg1 0, after which obj is read as a Boolean: true
                    // shows the success toast and posts the event, false shows the failure toast.
                    // Other replies show a toast only when obj is a BusinessException.
                    if (what != 1 || message.arg1 != 0) {
                        Object obj = message.obj;
                        if (obj instanceof BusinessException) {
                            UpdatePasswordActivity updatePasswordActivity = UpdatePasswordActivity.this;
                            updatePasswordActivity.showToast(ErrorMessages.getErrorMessage((BusinessException) obj, updatePasswordActivity));
                        }
                    } else if (((Boolean) message.obj).booleanValue()) {
                        UpdatePasswordActivity.this.showToastResource(StringRes.modifyPasswordSuccess);
                        UpdatePasswordActivity.this.postPasswordChangedEvent();
                    } else {
                        UpdatePasswordActivity.this.showToastResource(StringRes.modifyPasswordFailed);
                    }
                }
            }
        });
    }

    /**
     * Runs after each edit in either field, so the button's enabled state always follows
     * isInputValid.
     */
    @Override
    public void afterChanged(EditText editText, Editable editable) {
        this.submitButton.setEnabled(isInputValid());
    }

    /**
     * Id 0 closes the screen and id 2 submits; other ids are ignored.
     */
    @Override
    public void onCommonTitleClick(int id) {
        if (id == 0) {
            finish();
        } else if (id == 2) {
            submitPasswordChange();
        }
    }

    @Override
    public void beforeChanged(EditText editText, CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutRes.activityUpdatePassword);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.newPasswordEdit.setTextChangeListener(null);
    }

    @Override
    public void onChanged(EditText editText, CharSequence charSequence, int start, int before, int count) {
    }
}
