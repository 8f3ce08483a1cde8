/*
 * Shows a device's current firmware version and, when an upgrade is offered, the target version,
 * its notes and a progress bar, and runs the upgrade through the presenter made in
 * createPresenter. initListeners binds the views and, 100 ms later, asks the presenter to load
 * upgrade info. showUpgradeInfo then either reveals the upgrade section and starts the status
 * query or shows the no-upgrade text. Progress comes in through onUpgradeStatusChanged, and push
 * messages through onMessageEvent. Both lead to showUpgradeFinished on success or
 * resetUpgradeState on failure or idle. The upgrading flag is shared by setUpgrading, the status
 * handler and resetUpgradeState.
 */
package com.mm.android.devicemodule.devicemanager.p_cloudupgrade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.devicemodule.ColorIds;
import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.contract.DeviceNameView;
import com.mm.android.devicemodule.contract.UpgradeView;
import com.mm.android.devicemodule.localstorage.LocalStorageEvent;
import com.mm.android.devicemodule.mvp.presenter2.ObjectUtils;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CommonTitle;

import app.provider.ProviderLocator;

public class CloudUpgradeActivity<T extends DeviceNameView> extends BaseManagerFragmentActivity<T> implements UpgradeView, CommonTitle.OnTitleClickListener, View.OnClickListener {
    private CommonTitle titleBar;
    private TextView versionText;
    private LinearLayout upgradeInfoLayout;
    private TextView upgradeVersionText;
    private TextView upgradeDescriptionText;
    private TextView noUpgradeView;
    private FrameLayout upgradeContainer;
    private ProgressBar progressBar;
    private Button upgradeButton;

    /**
     * The presenter sets this through setUpgrading, and every downloading or upgrading status
     * clears it. resetUpgradeState shows the failure toast only while it is false, then clears it.
     */
    boolean upgrading = false;

    private void closeActivity() {
        finish();
    }

    /**
     * Enables or disables the button and swaps its background and text colours to match, so the
     * button reads as inactive while a download or install is running.
     */
    private void setUpgradeButtonState(boolean bEnable) {
        upgradeButton.setEnabled(bEnable);
        if (bEnable) {
            upgradeButton.setBackgroundColor(getResources().getColor(ColorIds.button_enabled_bg));
            upgradeButton.setTextColor(getResources().getColor(ColorIds.button_enabled_text));
        } else {
            upgradeButton.setBackgroundColor(getResources().getColor(ColorIds.button_disabled_bg));
            upgradeButton.setTextColor(getResources().getColor(ColorIds.button_disabled_text));
        }
    }

    /**
     * Puts the screen back in its ready state: button enabled and labelled "upgrade now", progress
     * at 0. The failure toast appears only if upgrading is false on entry, for example after a
     * downloading status has cleared it. A call while the presenter holds the flag true resets
     * without a toast.
     */
    private void resetUpgradeState() {
        setUpgradeButtonState(true);
        if (!this.upgrading) {
            showToastById(StringRes.upgrade_failed_tip);
        }
        this.upgrading = false;
        this.upgradeButton.setText(StringRes.device_upgrade_now);
        this.progressBar.setProgress(0);
    }

    /**
     * Completes a successful upgrade: a toast, a reload, the progress and upgrade sections hidden
     * so the no-upgrade text shows, then the presenter is told the upgrade finished, its status
     * query stops and device info is refreshed. Both the status handler and push messages lead
     * here.
     */
    private void showUpgradeFinished() {
        showToastById(StringRes.upgrade_success_tip);
        reload();
        this.progressBar.setProgress(0);
        this.upgradeContainer.setVisibility(View.GONE);
        setUpgradeViewsVisible(false);
        presenter.onUpgradeFinished();
        presenter.stopUpgradeQuery();
        presenter.refreshDeviceInfo();
    }

    @Override
    public void setUpgrading(boolean bUpgrading) {
        this.upgrading = bUpgrading;
    }

    @Override
    public void onDialogButtonClick(int requestCode) {
        // Request code 0 closes the screen, and every other code does nothing.
        switch (requestCode) {
            case 0:
                closeActivity();
            default:
        }
    }

