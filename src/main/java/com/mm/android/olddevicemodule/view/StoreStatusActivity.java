/*
 * Shows the memory-card status of the device named by the "devSN" extra and lets the user format
 * the card. DiskStoragePresenter handles title, format and switch clicks, loads the disk state and
 * reports back through the SwitchView methods. setTimeRange fills in used and free space, setOpen
 * and showError set the status line, and setSwitchState opens or collapses the progress panel. The
 * last total from setTimeRange is kept, so a successful format result can show the whole card as
 * free without reloading.
 */
package com.mm.android.olddevicemodule.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.device.module.common.IdRes;
import app.device.module.common.LayoutRes;
import app.device.module.common.StringRes;
import app.device.settings.DiskStoragePresenter;

import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.android.olddevicemodule.base.DeviceBaseActivity;
import com.mm.android.olddevicemodule.share.utils.ActivityNavigator;
import com.mm.android.olddevicemodule.share.utils.DateUtils;
import com.mm.android.olddevicemodule.share.views.title.DeviceCommonTitle;
import com.mm.android.olddevicemodule.view.callback.SwitchView;

public class StoreStatusActivity extends DeviceBaseActivity implements SwitchView {

    private DiskStoragePresenter presenter;
    private DeviceCommonTitle titleBar;
    private RelativeLayout formatButtonLayout;
    private RelativeLayout formatProgressLayout;
    private TextView formatStatusText;
    private TextView totalSizeText;
    private ImageView switchIconView;
    private TextView usedSizeText;
    private TextView freeSizeText;
    private TextView formatIconView;
    private LinearLayout warningLayout;
    /**
     * The sum of the last used and free values; it is 0 until setTimeRange runs.
     */
    private long totalCapacity;
    /**
     * Hides the progress panel once the collapse animation ends. It is a field so that a later
     * open can cancel it.
     */
    private final Runnable hideProgressRunnable = new Runnable() {
        @Override
        public void run() {
            StoreStatusActivity.this.formatProgressLayout.setVisibility(View.GONE);
        }
    };

    private void setupPresenter() {
        String deviceId = getIntent().getStringExtra("devSN");
        // DeviceManager may return null for an unknown serial. The presenter and isRestricted
        // receive whatever it returns.
        Device deviceInfo = DeviceManager.getInstance().getDevice(deviceId);
        this.presenter = new DiskStoragePresenter(this, this, deviceInfo);
        this.titleBar.setLeftListener(this.presenter);
        this.titleBar.setRightEnable(false);
        this.formatButtonLayout.setOnClickListener(this.presenter);
        this.formatIconView.setOnClickListener(this.presenter);
        this.switchIconView.setOnClickListener(this.presenter);
        this.totalSizeText.setOnClickListener(this.presenter);
        // The warning is shown for unrestricted devices, then hideWarningIfUnsupported may hide it
        // on OEM builds without storage support.
        this.warningLayout.setVisibility(ActivityNavigator.isRestricted(deviceInfo) ? View.GONE : View.VISIBLE);
        this.presenter.loadDiskState();
        hideWarningIfUnsupported();
    }

    private void hideWarningIfUnsupported() {
        if (!OemConfigManager.getInstance().isStorageSupported()) {
            this.warningLayout.setVisibility(View.GONE);
        }
    }

    private void bindViews() {
        this.titleBar = findViewById(IdRes.store_status_title);
        this.formatButtonLayout = findViewById(IdRes.detect_button_layout);
        this.formatProgressLayout = findViewById(IdRes.detect_progress_layout);
        this.formatStatusText = findViewById(IdRes.detect_status);
        this.totalSizeText = findViewById(IdRes.store_status_available_layout);
        this.switchIconView = findViewById(IdRes.detect_switch);
        this.usedSizeText = findViewById(IdRes.store_status_used);
        this.freeSizeText = findViewById(IdRes.store_status_available);
        this.formatIconView = findViewById(IdRes.store_detect_format);
        this.warningLayout = findViewById(IdRes.tips_store_layout);
    }

    @Override
    public void setSwitchState(boolean formatting) {
        Animation scaleAnimation;
        // Opening grows the panel vertically from 0 to full height over 500 ms. removeCallbacks
        // cancels a hide still pending from an earlier collapse, which would otherwise hide the
        // panel during the new run.
        if (formatting) {
            scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
            scaleAnimation.setDuration(500);
            this.formatProgressLayout.removeCallbacks(this.hideProgressRunnable);
            this.formatProgressLayout.setVisibility(View.VISIBLE);
            this.formatProgressLayout.startAnimation(scaleAnimation);
            this.formatStatusText.setVisibility(View.GONE);
            return;
        }
        // Collapsing shrinks the panel over 500 ms. The animation does not change visibility, so
        // the delayed runnable sets GONE as it ends.
        scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f);
        scaleAnimation.setDuration(500);
        this.formatProgressLayout.startAnimation(scaleAnimation);
        this.formatProgressLayout.postDelayed(this.hideProgressRunnable, 500);
        this.formatStatusText.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isSwitchEnabled() {
        // True while the panel is visible, including during the 500 ms collapse.
        return this.formatProgressLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onSwitchChanged() {
        showConfirmDialog(this, getString(StringRes.android_shared_cancel),
                getString(StringRes.business_device_set_storage_delete_content),
                getString(StringRes.business_storage_status_title), this.presenter);
    }

    @Override
    public void showError(String message) {
        this.formatStatusText.setText(getString(StringRes.business_storage_status_faulty));
        // After an error, the format button and icon are disabled.
        setDetectEnabled(false);
        showMessage(message);
    }

    @Override
    public void showProgress() {
        finish();
    }

    @Override
    public void showToast(String message) {
        showMessage(message);
    }

    @Override
    public void hideProgress() {
        dismissProgress();
    }

    @Override
    public boolean isOpen() {
        return this.switchIconView.isSelected();
    }

    @Override
    public void setOpen(boolean open) {
        // The selected state is the value isOpen returns.
        this.switchIconView.setSelected(open);
        if (open) {
            this.formatStatusText.setText(getString(StringRes.business_storage_status_formatting));
        } else {
            this.formatStatusText.setText(getString(StringRes.business_storage_status_faulty));
        }
    }

    @Override
    public void setDetectEnabled(boolean enabled) {
        this.formatButtonLayout.setEnabled(enabled);
        ClickUtils.setViewActive(enabled, this.formatIconView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 145 with RESULT_OK means the card was formatted. Used drops to zero and free shows the
        // last known total.
        if (requestCode == 145 && resultCode == RESULT_OK) {
            this.usedSizeText.setText("0.00GB");
            this.freeSizeText.setText(DateUtils.formatSize(this.totalCapacity) + "GB");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views exist during the base class's
        // setup.
        setContentView(LayoutRes.camera_storage_status);
        super.onCreate(savedInstanceState);
        bindViews();
        setupPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running panel animation before the presenter is released.
        this.formatProgressLayout.clearAnimation();
        this.presenter.release();
    }

    @Override
    public void refreshState() {
        showLoadingDialogWithText("", false);
    }

    @Override
    public void setTimeRange(long usedSize, long freeSize) {
        usedSizeText.setText(DateUtils.formatSize(usedSize) + "GB");
        freeSizeText.setText(DateUtils.formatSize(freeSize) + "GB");
        // Example: used 3 and free 5 give a total of 8, which onActivityResult then shows as free
        // after a format.
        totalCapacity = usedSize + freeSize;
    }
}
