/*
 * Shows the account settings screen and relays its clicks to a MeSettingsPresenter, which calls
 * back through the SettingsView methods to update the screen, show dialogs or close it. onCreate
 * runs initView, which builds the presenter, fills in the push period and switches, wires every
 * clickable view to the presenter and starts a cache size scan. updateViewVisibility then hides
 * the rows the OEM config turns off. The cache size is kept in cacheSize and in the total text; a
 * background scan posts its result to the UI thread, and cacheGeneration lets a clear made
 * meanwhile win over a late result. Push periods are "HH:mm-HH:mm" strings kept in GlobalPrefs.
 */
package com.mm.android.easy4ip.me.settings;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.core.android.ui.inject.BindView;
import app.provider.ProviderLocator;
import app.prefs.AppKeyHelper;
import app.prefs.GlobalPrefs;
import app.resource.task.TaskExecutor2;

import com.mm.android.common.baseclass.BaseFragmentActivity;
import com.mm.android.devicemodule.devicemanager.views.PeriodSelectDialog;
import com.mm.android.easy4ip.me.settings.contract.SettingsView;
import com.mm.android.easy4ip.me.settings.presenter.MeSettingsPresenter;
import com.mm.android.easy4ip.share.utils.AppSessionHelper;
import com.mm.android.easy4ip.share.views.UserExperienceTipDialog;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.utils.FileUriUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.oemconfigmodule.app.OemAppManager;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.android.yale.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsActivity extends BaseFragmentActivity implements SettingsView {

    @BindView(R.id.me_settings_title)
    private CommonTitle titleBar;
    @BindView(R.id.account_safety)
    private TextView accountSafetyText;
    @BindView(R.id.tv_msg_notify)
    TextView msgNotifyText;
    @BindView(R.id.me_settings_cellular_right_icon)
    private ImageView cellularRightIcon;
    @BindView(R.id.me_settings_logout)
    private TextView logoutText;
    @BindView(R.id.me_settings_reset_pwd)
    private TextView resetPwdText;
    @BindView(R.id.me_settings_about)
    private TextView aboutText;
    @BindView(R.id.me_settings_faq)
    private TextView faqText;
    @BindView(R.id.me_settings_experience)
    private TextView experienceText;
    @BindView(R.id.me_settings_time_begin)
    private TextView timeBeginText;
    @BindView(R.id.me_settings_time_end)
    private TextView timeEndText;
    @BindView(R.id.me_settings_next_day)
    private TextView nextDayText;
    @BindView(R.id.me_settings_clear_cache)
    private RelativeLayout clearCacheLayout;
    @BindView(R.id.me_settings_clear_cache_pb)
    private ProgressBar clearCacheProgress;
    @BindView(R.id.me_settings_total_cache_size)
    private TextView totalCacheText;

    @BindView(R.id.me_settings_advert_icon)
    private ImageView advertIcon;
    @BindView(R.id.me_settings_advert)
    private RelativeLayout advertLayout;

    private UserExperienceTipDialog userExperienceDialog;
    public MeSettingsPresenter presenter;
    /**
     * Last known total cache size in MB. Only a successful scan replaces it, and clearCache resets
     * it to 0.
     */
    private double cacheSize;
    /**
     * Bumped by each clear. refreshCacheSize captures it before scanning and drops any result
     * whose captured value no longer matches.
     */
    private int cacheGeneration;


    /**
     * Empties the image loader caches, deletes the temp APK, QR and cache directories, then shows
     * zero. An exception skips the rest of the block, so a failed delete leaves the counter and
     * the text unchanged.
     */
    private void clearCache() {
        try {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
            FileUriUtils.deleteDir(AppKeyHelper.getApkTempPath());
            FileUriUtils.deleteDir(AppKeyHelper.getQrSavePath());
            FileUriUtils.deleteDir(AppKeyHelper.getCachePath());
            // Invalidates any scan still running, so its older size cannot overwrite the zero
            // shown below.
            cacheGeneration++;
            cacheSize = 0;
            // A double 0 prints as "0.0MB", the same text showDialog checks for an empty cache.
            totalCacheText.setText(cacheSize + "MB");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger2.debug("32752", "setting activity clear cache over");
    }

    /**
     * The progress bar stays visible until the worker posts back. cacheSize is written and read
     * on the UI thread.
     */
    private void refreshCacheSize() {
        clearCacheProgress.setVisibility(View.VISIBLE);
        totalCacheText.setVisibility(View.GONE);
        // Example: a scan starts with generation 3 and the user clears the cache, making it 4.
        // When the scan posts back, 3 != 4, so its size is dropped and "0.0MB" stays.
        final int generation = cacheGeneration;
        TaskExecutor2.execute(new Runnable() {
            @Override
            public void run() {
                // -1 marks a failed scan, and the UI step then keeps the previous cacheSize.
                double newSize = -1;
                try {
                    File univerImageLoaderFile = ImageLoader.getInstance().getDiskCache().getDirectory();
                    String apkTempPath = AppKeyHelper.getApkTempPath();
                    String qrSavePath = AppKeyHelper.getQrSavePath();
                    File apkFile = new File(apkTempPath);
                    File qrFile = new File(qrSavePath);
                    // Each directory size is rounded to three decimals before summing, e.g.
                    // 1.23456 MB becomes 1235 / 1000 = 1.235.
                    double cacheSize1 = Math.round(getDirSize(univerImageLoaderFile) * 1000d) / 1000d;
                    double cacheSize2 = Math.round(getDirSize(apkFile) * 1000d) / 1000d;
                    double cacheSize3 = Math.round(getDirSize(qrFile) * 1000d) / 1000d;
                    newSize = cacheSize1 + cacheSize2 + cacheSize3;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final double computedSize = newSize;
                SettingsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner and text visibility are restored before the generation
                        // check, so a dropped result still ends the spinner.
                        clearCacheProgress.setVisibility(View.GONE);
                        totalCacheText.setVisibility(View.VISIBLE);
                        if (generation != cacheGeneration) {
                            return;
                        }
                        if (computedSize >= 0) {
                            cacheSize = computedSize;
                        }
                        // Shown with one decimal, so a total under 0.05 MB displays as "0.0MB" and
                        // showDialog treats it as empty.
                        totalCacheText.setText(String.format("%.1f", cacheSize) + "MB");
                    }
                });
            }
        });
    }

    /**
     * Returns the size in MB of a file, or of everything below a directory by recursion. A missing
     * path, an empty directory or a directory whose listing returns null adds 0. Example: a
     * directory holding one 3145728-byte file gives 3145728 / 1024 / 1024 = 3.0.
     */
    public static double getDirSize(File file) {
        double size = 0;
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null && children.length != 0) {
                    for (File aChildren : children) {
                        size += getDirSize(aChildren);
                    }
                }
                return size;
            } else {
                size = file.length() / 1024.0 / 1024.0;
                return size;
            }
        } else {
            return 0;
        }
    }

    private void initView() {
        titleBar.initView(R.drawable.common_image_nav_back, 0, R.string.common_set);
        presenter = new MeSettingsPresenter(this);
        // The saved period is read only when the push config enables it; otherwise the begin and
        // end texts keep their layout values.
        if (true == ProviderLocator.getPushConfigProvider().isPushPeriodEnabled()) {
            setLoading(true);
            String time_text = GlobalPrefs.getPushPeriod();
            // An empty saved period skips parsing. A non-empty one must hold "HH:mm" on both sides
            // of "-"; for example, "22:00-06:00" gives begin "22:00" and end "06:00" and shows the
            // next-day label.
            if (!"".equals(time_text)) {
                String[] time = time_text.split("-");
                String beginTime = time[0];
                String endTime = time[1];
                if (isOvernightPeriod(beginTime, endTime)) {
                    nextDayText.setVisibility(View.VISIBLE);
                } else {
                    nextDayText.setVisibility(View.GONE);
                }
                timeBeginText.setText(beginTime);
                timeEndText.setText(endTime);
            }
        } else {
            setLoading(false);
        }
        // The presenter must exist before this call and before the listeners below, since it is
        // the click target of every control.
        presenter.initData();
        if (OemConfigManager.getInstance().isAdvertEnabled()) {
            presenter.queryAdvertState();
        }
        // The cellular flag is stored per user, because the user id is appended to the key.
        setCellularAllowed(PreferenceHelper.getInstance(this).getBoolean("cellular_allow_always" + ProviderLocator.getAccountProvider().getUserId()));
        titleBar.setOnTitleClickListener(presenter);
        accountSafetyText.setOnClickListener(presenter);
        msgNotifyText.setOnClickListener(presenter);
        findViewById(R.id.me_settings_user_push_strategy).setOnClickListener(presenter);
        cellularRightIcon.setOnClickListener(presenter);
        logoutText.setOnClickListener(presenter);
        resetPwdText.setOnClickListener(presenter);
        aboutText.setOnClickListener(presenter);
        faqText.setOnClickListener(presenter);
        experienceText.setOnClickListener(presenter);
        clearCacheLayout.setOnClickListener(presenter);
        advertIcon.setOnClickListener(presenter);
        // Started last, after the views are set up, so the spinner shows while the size is
        // computed off the UI thread.
        refreshCacheSize();
    }

    private void updateViewVisibility() {
        // Runs after initView, so rows hidden here already have their listeners.
        if (!OemConfigManager.getInstance().isUserExperienceEnabled()) {
            experienceText.setVisibility(View.GONE);
        }
        if (OemConfigManager.getInstance().isUserExperienceTipEnabled()) {
            // The listener stays registered for every layout pass. showUserExperiencePlan shows
            // the tip only once because it checks both the guide flag and the dialog field.
            experienceText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    showUserExperiencePlan(experienceText.getTop());
                }
            });
        }
        if (!OemAppManager.getInstance().isResetPwdEnabled()) {
            resetPwdText.setVisibility(View.GONE);
        }
        if (!OemConfigManager.getInstance().isAdvertEnabled()) {
            advertLayout.setVisibility(View.GONE);
        }
    }

    /**
     * top is the experience row's y offset in its parent; it is passed to the tip so the tip lines
     * up with that row.
     */
    private void showUserExperiencePlan(int top) {
        if (!AppSessionHelper.isGuideShown("userExperiencePlan")
            && userExperienceDialog == null) {
            userExperienceDialog = UserExperienceTipDialog.createDialog(getString(R.string.me_settings_user_experience), R.drawable.slide11, "userExperiencePlan");
            userExperienceDialog.setTopOffset(top);
            userExperienceDialog.setOnConfirmClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userExperienceDialog != null) {
                        // Marking the guide as shown makes later layouts and later visits skip the
                        // tip. The event below is posted even when the field is null.
                        AppSessionHelper.setGuideShown("userExperiencePlan");
                        userExperienceDialog.dismiss();
                    }
                    EventBus.getDefault().post(new MessageEvent("userExperiencePlan"));
                }
            });
            userExperienceDialog.show(getDialogFragmentManager(), "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate, and initView, which uses the bound views,
        // runs after it.
        setContentView(R.layout.me_settings_layout);
        super.onCreate(savedInstanceState);
        initView();
        updateViewVisibility();
    }

    @Override
    public boolean isEnabled() {
        // The selected state of the cellular icon doubles as the switch value the presenter reads.
        return cellularRightIcon.isSelected();
    }

    @Override
    public void setCellularAllowed(boolean status) {
        cellularRightIcon.setSelected(status);
    }

    @Override
    public void setPushPeriod(String title) {
        // A period without "-" falls back to the full day, 00:00 to 23:59, and the next-day label
        // then keeps its previous visibility.
        if (title.contains("-")) {
            String[] time = title.split("-");

            String beginTime = time[0];
            String endTime = time[1];
            timeBeginText.setText(beginTime);
            timeEndText.setText(endTime);
            if (isOvernightPeriod(beginTime, endTime)) {
                nextDayText.setVisibility(View.VISIBLE);
            } else {
                nextDayText.setVisibility(View.GONE);
            }
        } else {
            timeBeginText.setText("00:00");
            timeEndText.setText("23:59");
        }
        // The saved value is rebuilt from the shown texts, so both branches store a "begin-end"
        // string.
        GlobalPrefs.setPushPeriod(timeBeginText.getText().toString() + "-" + timeEndText.getText().toString());
    }

    @Override
    public void setChecked(boolean status) {
        advertIcon.setSelected(status);
        // The advert state is saved under "ADVERT_STATE" each time it is set.
        PreferenceHelper.getInstance(this).putBoolean("ADVERT_STATE", status);
    }

    @Override
    public boolean isVisible() {
        return advertIcon.isSelected();
    }

    @Override
    public void showDialog() {
        // The choice is based on the displayed text rather than on cacheSize, so it follows the
        // one-decimal rounding of the cache row.
        final String cacheSizeString = totalCacheText.getText().toString(); //0.1MB
        // An already empty cache is still cleared and the clear event is still posted, but the
        // user is not asked to confirm.
        if (cacheSizeString.equals("0.0MB")) {
            clearCache();
            showToastRes(R.string.me_setting_clear_cache_null);
            EventBus.getDefault().post(LCConfiguration.CLEAR_CACHE_EVENT);
            return;
        }
        // Otherwise the user must confirm first. Only the right button clears the cache and posts
        // the event; the cancel button has no listener.
        MessageDialog clearCacheDialog = new MessageDialog.Builder(this)
            .setTitle5(R.string.me_setting_clear_cache)
            .setMessage(getResources().getString(R.string.me_setting_clear_cache_message) + cacheSizeString)
            .setLeftButton(R.string.common_cancel, null)
            .setRightButton(R.string.common_confirm, new MessageDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(MessageDialog dialog, int buttonId, boolean isChecked) {
                    try {
                        clearCache();
                        EventBus.getDefault().post(LCConfiguration.CLEAR_CACHE_EVENT);
                    } catch (Exception e) {
                    }
                }
            })
            .build();
        clearCacheDialog.show(getDialogFragmentManager(), null);
    }

    @Override
    public boolean isSwitchOn() {
        return false;
    }

    @Override
    public void showLoading() {
        finish();
    }

    @Override
    public void showMessage(String errorInfo) {
        showToastOnUiThread(errorInfo);
    }

    /**
     * Delivered on the main thread, so clearCache can update the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusListener(String event) {
        if (event.equals("clearAllUserCache")) {
            Logger2.debug("32752", "receive event bus event -> clear cache");
            clearCache();
            // The session is cleared after the cache, once clearCache has reset the size to zero.
            AppSessionHelper.clearSession(this, true);
        }
    }

    @Override
    public void setLoading(boolean isLoading) {}

    @Override
    public void showError(String errorInfo) {
        // Opens the exit dialog with Flag set to "Logout". It uses the platform fragment manager,
        // while the other dialogs here use getDialogFragmentManager.
        DialogFragment logoutDialog = new ExitDialogFragment();
        Bundle args = new Bundle();
        args.putString("Flag", "Logout");
        logoutDialog.setArguments(args);
        logoutDialog.show(getFragmentManager(), "");
    }

    @Override
    public void dismissDialog() {
        dismissLoading();
    }

    @Override
    public void showToast(String msg) {
        showLoading(msg, false);
    }

    @Override
    public void showHint(String str, int timer) {
        showToastWithDuration(str, timer);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with data is handled. Unlike setPushPeriod, the period is displayed but
        // not persisted here.
        if (requestCode == 1 && data != null) {
            String beginTime = data.getStringExtra("beginTime");
            String endTime = data.getStringExtra("endTime");
            timeBeginText.setText(beginTime);
            timeEndText.setText(endTime);
            if (isOvernightPeriod(beginTime, endTime)) {
                nextDayText.setVisibility(View.VISIBLE);
            } else {
                nextDayText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setPadding(int startHour, int startMinute, int endHour, int endMinute) {
        // Opens the period picker preset to the given start and end. The chosen period goes to
        // presenter.saveMsgPushPeriod, and then the picker closes.
        PeriodSelectDialog periodDialog = new PeriodSelectDialog();
        periodDialog.setPeriodSelectListener(new PeriodSelectDialog.PeriodSelectListener() {
            @Override
            public void onPeriodSelected(int startHour, int startMinute, int endHour, int endMinute, BaseDialogFragment dialog) {
                presenter.saveMsgPushPeriod(
                    startHour, startMinute,
                    endHour, endMinute
                );
                dialog.dismiss();
            }
        });
        Bundle b = new Bundle();
        b.putInt("BEGIN_HOUR", startHour);
        b.putInt("BEGIN_MINUTE", startMinute);
        b.putInt("END_HOUR", endHour);
        b.putInt("END_MINUTE", endMinute);
        periodDialog.setArguments(b);
        periodDialog.show(getDialogFragmentManager(), "PeriodSelectDialog");
    }

    /**
     * Parses two "HH:mm" strings and reports whether the period runs past midnight; a begin equal
     * to the end also counts. For example, 22:00-06:00 and 08:00-08:00 give true, and 08:00-17:30
     * gives false. A value without ":" or with non-numeric parts throws.
     */
    public boolean isOvernightPeriod(String mBeginTime, String mEndTime) {
        String[] begin = mBeginTime.split(":");
        String[] end = mEndTime.split(":");
        int beginHour = Integer.parseInt(begin[0]);
        int beginMinute = Integer.parseInt(begin[1]);
        int endHour = Integer.parseInt(end[0]);
        int endMinute = Integer.parseInt(end[1]);

        if (beginHour > endHour) {
            return true;
        } else if (beginHour == endHour && beginMinute >= endMinute) {
            return true;
        }
        return false;
    }

}
