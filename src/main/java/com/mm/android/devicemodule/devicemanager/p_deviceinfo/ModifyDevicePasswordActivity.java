/*
 * Screen for changing a device's password, with old, new and confirm fields, a save button in the
 * title bar, and an exit confirmation. The presenter created in initExtra reads the intent in
 * initViews. Save turns on only once the new and confirm fields each hold at least 8 characters,
 * and pressing it passes the three trimmed texts to saveSettingTriple. showProgress closes the
 * screen. Back, or the title's back button, asks for confirmation whenever save is enabled.
 */
package com.mm.android.devicemodule.devicemanager.p_deviceinfo;

import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerActivity;
import com.mm.android.devicemodule.contract.PermissionPresenter;
import com.mm.android.devicemodule.contract.ProgressView;
import com.mm.android.devicemodule.presenter2.PasswordPresenter;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;

/**
 * 修改密码
 */
public class ModifyDevicePasswordActivity<T extends PermissionPresenter> extends BaseManagerActivity<T> implements ProgressView, CommonTitle.OnTitleClickListener {
    protected CommonTitle titleBar;
    protected ClearPasswordEditText oldPasswordEdit;
    protected ClearPasswordEditText newPasswordEdit;
    protected ClearPasswordEditText confirmPasswordEdit;
    private TextView tipText;
    private MessageDialog exitDialog;

    private void initPasswordFields() {
        this.tipText = this.findViewById(IdRes.password_tip);
        // The tip is shown only when the presenter reports hasPermission().
        this.tipText.setVisibility(this.presenter.hasPermission() ? View.VISIBLE : View.GONE);
        this.oldPasswordEdit = this.findViewById(IdRes.old_password);
        this.newPasswordEdit = this.findViewById(IdRes.new_password);
        this.confirmPasswordEdit = this.findViewById(IdRes.confirm_password);
        this.oldPasswordEdit.setCopyAble(false);
        this.newPasswordEdit.setCopyAble(false);
        this.confirmPasswordEdit.setCopyAble(false);
        // All three fields get the same regex filter plus a 32-character cap from
        // InputFilter.LengthFilter.
        this.oldPasswordEdit.setFilters(new InputFilter[]{new RegexInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"), new InputFilter.LengthFilter(32)});
        this.newPasswordEdit.setFilters(new InputFilter[]{new RegexInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"), new InputFilter.LengthFilter(32)});
        this.confirmPasswordEdit.setFilters(new InputFilter[]{new RegexInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"), new InputFilter.LengthFilter(32)});
        this.newPasswordEdit.addTextChangedListener(new SimpleTextWatcher() {
            public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
                super.onTextChanged(text, start, lengthBefore, lengthAfter);
                // Save is enabled only when both texts reach 8 characters; for example, a new text
                // of 8 and a confirm text of 7 keep it disabled. The confirm field's watcher
                // applies the same test.
                ModifyDevicePasswordActivity.this.titleBar.setTitleEnabled(text.length() >= 8 && ModifyDevicePasswordActivity.this.confirmPasswordEdit.getText().toString().length() >= 8, 2);
            }
        });
        this.confirmPasswordEdit.addTextChangedListener(new SimpleTextWatcher() {
            public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
                super.onTextChanged(text, start, lengthBefore, lengthAfter);
                ModifyDevicePasswordActivity.this.titleBar.setTitleEnabled(text.length() >= 8 && ModifyDevicePasswordActivity.this.newPasswordEdit.getText().toString().length() >= 8, 2);
            }
        });
    }

    /**
     * Any earlier dialog is closed first. Confirm finishes the activity, and cancel has no
     * listener, so it only closes the dialog.
     */
    private void showExitDialog() {
        this.dismissExitDialog();
        this.exitDialog = (new MessageDialog.Builder(ModifyDevicePasswordActivity.this)).setMessage(StringRes.exit_edit_tip).setRightButton(StringRes.confirm, new MessageDialog.ButtonClickListener() {
            public void onButtonClick(MessageDialog dialog, int button, boolean isChecked) {
                ModifyDevicePasswordActivity.this.finish();
            }
        }).setLeftButton(StringRes.cancel, (MessageDialog.ButtonClickListener)null).build();
        this.exitDialog.show(this.getSupportFragmentManager(), "");
    }

    private void dismissExitDialog() {
        // The reference is cleared only when the dialog was visible.
        if(this.exitDialog != null && this.exitDialog.isVisible()) {
            this.exitDialog.dismissAllowingStateLoss();
            this.exitDialog = null;
        }

    }

    public void onCommonTitleClick(int buttonId) {
        if(buttonId != 0) {
            // The save request runs 100 ms after the keyboard-hide request, with all three texts
            // trimmed.
            if(buttonId == 2) {
                InputMethodManager imm = (InputMethodManager)this.getSystemService("input_method");
                if(imm != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(this.newPasswordEdit.getWindowToken(), 0);
                }

                this.newPasswordEdit.postDelayed(new Runnable() {
                    public void run() {
                        ((PermissionPresenter)ModifyDevicePasswordActivity.this.presenter).saveSettingTriple(ModifyDevicePasswordActivity.this.oldPasswordEdit.getText().toString().trim(), ModifyDevicePasswordActivity.this.newPasswordEdit.getText().toString().trim(), ModifyDevicePasswordActivity.this.confirmPasswordEdit.getText().toString().trim());
                    }
                }, 100L);
            }
        } else if(this.titleBar.isTitleEnabled(2)) {
            this.showExitDialog();
        } else {
            this.finish();
        }

    }

    public void showProgress() {
        // Finishes the activity unless it is already destroyed.
        if(!this.isActivityDestroyed()) {
            this.finish();
        }

    }

    protected void initViews() {
        ((PermissionPresenter)this.presenter).loadIntent(this.getIntent());
    }

    protected void initData() {
        this.setContentView(LayoutRes.activity_modify_device_password);
    }

    public void initExtra() {
        this.presenter = (T) new PasswordPresenter<>(this);
    }

    /**
     * Uses the same rule as the title's back button.
     */
    public void onBackPressed() {
        if(this.titleBar.isTitleEnabled(2)) {
            this.showExitDialog();
        } else {
            this.finish();
        }

    }

    protected void initListeners() {
        super.initListeners();
        // The password fields are set up after the base listeners.
        this.initPasswordFields();
    }

    protected View createAnchorView() {
        this.titleBar = this.findViewById(IdRes.common_title);
        this.titleBar.initView(DrawableRes.title_back, DrawableRes.title_save, StringRes.modify_password);
        this.titleBar.setOnTitleClickListener(this);
        // Save starts disabled until the text watchers enable it.
        this.titleBar.setTitleEnabled(false, 2);
        return this.titleBar;
    }
}
