/*
 * Screen where the user enters an account to share a device with. A ShareAccountPresenter, built
 * from the intent's device serial and existing share list, does the work and drives this activity
 * through the SharedAccountView callbacks. The presenter listens to the account field's text
 * changes and editor actions and to the title bar's clicks, and it switches the save action on and
 * off through setSaveEnabled. showAccountList stores the updated list as an OK result and then
 * closes the screen through showProgress, which here just calls finish.
 */
package com.mm.android.olddevicemodule.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;

import app.device.legacy.module.ColorRes;
import app.device.legacy.module.IdRes;
import app.device.legacy.module.LayoutRes;
import app.device.legacy.module.StringRes;
import app.device.settings.ShareAccountPresenter;

import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.olddevicemodule.base.DeviceBaseActivity;
import com.mm.android.olddevicemodule.entity.SharedAccount;
import com.mm.android.olddevicemodule.view.callback.SharedAccountView;

import java.util.ArrayList;

public class AddShareActivity extends DeviceBaseActivity implements SharedAccountView {
    private ClearEditText searchEdit;
    private CommonTitle titleBar;
    private ShareAccountPresenter presenter;

    private void initViews() {
        searchEdit = findViewById(IdRes.add_share_account_edit);
        titleBar = findViewById(IdRes.add_share_title);

        //init data
        presenter = new ShareAccountPresenter(this, this, getIntent().getStringExtra("devSN"), (ArrayList<SharedAccount>) getIntent().getSerializableExtra("SHARE_USER_LIST"));

        //init views
        titleBar.initView(ColorRes.add_share_title_left, ColorRes.add_share_title_right, StringRes.add_share_title);
        titleBar.setOnTitleClickListener(presenter);
        // The title element at index 2 starts disabled and stays so until the presenter calls
        // setSaveEnabled(true).
        titleBar.setTitleEnabled(false, 2);
        // LengthFilter truncates typed or pasted input at 64 characters.
        searchEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});
        searchEdit.setHint(getResources().getString(StringRes.add_share_account_hint));
        searchEdit.addTextChangedListener(presenter);
        searchEdit.setOnEditorActionListener(presenter);
    }

    @Override
    public void hideAccountList() {
        hideKeyboard();
    }

    @Override
    public void showAccountError(String error) {
        showDialogWithIcon(this, getResources().getString(StringRes.dialog_title), getResources().getString(StringRes.add_share_error_message), StringRes.add_share_error_action, error, presenter);
    }

    @Override
    public void setSaveEnabled(boolean enable) {
        titleBar.setTitleEnabled(enable, 2);
    }

    @Override
    public void showAccountList(ArrayList<SharedAccount> list) {
        Intent it = new Intent();
        it.putExtra("SHARE_USER_LIST", list);
        // The result is set before showProgress finishes the activity, so the caller receives the
        // list with RESULT_OK.
        setResult(RESULT_OK, it);
        showProgress();
    }

    @Override
    public void showTipDialog(String msg, int title) {
        showDialogWithOptions(this, getResources().getString(StringRes.dialog_title), getResources().getString(StringRes.add_share_tip_message), StringRes.add_share_tip_action, msg, title, presenter);
    }

    @Override
    public void showProgress() {
        // Despite its name, this ends the activity. showAccountList relies on that to return its
        // result.
        finish();
    }

    @Override
    public void showToast(String msg) {
        showMessage(msg);
    }

    @Override
    public void showResultCode(int code, int msg) {
        showStatus(code, msg);
    }

    @Override
    public void hideProgress() {
        dismissProgress();
    }

    @Override
    public String getAccount() {
        // Trimmed so surrounding spaces are not part of the account. Input made only of spaces
        // becomes an empty string.
        return searchEdit.getEditableText().toString().trim();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate and initViews, so the layout exists when
        // views are looked up.
        setContentView(LayoutRes.activity_add_share);
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void setAccountName(String accountName) {
        showLoadingDialogWithText(accountName, false);
    }
}