    @Override
    public void setCurrentVersion(String currentVersion) {
        // A null version shows as empty text.
        this.versionText.setText(currentVersion == null ? "" : currentVersion);
    }

    @Override
    public void onUpgradeStatusChanged(UpgradeStatusInfo info) {
        // Statuses with null info or a null percent are ignored. The status is matched
        // case-insensitively against the enum names, and the percent must be a numeric string
        // because it is parsed for the progress bar.
        if (info != null && info.getPercent() != null) {
            Logger2.debug("33084", "  info.getStatus()" + info.getStatus() + " info.getPercent()" + info.getPercent());
            if (UpgradeStatusInfo.UpgradeStatus.downloading.name().equalsIgnoreCase(info.getStatus())) {
                this.upgrading = false;
                // While downloading, the button is disabled and shows the downloading label
                // followed by the percent, e.g. "45%", and the bar moves to 45.
                this.upgradeButton.setText(getString(StringRes.upgrade_downloading) + info.getPercent() + "%");
                this.progressBar.setProgress(Integer.valueOf(info.getPercent()).intValue());
                setUpgradeButtonState(false);
            } else if (UpgradeStatusInfo.UpgradeStatus.upgrading.name().equalsIgnoreCase(info.getStatus())) {
                this.upgrading = false;
                this.upgradeButton.setText(getString(StringRes.upgrade_upgrading) + info.getPercent() + "%");
                setUpgradeButtonState(false);
                this.progressBar.setProgress(Integer.valueOf(info.getPercent()).intValue());
                // During install, a percent of exactly "100" counts as done.
                if ("100".equalsIgnoreCase(info.getPercent())) {
                    showUpgradeFinished();
                }
            } else if (UpgradeStatusInfo.UpgradeStatus.idle.name().equalsIgnoreCase(info.getStatus())) {
                // Idle at "100" after the presenter has started an upgrade is treated as success.
                // Any other idle, such as idle at 0 or idle with no upgrade started, resets the
                // screen.
                if (this.presenter.isUpgradeStarted() && "100".equalsIgnoreCase(info.getPercent())) {
                    showUpgradeFinished();
                } else {
                    resetUpgradeState();
                }
            }
        }
    }

