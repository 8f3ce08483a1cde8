/*
 * Account security screen that wires the password, cloud-decode, fingerprint, security,
 * cancellation and export rows, and adapts them to the app mode and to third-party accounts.
 * onCreate finishes at once without user info. Otherwise it creates the handler and reads the
 * mode, then runs initViews to find views and set visibility, and initState to enable rows, load
 * cloud-decode state and read fingerprint support. The cloud-decode switch goes through the custom
 * account provider, with a progress bar replacing it while busy. The fingerprint switch restarts a
 * FingerprintManager; results return via the callback and FingerprintEvents, and fpSwitchStatus
 * stores the choice.
 */
package com.mm.android.usermodule.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.provider.ProviderLocator;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;
import app.resource.ErrorCodeHelper;

import app.fingerprint.identify.lib.core.FingerprintManager;
import app.fingerprint.identify.lib.core.base.FingerprintCallbacks;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.eventbus.event.fingerprint.FingerprintEvent;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.oemconfigmodule.app.OemAppManager;
import com.mm.android.usermodule.fingerPrint.FingerprintNavigator;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/UserModule/activity/AccountSafetyActivity")
public class AccountPasswordActivity extends BaseFragmentActivity implements View.OnClickListener,
        CommonTitle.OnTitleClickListener {

    private RelativeLayout changePasswordLayout;
    private RelativeLayout securityLayout;
    private TextView cloudDecodeHint;
    private TextView cloudDecodeSwitch;
    private TextView fingerprintSwitch;
    private LinearLayout cloudDecodeContainer;
    private LinearLayout passwordHintLayout;
    private RelativeLayout deviceLayout;
    private RelativeLayout cancelAccountLayout;
    private RelativeLayout cancelDevicesLayout;

    private CommonTitle titleBar;
    private LinearLayout fingerprintSettingsLayout;
    private LinearLayout cloudDecodeSection;
    private TextView exportInfoText;
    private LinearLayout passwordSection;

    private UniUserInfo userInfo;

    private ProgressBar progressBar;
    /**
     * Last cloud-decode state confirmed by the provider.
     */
    private boolean cloudDecodeEnabled;

    private FingerprintManager fingerprintManager;
    private PasswordHandler fingerprintHandler;

    /**
     * Used as the Handler message what code for the delayed identify launch, not as a delay; the
     * delay is 200 ms.
     */
    private final int fingerprintTimeoutMsg = 1000;
    /**
     * Persisted under fpSwitchStatus; initState treats only "open" as on.
     */
    private String fingerprintStatus = "close";
    boolean fingerprintEnabled = false;

    /**
     * True when the app mode is 1. It hides the cloud-decode container and security row, always
     * shows the password section and hint, and routes account cancellation to
     * AccountCancellationActivity.
     */
    boolean specialMode = false;

    /**
     * Asks the provider to turn cloud decode on or off. A failure is what != 1 or a non-zero arg1,
     * and is toasted from arg1. On success the switch changes only when msg.obj is true; enabling
     * with obj false leaves the switch and cloudDecodeEnabled unchanged. A finishing activity
     * skips all of this, so the progress bar stays.
     */
    private void setCloudDecode(final boolean enable) {
        showLoading();
        ProviderLocator.getAccountCustomProvider().setCloudDecodeState(enable, new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                if (msg.what != 1 || msg.arg1 != 0) {
                    String errorStr = ErrorCodeHelper.getErrorMessage(msg.arg1,AccountPasswordActivity.this);
                    showToast3(errorStr);
                } else {
                    boolean enabled = (boolean) msg.obj;
                    if (enabled) {
                        cloudDecodeEnabled = enable;
                        cloudDecodeSwitch.setSelected(cloudDecodeEnabled);
                    }
                }
            }
        });
    }

    /**
     * No-argument overload that swaps the cloud-decode switch for its progress bar; hideLoading
     * swaps them back.
     */
    private void showLoading() {
        cloudDecodeSwitch.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Each call stops the previous listener, drops a pending identify message and creates a fresh
     * manager, so repeated taps never stack listeners. When turning on with enrolled fingerprints,
     * it listens and opens the identify screen through fingerprintHandler 200 ms later. Missing
     * hardware or enrollment only shows a toast. Turning off opens the guide screen, and the
     * switch is cleared only when a FORBID_FINGERPRINT_CONFIRM event arrives.
     */
    private void startFingerprint() {
        if (fingerprintManager != null) {
            fingerprintManager.stopListening();
        }
        fingerprintHandler.removeMessages(fingerprintTimeoutMsg);
        fingerprintManager = new FingerprintManager(getApplicationContext());
        fingerprintManager.init();
        if (fingerprintEnabled) {
            if (fingerprintManager.isHardwareAvailable()) {
                if (!fingerprintManager.hasEnrolledFingerprint()) {
                    showToastResource(StringRes.fingerprint_not_enrolled);
                } else {
                    fingerprintManager.startListening(5, fingerprintCallback);
                    fingerprintHandler.sendEmptyMessageDelayed(fingerprintTimeoutMsg, 200L);
                }
            } else {
                showToastResource(StringRes.fingerprint_not_supported);
            }
        } else {
            FingerprintNavigator.startGuide(this, "FORBIT_FINGERPRINT");
        }
    }

    /**
     * Used when arriving from the fingerprint guide to force the on path.
     */
    private void enableFingerprint() {
        fingerprintEnabled = true;
        startFingerprint();
    }

    private void hideLoading() {
        cloudDecodeSwitch.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Uses the same success test as setCloudDecode and sets the switch and cloudDecodeEnabled from
     * msg.obj.
     */
    private void loadCloudDecodeState() {
        showLoading();
        ProviderLocator.getAccountCustomProvider().getCloudDecodeState(new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                if (isFinishing()) {
                    return;
                }
                hideLoading();
                if (msg.what != 1 || msg.arg1 != 0) {
                    String errorStr = ErrorCodeHelper.getErrorMessage(msg.arg1, AccountPasswordActivity.this);
                    showToast3(errorStr);
                } else {
                    boolean enabled = (boolean) msg.obj;
                    cloudDecodeSwitch.setSelected(enabled);
                    cloudDecodeEnabled = enabled;
                }
            }
        });
    }

    private void openCancelAccount() {
        Intent intent = new Intent(this, AccountCancellationActivity.class);
        startActivity(intent);
    }

    /**
     * Turning cloud decode off needs confirmation. The statistics call shares the try, so an
     * exception there is printed and setCloudDecode does not run.
     */
    private void showCloseCloudDecodeDialog() {
        new MessageDialog.Builder(this).setTitle5(StringRes.close_cloud_decode_confirm).setLeftButton(StringRes.cancel, null)
                .setRightButton(StringRes.confirm, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        try {
                            ProviderLocator.getStatisticsProvider().recordEvent("I05_common_close_cloud_decode", "I05_common_close_cloud_decode");
                            setCloudDecode(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).build().show(this.getSupportFragmentManager(),null);
    }

    private void openExportInfo() {
        Intent intent = new Intent(this, AccountInfoExportActivity.class);
        startActivity(intent);
    }

    private void openCancelDevices() {
        Intent intent = new Intent(this, CancelDevicesActivity.class);
        startActivity(intent);
    }

    private void openUpdatePassword() {
        Intent intent = new Intent(this, UpdatePasswordActivity.class);
        intent.putExtra("password", "123456");
        startActivity(intent);
    }

    /**
     * Third-party accounts get the password row, cloud-decode switch, hint and export text
     * disabled, with the password and export listeners removed. Other accounts get them enabled
     * with listeners, and outside special mode also load the cloud-decode state. Both paths set
     * listeners on the two cancellation rows.
     */
    private void initState() {
        boolean isThirdPartyAccount = ProviderLocator.getAccountProvider().isThirdPartyAccount();
        if (isThirdPartyAccount) {
            changePasswordLayout.setEnabled(false);
            changePasswordLayout.setOnClickListener(null);
            cloudDecodeSwitch.setEnabled(false);
            cloudDecodeHint.setEnabled(false);
            ClickUtils.setLayoutsEnabled(false, cancelAccountLayout, cloudDecodeSection, cancelDevicesLayout);
            cancelAccountLayout.setOnClickListener(this);
            cancelDevicesLayout.setOnClickListener(this);
            exportInfoText.setEnabled(false);
            exportInfoText.setOnClickListener(null);
        } else {
            changePasswordLayout.setEnabled(true);
            changePasswordLayout.setOnClickListener(this);
            exportInfoText.setEnabled(true);
            exportInfoText.setOnClickListener(this);
            ClickUtils.setLayoutsEnabled(true, cancelAccountLayout, cloudDecodeSection, cancelDevicesLayout);
            cancelAccountLayout.setOnClickListener(this);
            cancelDevicesLayout.setOnClickListener(this);
            if (!this.specialMode) {
                loadCloudDecodeState();
            }
        }

        // The manager may already exist if initViews started fingerprint from the guide; it is
        // then reused.
        if (fingerprintManager == null) {
            fingerprintManager = new FingerprintManager(getApplicationContext());
            fingerprintManager.init();
        }
        boolean isSupportFinger = fingerprintManager.isHardwareAvailable();
        // Stored as the splash stores it, for the sign-in check (LoginInterceptor) to read.
        PreferenceHelper.getInstance(this).putBoolean("FingerprintAbility", isSupportFinger);
        // The fingerprint row shows only with hardware support. The switch starts selected only
        // when the stored status is exactly "open".
        fingerprintSettingsLayout.setVisibility(isSupportFinger ? View.VISIBLE : View.GONE);
        fingerprintSwitch.setOnClickListener(this);
        boolean isEnableFinger = PreferenceHelper.getInstance(this).getString("fpSwitchStatus").equals("open");
        fingerprintSwitch.setSelected(isEnableFinger);
    }

    /**
     * Must run before initState, which uses the views found here.
     */
    private void initViews() {
        Intent intent = getIntent();
        boolean fromFingerGuide = intent.getBooleanExtra("FROM_FINGER_GUIDE", false);
        if (fromFingerGuide) {
            enableFingerprint();
        }

        changePasswordLayout = findViewById(ViewIds.change_password_layout);
        titleBar = findViewById(ViewIds.title);
        titleBar.setLeftButton(DrawableRes.title_back, 0, StringRes.account_security_title);
        titleBar.setOnTitleClickListener(this);
        deviceLayout = findViewById(ViewIds.device_layout);
        cloudDecodeSwitch = findViewById(ViewIds.cloud_decode_switch);

        cloudDecodeContainer = findViewById(ViewIds.cloud_decode_container);

        fingerprintSwitch = findViewById(ViewIds.fingerprint_switch);
        progressBar = findViewById(ViewIds.cloud_decode_progress);

        cloudDecodeHint = findViewById(ViewIds.cloud_decode_hint);
        securityLayout = findViewById(ViewIds.security_layout);

        fingerprintSettingsLayout = findViewById(ViewIds.fingerprint_layout);
        cloudDecodeSection = findViewById(ViewIds.cloud_decode_section);
        exportInfoText = findViewById(ViewIds.export_info_text);

        // Outside special mode the switch and security row get listeners, yet cloudDecodeSection
        // is hidden. The OEM setting can hide that section in either mode.
        if (specialMode) {
            cloudDecodeContainer.setVisibility(View.GONE);
            securityLayout.setVisibility(View.GONE);
        } else {
            cloudDecodeSwitch.setOnClickListener(this);
            securityLayout.setOnClickListener(this);
            cloudDecodeSection.setVisibility(View.GONE);
        }

        if (OemAppManager.getInstance().isHideCloudDecode()) {
            cloudDecodeSection.setVisibility(View.GONE);
        }

        passwordSection = findViewById(ViewIds.password_section);
        boolean isThirdPartyAccount = ProviderLocator.getAccountProvider().isThirdPartyAccount();
        // In special mode the password section always shows; otherwise it is hidden for
        // third-party accounts.
        if (this.specialMode) {
            passwordSection.setVisibility(View.VISIBLE);
        } else {
            passwordSection.setVisibility(isThirdPartyAccount ? View.GONE : View.VISIBLE);
        }

        cancelAccountLayout = findViewById(ViewIds.cancel_account_layout);

        passwordHintLayout = findViewById(ViewIds.password_hint_layout);
        passwordHintLayout.setVisibility(specialMode ? View.VISIBLE : View.GONE);

        cancelDevicesLayout = findViewById(ViewIds.cancel_devices_layout);
    }

    /**
     * Success persists the switch state from fingerprintEnabled and posts a success event. Failure
     * cancels a still-pending identify message, shows a toast and posts a timeout event. State
     * changes and errors are only forwarded as FingerprintEvents.
     */
    private FingerprintCallbacks.FingerprintCallback fingerprintCallback = new FingerprintCallbacks.FingerprintCallback() {
        @Override
        public void onSuccess() {
            saveFingerprintStatus();
            EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.EVENT_SUCCESS));
        }

        @Override
        public void onStateChanged(boolean b) {
            EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.EVENT_STATE_CHANGED));
        }

        @Override
        public void onFailed() {
            fingerprintHandler.removeMessages(fingerprintTimeoutMsg);
            showToastResource(StringRes.fingerprint_identify_failed);
            EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.EVENT_TIMEOUT));
        }

        @Override
        public void onError(int i) {
            EventBus.getDefault().post(new FingerprintEvent(FingerprintEvent.EVENT_ERROR));
        }
    };

    /**
     * Writes "open" or "close" from fingerprintEnabled and mirrors it on the switch. After a tap
     * on an unselected switch, fingerprintEnabled is true, so a success stores "open".
     */
    private void saveFingerprintStatus() {
        if (fingerprintEnabled) {
            fingerprintStatus = "open";
        } else {
            fingerprintStatus = "close";
        }
        PreferenceHelper.getInstance(this).putString("fpSwitchStatus", fingerprintStatus);
        fingerprintSwitch.setSelected(fingerprintEnabled);
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case 0:
                finish();
                break;
        }
    }

    public void showFingerprintIdentify() {
        FingerprintNavigator.startIdentify(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.change_password_layout) {
            openUpdatePassword();
        } else if (id == ViewIds.cloud_decode_switch) {
            ProviderLocator.getStatisticsProvider().recordEvent("mine_settings_allow_cloud_decode", "mine_settings_allow_cloud_decode");
            if (cloudDecodeSwitch.isSelected()) {
                showCloseCloudDecodeDialog();
            } else {
                setCloudDecode(true);
            }

        } else if (id == ViewIds.fingerprint_switch) {
            // The requested state is the opposite of what the switch shows. The switch itself
            // changes only later, on success or on the forbid confirmation event.
            fingerprintEnabled = !fingerprintSwitch.isSelected();
            startFingerprint();

        } else if (id == ViewIds.security_layout) {
            ProviderLocator.getAppProvider().openSecuritySettings(this);

        } else if (id == ViewIds.cancel_devices_layout) {
            openCancelDevices();

        } else if (id == ViewIds.cancel_account_layout) {
            // Special mode opens the in-module cancellation screen; otherwise the app provider
            // opens its page.
            if (this.specialMode) {
                openCancelAccount();
            } else {
                ProviderLocator.getAppProvider().openCancelAccountPage();
            }

        } else if (id == ViewIds.export_info_text) {
            openExportInfo();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_account_password);

        // userInfo is loaded on every creation. The check below finishes the activity whenever
        // it is null.
        userInfo = ProviderLocator.getAccountProvider().getUserInfo();

        if (userInfo == null) {
            finish();
            return;
        }
        // The handler must exist before initViews, because enableFingerprint may run there and
        // uses it.
        fingerprintHandler = new PasswordHandler(this);
        specialMode = ProviderLocator.getAppProvider().getAppMode() == 1;
        initViews();
        initState();
    }

    /**
     * Holds the activity weakly so a delayed message still queued does not keep a closed activity
     * alive. Any message opens the identify screen if the activity still exists.
     */
    private static class PasswordHandler extends Handler {
        WeakReference<AccountPasswordActivity> activityRef;

        public PasswordHandler(AccountPasswordActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AccountPasswordActivity accountPasswordActivity = activityRef.get();
            if (accountPasswordActivity != null) {
                accountPasswordActivity.showFingerprintIdentify();
            }
        }
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);

        if (event instanceof FingerprintEvent) {
            FingerprintEvent fingerprintEvent = (FingerprintEvent) event;
            String tag = fingerprintEvent.getTag();
            if (FingerprintEvent.EVENT_CANCEL.equals(tag)) {
                // A cancel event before any manager exists is ignored.
                if (null == fingerprintManager) {
                    return;
                }
                fingerprintManager.stopListening();
            } else if (FingerprintEvent.EVENT_ENABLED.equals(tag)) {
                saveFingerprintStatus();
                showToastResource(StringRes.fingerprint_enabled);
            } else if (FingerprintEvent.FORBID_FINGERPRINT_CONFIRM.equals(tag)) {
                fingerprintSwitch.setSelected(false);
                // Stores "false" rather than "close"; both read as off because initState checks
                // only for "open".
                fingerprintStatus = "false";
                PreferenceHelper.getInstance(this).putString("fpSwitchStatus", fingerprintStatus);
                showToastResource(StringRes.fingerprint_disabled);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the pending identify message and stops listening so neither outlives the screen.
        if (fingerprintHandler != null) {
            fingerprintHandler.removeMessages(fingerprintTimeoutMsg);
        }
        if (fingerprintManager != null) {
            fingerprintManager.stopListening();
        }
    }
}
