package com.mm.android.easy4ip.me.settings;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.provider.ProviderLocator;
import com.mm.android.common.baseclass.BaseFragmentActivity;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.me.settings.contract.VersionView;
import com.mm.android.easy4ip.me.settings.presenter.AboutPresenter;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.utils.AppUtils;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.oemconfigmodule.app.OemAppManager;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.android.yale.R;

import lib.core.android.ui.inject.BindView;

public class AboutActivity extends BaseFragmentActivity implements VersionView {

    @BindView(R.id.me_settings_about_title)
    private CommonTitle titleBar;
    @BindView(R.id.me_settings_about_icon)
    private ImageView iconView;
    @BindView(R.id.me_settings_about_version)
    private TextView versionView;
    @BindView(R.id.me_app_version)
    private TextView appVersionView;
    @BindView(R.id.me_app_version_from_server)
    private TextView serverVersionView;
    @BindView(R.id.me_rate_imou)
    private TextView rateImouView;
    @BindView(R.id.me_settings_feedback)
    private TextView feedbackView;
    @BindView(R.id.loading_pb)
    private ProgressBar loadingProgress;
    @BindView(R.id.app_version_rl)
    private RelativeLayout appVersionLayout;
    @BindView(R.id.about_privacy_policy)
    private TextView privacyPolicyView;
    @BindView(R.id.about_data_protection_guideline)
    private TextView dataProtectionView;
    @BindView(R.id.copyright)
    private TextView copyrightView;

    private AboutPresenter presenter;
    /**
     * Set true when showVersionInfo receives non-null info.
     */
    private boolean serverVersionLoaded;
    @BindView(R.id.rl_debug_mode_switch)
    private View debugModeLayout;

    /**
     * Counts version-text taps while the debug row is hidden; there is no time limit between taps,
     * and the count lasts for the life of the activity.
     */
    private int debugTapCount = 0;

    private void initViews() {
        presenter = new AboutPresenter(this, this);
        presenter.showAppVersion();

        iconView.setOnClickListener(presenter);
        titleBar.setLeftListener(presenter);
        rateImouView.setOnClickListener(presenter);
        // Clears any drawable so the version row shows no arrow until showVersionInfo gets server
        // data and adds one.
        appVersionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        appVersionLayout.setOnClickListener(presenter);
        feedbackView.setOnClickListener(presenter);
        initPolicyLinks();
        presenter.requestLatestVersion();

        // tapping the version five times reveals the debug mode switch
        versionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the row is visible, further taps only reset the count. Example: taps one to
                // four raise debugTapCount to 4 with no effect; the fifth reaches 5, resets it to
                // 0 and shows the row.
                if (debugModeLayout.isShown()) {
                    debugTapCount = 0;
                    return;
                }

                debugTapCount++;
                if (debugTapCount >= 5) {
                    debugTapCount = 0;
                    debugModeLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        ImageView switchDebug = findViewById(R.id.switch_debug);
        boolean enabled = ProviderLocator.getAccountProvider().isDebugModeEnabled();

        // Visibility and the switch image start from the stored flag, so debug mode that is
        // already on shows the row without any taps.
        debugModeLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
        switchDebug.setImageResource(enabled ? R.drawable.switch_on : R.drawable.switch_off);

        switchDebug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a second rapid tap so one gesture cannot flip the flag twice.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }

                // Reads the flag fresh instead of using the outer enabled, which was captured once
                // at setup and would be stale after the first toggle.
                boolean enabled = ProviderLocator.getAccountProvider().isDebugModeEnabled();
                ProviderLocator.getAccountProvider().setDebugModeEnabled(!enabled);

                ImageView imageView = (ImageView)v;
                imageView.setImageResource(!enabled ? R.drawable.switch_on : R.drawable.switch_off);

                // enabled holds the old value, so this hides the row only when debug mode was just
                // turned off; turning it on leaves the row shown.
                if (enabled) {
                    debugModeLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Only hides rows and never re-shows one, so the layout's default visibility applies when a
     * feature is enabled.
     */
    private void applyFeatureVisibility() {
        if (!OemConfigManager.getInstance().isFeedbackEnabled()) {
            feedbackView.setVisibility(View.GONE);
        }

        if (!OemConfigManager.getInstance().isRateEnabled()) {
            rateImouView.setVisibility(View.GONE);
        }

        if (!OemAppManager.getInstance().isCopyrightEnabled()) {
            copyrightView.setVisibility(View.GONE);
        }
    }

    /**
     * Each span looks up its URL when clicked, from the web view URL provider, and hands it to the
     * presenter to open.
     */
    private void initPolicyLinks() {
        String privacyText = getString(R.string.me_privacy_policy);
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                presenter.openWebPage(AboutActivity.this, ProviderLocator.getWebViewUrlProvider().getPrivacyPolicyUrl());
            }
        };
        AppUtils.setLinkText(privacyText, privacySpan, privacyPolicyView);

        String dataProtectionText = getString(R.string.me_data_protection_guideline);
        ClickableSpan dataProtectionSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                presenter.openWebPage(AboutActivity.this, ProviderLocator.getWebViewUrlProvider().getDataProtectionGuidelineUrl());
            }
        };
        AppUtils.setLinkText(dataProtectionText, dataProtectionSpan, dataProtectionView);
    }

    @Override
    public void showVersionName(String versionName) {
        versionView.setText(getString(R.string.me_settings_about_version_code) + versionName);
    }

    @Override
    public void showVersionInfo(final AppVersionInfo info) {
        // The spinner is hidden on both outcomes; null info shows a failure message and leaves the
        // row without its arrow.
        loadingProgress.setVisibility(View.GONE);
        if (info == null) {
            serverVersionView.setText(R.string.mobile_common_get_info_failed);
        } else {
            serverVersionView.setText(info.getLastVersion());
            appVersionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_body_list_next_selector, 0);
            serverVersionLoaded = true;
        }
    }

    @Override
    public void hideLoading() {
        // Closes the activity when the presenter calls hideLoading.
        finish();
    }

    @Override
    public void showUpdateDialog(final AppVersionInfo info) {
        MessageDialog dialog = new MessageDialog.Builder(this)
                .setTitle(R.string.mobile_common_app_upgrade)
                .setMessage(info.getUpdateInfo())
                .setLeftButton(R.string.common_cancel, null)
                .setRightButton(R.string.mobile_common_upgrade, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        AppUtils.openAppStore(AboutActivity.this);
                        // On a forced upgrade the app does not keep running: after the store is
                        // opened the screen finishes and System.exit(0) ends the process. The
                        // cancel button has no listener.
                        if (info.isForceUpgrade()) {
                            finish();
                            System.exit(0);
                        }
                    }
                })
                .build();
        dialog.show(getSupportFragmentManager(), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and initViews follows both, since its
        // findViewById call for the debug switch needs the content view.
        setContentView(R.layout.me_settings_about);
        super.onCreate(savedInstanceState);
        initViews();
        applyFeatureVisibility();
    }

    @Override
    public void setAutoUpdate(boolean isChecked) {
        // Only shows a toast for the given value; nothing is stored.
        if (isChecked) {
            showToast("Log opened");
        } else {
            showToast("Log closed");
        }
    }
}