    @Override
    public void showCancelUpgradeDialog() {
        // Confirmation dialog: cancel only dismisses it, and the start button calls
        // presenter.doUpgrade.
        BaseDialogFragment md = new MessageDialog.Builder(this).setTitle(StringRes.common_prompt).setMessage(StringRes.upgrade_confirm_message).setLeftButton(StringRes.common_cancel, null).setRightButton(StringRes.upgrade_start, new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog dialog, int which, boolean checked) {
                presenter.doUpgrade();
            }
        }).build();
        md.show(getSupportFragmentManager(), md.getClass().getName());
    }

    @Override
    public void setResultUpgradeInfo(String info) {
        Intent data = new Intent();
        data.putExtra("UPGRADE_INFO", info);
        // -1 is Activity.RESULT_OK. The caller receives the info under "UPGRADE_INFO".
        setResult(-1, data);
    }

    public void setUpgradeViewsVisible(boolean visible) {
        // The upgrade sections and the no-upgrade text are always shown opposite each other.
        this.upgradeContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.upgradeInfoLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.noUpgradeView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showUpgradeInfo(UpgradeInfo info) {
        this.versionText.setText(presenter.formatVersion(info.getCurrentVersion()));
        // The status query starts only when an upgrade is available. Otherwise the no-upgrade text
        // is shown and the screen reloads.
        if (info.isCanBeUpgrade()) {
            this.upgradeVersionText.setText(presenter.formatVersion(info.getUpgradeVersion()));
            this.upgradeDescriptionText.setText(info.getUpgradeDescription());
            setUpgradeViewsVisible(true);
            presenter.queryUpgradeStatus();
            return;
        }
        setUpgradeViewsVisible(false);
        reload();
    }

    @Override
    protected void initViews() {
        this.presenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initData() {
        setContentView(LayoutRes.activity_cloud_upgrade);
    }

    @Override
    public void initExtra() {
        super.initExtra();
        // The presenter exists before initViews hands it the intent.
        createPresenter();
    }

    @Override
    public void createPresenter() {
        // Unchecked cast of the ObjectUtils presenter to T.
        this.presenter = (T) new ObjectUtils<>(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The presenter's checkUpgradeCondition gates both the statistics report and
        // requestUpgrade, so a failed check sends neither.
        if (id == IdRes.upgrade_button) {
            if (this.presenter.checkUpgradeCondition()) {
                ProviderLocator.getStatisticsProvider().reportEvent("E13_device_deviceDetail_version_upgrade", "E13_device_deviceDetail_version_upgrade");
                this.presenter.requestUpgrade();
            }
        }
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // Events that arrive after the screen is no longer alive are dropped.
        if (!isActivityAlive()) {
            return;
        }
        Bundle bundle;
        if (event instanceof LocalStorageEvent) {
            bundle = ((LocalStorageEvent) event).getBundle();
            if (bundle != null) {
                String deviceId = bundle.getString("device_id");
                String apId = bundle.getString("ap_id");
                String channelId = bundle.getString("channel_id");
                this.presenter.getApId();
                if (deviceId != null && deviceId.equals(this.presenter.getDeviceId())) {
                    // the message may concern the device itself, one of its APs or one of its channels
                    String type = event.getCode();
                    // A device-wide success type counts whatever the AP or channel is. The AP type
                    // counts only when ap_id matches the presenter's AP, and the access type only
                    // when channel_id matches its channel. The failure branch below mirrors these
                    // rules.
                    if (UniAlarmMessageType.upgradeSuccess.name().equalsIgnoreCase(type) || ((UniAlarmMessageType.apUpgradeSuccess.name().equalsIgnoreCase(type) && apId != null && apId.equalsIgnoreCase(this.presenter.getApId())) || (UniAlarmMessageType.accessUpgradeSuccess.name().equalsIgnoreCase(type) && channelId != null && channelId.equalsIgnoreCase(this.presenter.getChannelId())))) {
                        showUpgradeFinished();
                    } else if (UniAlarmMessageType.upgradeFail.name().equalsIgnoreCase(type) || ((UniAlarmMessageType.apUpgradeFail.name().equalsIgnoreCase(type) && apId != null && apId.equalsIgnoreCase(this.presenter.getApId())) || (UniAlarmMessageType.accessUpgradeFail.name().equalsIgnoreCase(type) && channelId != null && channelId.equalsIgnoreCase(this.presenter.getChannelId())))) {
                        resetUpgradeState();
                    }
                }
            }
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        this.versionText = findViewById(IdRes.current_version);
        this.upgradeInfoLayout = findViewById(IdRes.upgrade_info_layout);
        this.upgradeVersionText = findViewById(IdRes.upgrade_version);
        this.upgradeDescriptionText = findViewById(IdRes.upgrade_description);
        this.noUpgradeView = findViewById(IdRes.no_upgrade_text);
        this.upgradeContainer = findViewById(IdRes.upgrade_progress_layout);
        this.progressBar = findViewById(IdRes.upgrade_progress);
        this.upgradeButton = findViewById(IdRes.upgrade_button);
        this.upgradeButton.setOnClickListener(this);
        // Loads upgrade info 100 ms after the views are bound, on the looper of the calling
        // thread, without checking whether the screen is still alive.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CloudUpgradeActivity.this.presenter.loadUpgradeInfo();
            }
        }, 100);
    }

    @Override
    protected View createAnchorView() {
        this.titleBar = findViewById(IdRes.title);
        // Title with a back icon, no right icon (0) and the upgrade title, with clicks routed to
        // this activity.
        this.titleBar.initView(DrawableRes.common_title_back, 0, StringRes.device_upgrade_title);
        this.titleBar.setOnTitleClickListener(this);
        return this.titleBar;
    }

    @Override
    public void showRetryDialog() {
        // Single-button notice: OK only dismisses it.
        BaseDialogFragment md = new MessageDialog.Builder(this).setTitle(StringRes.upgrade_retry_title).setMessage(StringRes.upgrade_retry_message).setRightButton(StringRes.common_ok, null).build();
        md.show(getSupportFragmentManager(), md.getClass().getName());
    }
}
