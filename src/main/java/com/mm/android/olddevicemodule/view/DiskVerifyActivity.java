/*
 * Asks for a disk password and passes the intent's extras to a DiskFormatPresenter that handles
 * the title bar's back and confirm buttons. The presenter reads the trimmed input through
 * getChannelName, sets the tip through showChannelName, and closes the screen through
 * showProgress.
 */
package com.mm.android.olddevicemodule.view;

import android.os.Bundle;
import android.widget.TextView;

import app.device.settings.DiskFormatPresenter;

import app.mobile.modules.device.ColorRes;
import app.mobile.modules.device.IdRes;
import app.mobile.modules.device.LayoutRes;
import app.mobile.modules.device.StringRes;

import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.olddevicemodule.base.DeviceBaseActivity;
import com.mm.android.olddevicemodule.view.callback.ChannelView;

public class DiskVerifyActivity extends DeviceBaseActivity implements ChannelView {

    private CommonTitle title;
    private TextView tipText;
    private ClearPasswordEditText passwordInput;

    private void initTitle() {

        // The presenter is kept only as the title bar's listener, not in a field.
        DiskFormatPresenter presenter = new DiskFormatPresenter(this, this, getIntent().getExtras());
        title.initView(ColorRes.titleBack, StringRes.commonConfirm, StringRes.diskVerify);
        title.setOnTitleClickListener(presenter);
        // Focus starts in the password field.
        passwordInput.requestFocus();
    }

    private void initViews() {
        title = findViewById(IdRes.diskVerifyTitle);
        tipText = findViewById(IdRes.diskVerifyTip);
        passwordInput = findViewById(IdRes.diskVerifyInput);
    }

    @Override
    public void showChannelName(String channelName) {
        tipText.setText(channelName);
    }

    @Override
    public String getChannelName() {
        // Surrounding spaces are trimmed, so " 1234 " returns "1234".
        return passwordInput.getText().toString().trim();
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
    public void showPasswordError(String errMsg) {
        showLoadingDialogWithText(errMsg, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(LayoutRes.activityDiskVerify);
        super.onCreate(savedInstanceState);
        // initViews must run first, because initTitle uses title and passwordInput.
        initViews();
        initTitle();
    }
}
