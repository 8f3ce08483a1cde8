/*
 * Feedback form: the user types a message and an email address. FeedbackPresenter, attached as the
 * title-click listener and as a text watcher on the message field, reads them through AccountView
 * callbacks: getAccount returns the message and getPassword the email. setRemembered enables or
 * disables the save button at title position 2, which starts disabled. On success a dialog thanks
 * the user, and its confirm button closes the screen.
 */
package com.mm.android.easy4ip.me.settings;

import android.os.Bundle;
import android.widget.EditText;

import com.mm.android.common.customview.ClearEditText;
import com.mm.android.easy4ip.me.settings.contract.AccountView;
import com.mm.android.easy4ip.me.settings.presenter.FeedbackPresenter;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.yale.R;

public class FeedbackActivity extends BaseFragmentActivity implements AccountView {

    private ClearEditText emailInput;
    private EditText contentInput;
    private CommonTitle titleBar;
    private MessageDialog messageDialog;

    /**
     * Dismisses only a dialog that is currently visible, allowing state loss so it works after
     * state has been saved. It then clears the reference so a later call does nothing.
     */
    private void dismissProgress() {
        if (messageDialog != null && messageDialog.isVisible()) {
            messageDialog.dismissAllowingStateLoss();
            messageDialog = null;
        }
    }

    /**
     * Needs initViews first, since it uses titleBar and contentInput. The presenter is referenced
     * only by the listeners set here.
     */
    private void initTitleBar() {
        FeedbackPresenter presenter = new FeedbackPresenter(this, this);
        titleBar.initView(R.drawable.mobile_common_title_back, R.drawable.selector_common_title_save, R.string.me_settings_feedback);
        titleBar.setTitleEnabled(false, 2);
        titleBar.setOnTitleClickListener(presenter);
        contentInput.addTextChangedListener(presenter);
    }

    private void initViews() {
        contentInput = findViewById(R.id.me_settings_feedback_content);
        emailInput = findViewById(R.id.me_settings_feedback_email);
        titleBar = findViewById(R.id.me_settings_feedback_title);
    }

    @Override
    public void setRemembered(boolean enabled) {
        titleBar.setTitleEnabled(enabled, 2);
    }

    @Override
    public void showLoading() {
        // Closes the screen when the presenter calls showLoading.
        finish();
    }

    @Override
    public void showAccount(String registerSuccess) {
        showToast(registerSuccess);
    }

    @Override
    public void clearAccount() {
        hideLoadingDialog();
    }

    @Override
    public String getAccount() {
        return contentInput.getEditableText().toString();
    }

    @Override
    public void showError() {
        // Shows the progress dialog layout; clearAccount hides it again.
        showLoading(R.layout.mobile_common_progressdialog_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.me_settings_feedback);
        super.onCreate(savedInstanceState);
        initViews();
        initTitleBar();
    }

    @Override
    public String getPassword() {
        return emailInput.getEditableText().toString();
    }

    @Override
    public void onLoginSuccess() {
        // Any visible earlier dialog is closed first so two are not stacked.
        dismissProgress();
        messageDialog = new MessageDialog.Builder(this)
                .setTitle(R.string.feedback_success)
                .setMessage(R.string.tks_for_feedback)
                .setRightButton(R.string.common_confirm, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        finish();
                    }
                })
                .build();
        messageDialog.show(getSupportFragmentManager(), "");
    }
}
