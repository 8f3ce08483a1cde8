/*
 * Shows and changes the cover mode of the device found by the intent's "devSN" serial. Devices
 * with more than one channel get the mode row hidden. Single-channel devices show a check on the
 * on or off option from getDevCoverMode and send layout clicks to a CoverModePresenter. The
 * presenter calls back through the LoadingView methods. When it calls showDialog with type 1,
 * requestCover shows a loading dialog and asks the presenter to set mode 0.
 */
package com.mm.android.olddevicemodule.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.device.settings.CoverModePresenter;

import app.mobile.modules.device.IdRes;
import app.mobile.modules.device.LayoutRes;

import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.olddevicemodule.base.DeviceBaseFragmentActivity;
import com.mm.android.olddevicemodule.share.views.title.DeviceCommonTitle;
import com.mm.android.olddevicemodule.view.callback.LoadingView;

public class CoverSettingActivity extends DeviceBaseFragmentActivity implements LoadingView {
    private DeviceCommonTitle title;
    private RelativeLayout coverLayout;
    private ImageView coverOnIcon;
    private ImageView coverOffIcon;
    private CoverModePresenter presenter;

    private void initViews() {
        title = findViewById(IdRes.coverTitle);
        coverLayout = findViewById(IdRes.coverLayout);
        coverOnIcon = findViewById(IdRes.coverOnCheck);
        coverOffIcon = findViewById(IdRes.coverOffCheck);
        // The off option, the tip text and its divider start hidden for every device.
        ClickUtils.setVisible(false, findViewById(IdRes.coverOffLayout));
        ClickUtils.setVisible(false, findViewById(IdRes.coverTipText));
        ClickUtils.setVisible(false, findViewById(IdRes.coverTipDivider));
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        String devSn = bundle.getString("devSN");
        Device device = DeviceManager.getInstance().getDevice(devSn);
        // The device is dereferenced below without a null check, so the serial must match a stored
        // device.
        presenter = new CoverModePresenter(this, this, device);
        if (device.getChannelCount() > 1) {
            ClickUtils.setVisible(false, findViewById(IdRes.coverModeLayout));
            coverOnIcon.setVisibility(View.INVISIBLE);
        } else {
            // Mode 0 checks the on icon; any other value checks the off icon.
            if (device.getDevCoverMode() == 0) {
                coverOnIcon.setVisibility(View.VISIBLE);
                coverOffIcon.setVisibility(View.INVISIBLE);
            } else {
                coverOnIcon.setVisibility(View.INVISIBLE);
                coverOffIcon.setVisibility(View.VISIBLE);
            }
            // Only single-channel devices get a click listener on the cover layout.
            coverLayout.setOnClickListener(presenter);
        }
        title.setLeftListener(presenter);
    }

    public void requestCover() {
        doCover(0);
    }

    public void doCover(int coverMode) {
        showLoading();
        presenter.setCoverMode(coverMode, false);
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
        super.hideProgress();
    }

    @Override
    public void showResultCode(int code, int errorCode) {
        showStatus(code, errorCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(LayoutRes.activityCoverSetting);
        // The layout is set before super.onCreate. initViews must run before initData, because
        // initData uses the icon fields.
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    public void showLoading() {
        showLoadingDialog("", false);
    }

    @Override
    public void showDialog(Context context, int type) {
        if (type == 1) {
            requestCover();
        }
    }
}
