/*
 * Shared base for the reset-password screens. Back handling runs through isInterceptingBack, which
 * either asks for confirmation in an exit dialog or finishes at once, and title clicks at index 0
 * take the same path. Subclasses must assign titleBar before any back or title event arrives,
 * because isInterceptingBack reads it directly.
 */
package com.mm.android.lc.ipDevice.reset;

import android.view.View;

import com.mm.android.lc.ipDevice.IpDeviceTextIds;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class BaseResetFragment<T extends Presenter> extends BaseMvpFragment<T> implements MvpView, CommonTitle.OnTitleClickListener {

    protected CommonTitle titleBar;
    /**
     * Holds the exit dialog currently on screen, so that a new one replaces it instead of
     * stacking. It is cleared after dismissal.
     */
    protected MessageDialog dialog;

    @Override
    public boolean isInterceptingBack() {
        // 标题栏控件 2 可见时先弹框确认退出
        if (titleBar.isControlVisible(2)) {
            showExitDialog();
        } else {
            finish();
        }
        // Whichever branch runs, the return value still comes from the parent implementation.
        return super.isInterceptingBack();
    }

    @Override
    public void onCommonTitleClick(int index) {
        if( index == 0) {
            isInterceptingBack();
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews(View view) {

    }

    /**
     * A dialog is dismissed and forgotten only while it is visible. A dialog that exists but is
     * hidden stays referenced until showExitDialog overwrites it.
     */
    private void dismissDialog() {
        if ((null != dialog) && dialog.isVisible()) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
    }

    private void showExitDialog() {
        dismissDialog();
        dialog = new MessageDialog.Builder(getHostContext())
                .setTitle5(IpDeviceTextIds.exitDialogTitle)
                .setMessage(IpDeviceTextIds.exitDialogMessage)
                .setRightButton(IpDeviceTextIds.confirm,  new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int whichButton, boolean isCheck) {
                        // Confirm closes the screen. The left button is given no listener.
                        finish();
                    }
                })
                .setLeftButton(IpDeviceTextIds.cancel,null)
                .build();
        dialog.show(getFragmentManager(), "");
    }
}
