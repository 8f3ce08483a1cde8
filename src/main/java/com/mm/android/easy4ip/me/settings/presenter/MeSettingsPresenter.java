/*
 * Backs the settings screen; the activity itself serves as the view. Server queries (push period,
 * advert switch) and saves (push switch, push period, advert switch) go through ProviderLocator
 * providers. Each one reports back through an ErrorHandler in which what == 1 means success, and
 * only then is the view or a preference updated. msgPushPeriod is shared state: it is written by
 * the load and save paths, and read when the period row is tapped to seed the time picker. Other
 * taps open screens, toggle the cellular preference, or confirm logout.
 */
package com.mm.android.easy4ip.me.settings.presenter;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.provider.ProviderLocator;
import app.prefs.GlobalPrefs;
import app.prefs.UserPrefs;
import app.router.core.api.launcher.Router;

import com.lorreno.videoview.VideoLogHelper;
import com.mm.android.easy4ip.me.settings.AboutActivity;
import com.mm.android.easy4ip.me.settings.ExperienceActivity;
import com.mm.android.easy4ip.me.settings.NewMessagePushActivity;
import com.mm.android.easy4ip.me.settings.ResetPwdCaptureActivity;
import com.mm.android.easy4ip.me.settings.UserPushStrategyActivity;
import com.mm.android.easy4ip.me.settings.contract.SettingsView;
import com.mm.android.easy4ip.share.listeners.NoOpClickListener;
import com.mm.android.easy4ip.share.utils.AppSessionHelper;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.TaskBase;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.eventbus.event.RefreshEvent;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.webview.CommonWebViewActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.yale.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class MeSettingsPresenter extends NoOpClickListener implements CommonTitle.OnTitleClickListener {
    private SettingsView view;

    private FragmentActivity activity;

    /**
     * Holds the notify period as "HH:mm-HH:mm". It starts as the whole day.
     */
    private String msgPushPeriod;

    /**
     * Used only to request camera permission before opening the reset-password capture screen.
     */
    private PermissionHelper pushManager;

    public MeSettingsPresenter(FragmentActivity activity) {
        this.activity = activity;
        this.view = (SettingsView) activity;
        msgPushPeriod = "00:00-23:59";
        this.pushManager = new PermissionHelper(activity);
    }

    private void toggleAdvertPush() {
        // The view's isVisible() is taken as the current advert switch state. The request sends
        // the opposite value, and the switch flips only when the server reports success. The
        // dialog is dismissed either way.
        final boolean current = view.isVisible();
        ProviderLocator.getAdvertiseProvider().setAdvertPushEnabled(!current, new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                view.dismissDialog();
                if (1 == msg.what) {
                    view.setChecked(!current);
                }
            }
        });
    }

    private void saveMsgNotifyConfig() {
        // The current switch state as 1 or 0. enabled ^ 1 sends the inverse, so a switch that is
        // on (1) sends 0 and turns pushes off.
        final int enabled = view.isSwitchOn() ? 1 : 0;
        String temp = GlobalPrefs.getMsgNotifyTime();
        // A stored value such as "08:00-20:00" is split and rebuilt from its first two parts. An
        // empty stored value keeps the current period.
        if (!"".equals(temp)) {
            String[] times = temp.split("-");
            msgPushPeriod = times[0] + "-" + times[1];
        }

        ProviderLocator.getPushConfigProvider().setMsgPushConfig(enabled ^ 1, msgPushPeriod, new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                view.dismissDialog();
                if (1 == msg.what) {
                    // On success a refresh event is posted, the view and the provider take the new
                    // state (enabled == 0 means now on), and the phone id is marked as sent.
                    EventBus.getDefault().post(new RefreshEvent(""));
                    view.setLoading(enabled == 0);
                    ProviderLocator.getPushConfigProvider().setMsgPushEnabled(enabled == 0);
                    UserPrefs.setPhoneIdSent(true);
                    return;
                }

                // On failure the server error code in arg1 goes to the hint, and the switch is
                // left as it was.
                VideoLogHelper.debug("devuser", "in SettingsController.setMsgNotifyConfig, show common_msg_save_cfg_failed:" + msg.arg1);
                view.showHint(activity.getString(R.string.common_msg_save_cfg_failed), msg.arg1);
            }
        });
    }

    @Override
    public void onCommonTitleClick(int position) {
        // Only the left title button (0) is handled.
        if (position == 0) {
            this.view.showLoading();
        }
    }

    public void loadMsgNotifyState() {
        ProviderLocator.getAdvertiseProvider().getAdvertPushState(new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                if (1 == msg.what) {
                    String power = (String) msg.obj;
                    // Only the exact string "on" checks the switch; null or any other value
                    // unchecks it. A failed query leaves the switch untouched.
                    if (power != null && power.equals("on")) {
                        view.setChecked(true);
                    } else {
                        view.setChecked(false);
                    }
                }
            }
        });
    }

    public void loadMsgPushPeriod() {
        // Without a push token there is no server call, and the switch is shown as off.
        if (AppSessionHelper.getPushToken().length() != 0) {
            ProviderLocator.getPushConfigProvider().getMsgPushConfig(new ErrorHandler() {
                @Override
                public void handleError(Message msg) {
                    if (1 == msg.what) {
                        UniPushConfigInfo info = (UniPushConfigInfo) msg.obj;

                        // An empty receive-time list ends here, so neither the period nor the
                        // switch is updated.
                        if (info.getReceiveTime().size() == 0) {
                            return;
                        }
                        String time = (String) info.getReceiveTime().get(0);
                        int status = info.getStatus();
                        msgPushPeriod = time;
                        view.setPushPeriod(time);

                        // Status 1 means pushes are enabled; the provider and the view both follow
                        // it.
                        ProviderLocator.getPushConfigProvider().setMsgPushEnabled(status == 1);

                        if (status == 1) {
                            view.setLoading(true);
                        } else {
                            view.setLoading(false);
                        }
                    } else if (23029 != msg.arg1) {
                        view.showHint(activity.getString(R.string.common_msg_get_cfg_failed), msg.arg1);
                    }
                }
            });
        } else {
            view.setLoading(false);
        }
    }

    public void clearPushRegistration() {
        // The server's logout reply is ignored. The local logout below runs at once, without
        // waiting for it.
        ProviderLocator.getAccountProvider().logout(new ErrorHandler() {
            @Override
            public void handleError(Message msg) {

            }
        });

        AppSessionHelper.logout(activity, false);
    }

    public void saveMsgPushPeriod(int startH, int startM, int endH, int endM) {
        // %02d pads each part to two digits. For example, (8, 5, 20, 0) gives "08:05-20:00".
        final String start = String.format("%02d:%02d", startH, startM);
        final String end = String.format("%02d:%02d", endH, endM);
        final String times = start + "-" + end;

        this.view.showToast(activity.getString(R.string.common_msg_save_cfg));

        // Always sends 1 (enabled) together with the new period.
        ProviderLocator.getPushConfigProvider().setMsgPushConfig(1, times, new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                if (activity == null) {
                    return;
                }
                view.dismissDialog();
                if (1 == msg.what) {
                    String msg_push_time = start + "-" + end;
                    // On success the period is kept in three places: global prefs, a per-user key
                    // ("msg_push_time" plus the user id), and msgPushPeriod. The next picker
                    // therefore opens with it.
                    GlobalPrefs.setMsgNotifyTime(msg_push_time);
                    long id = ProviderLocator.getUserProvider().getUserId();
                    PreferenceHelper.getInstance(activity).putString("msg_push_time" + id, msg_push_time);
                    msgPushPeriod = msg_push_time;
                    view.setPushPeriod(msg_push_time);
                    return;
                }
                view.showHint(activity.getString(R.string.device_manager_save_failed), msg.arg1);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.account_safety:
                Router.getInstance().build("/UserModule/activity/AccountSafetyActivity").navigation();
                break;
            case R.id.me_settings_about:
                Intent aboutIntent = new Intent(activity, AboutActivity.class);
                activity.startActivity(aboutIntent);
                break;
            case R.id.me_settings_advert_icon:
                this.view.showToast(activity.getString(R.string.common_msg_save_cfg));
                toggleAdvertPush();
                break;
            case R.id.me_settings_cellular_right_icon:
                // The new value is the inverse of view.isEnabled(). It is stored under
                // "cellular_allow_always" plus the user id. Both reads happen before the view
                // changes, so the stored and the displayed values agree.
                PreferenceHelper.getInstance(activity).putBoolean("cellular_allow_always" + ProviderLocator.getAccountProvider().getUserId(), !this.view.isEnabled());
                boolean isChecked = !this.view.isEnabled();
                this.view.setCellularAllowed(isChecked);
                break;
            case R.id.me_settings_clear_cache:
                this.view.showDialog();
                break;
            case R.id.me_settings_experience:
                Intent userExperienceIntent = new Intent(activity, ExperienceActivity.class);
                activity.startActivity(userExperienceIntent);
                break;
            case R.id.me_settings_faq:
                Intent intent = new Intent();
                String title = this.activity.getResources().getString(R.string.me_settings_faq);
                intent.putExtra("WEBTITLE", title);
                intent.putExtra("url", ProviderLocator.getWebViewUrlProvider().getFaqUrl());
                intent.setClass(activity, CommonWebViewActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.me_settings_logout:
                // With no download provider, or no running download task, the exit prompt shows
                // straight away. Otherwise a dialog first warns that running downloads will be
                // cancelled. Its cancel button does nothing, and its quit button shows the same
                // prompt.
                if (ProviderLocator.getCloudRecordDownloadProvider() == null || !ProviderLocator.getCloudRecordDownloadProvider().hasRunningTask()) {
                    this.view.showError(this.activity.getResources().getString(R.string.device_settings_exit_tips));
                } else {
                    new MessageDialog.Builder(this.activity).setTitle5(R.string.mobile_common_download_manager_prepare_logout_cancel_running_task).setLeftButton(R.string.common_cancel, null).setRightButton(R.string.download_manager_quit, new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog dialog, int button, boolean isChecked) {
                            MeSettingsPresenter.this.view.showError(activity.getResources().getString(R.string.device_settings_exit_tips));
                        }
                    }).build().show(this.activity.getSupportFragmentManager(), null);
                }
                break;
            case R.id.me_settings_msg_right_icon:
                String token = AppSessionHelper.getPushToken();
                // With no push token the save fails at once with a message, and no request is
                // sent.
                if (token.length() == 0) {
                    this.view.showMessage(activity.getString(R.string.common_msg_save_cfg_failed));
                    break;
                }
                this.view.showToast(activity.getString(R.string.common_msg_save_cfg));
                saveMsgNotifyConfig();
                break;
            case R.id.me_settings_period_layout:
                // These defaults (00:00 to 23:59) are used when the period has no "-" or the start
                // time fails to parse. For "08:30-22:00" the values become 8, 30, 22 and 0.
                int startDateH = 0,
                        startDateM = 0,
                        endDateH = 23,
                        endDateM = 59;
                if (msgPushPeriod.contains("-")) {
                    String[] dates = msgPushPeriod.split("-");
                    String start = dates[0];
                    String end = dates[1];
                    DateFormat timeFormat = DateUtils.getDateFormat("HH:mm");
                    // The end time is only read once the start time has parsed.
                    try {
                        Date date = timeFormat.parse(start);
                        startDateH = date.getHours();
                        startDateM = date.getMinutes();
                        date = timeFormat.parse(end);
                        endDateH = date.getHours();
                        endDateM = date.getMinutes();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // Hands the four values to the view as the picker's start and end.
                this.view.setPadding(startDateH, startDateM, endDateH, endDateM);
                break;
            case R.id.me_settings_reset_pwd:
                // The capture screen opens only after the camera permission is granted.
                this.pushManager.requestPermissions(new String[]{"android.permission.CAMERA"}, new TaskBase() {
                    @Override
                    public void onGranted() {
                        Intent intentCapture = new Intent(MeSettingsPresenter.this.activity, ResetPwdCaptureActivity.class);
                        MeSettingsPresenter.this.activity.startActivity(intentCapture);
                    }
                });
                break;
            case R.id.me_settings_user_push_strategy:
                Intent pushIntent = new Intent(activity, UserPushStrategyActivity.class);
                activity.startActivity(pushIntent);
                break;
            case R.id.tv_msg_notify:
                Intent msgIntent = new Intent(activity, NewMessagePushActivity.class);
                activity.startActivity(msgIntent);
                break;
        }
    }

    /** Loads what the settings screen shows from the server: the push period and switch. */
    public void initData() {
        loadMsgPushPeriod();
    }

    /** Loads the advert push switch; see loadMsgNotifyState. */
    public void queryAdvertState() {
        loadMsgNotifyState();
    }

    /** See saveMsgPushPeriod. */
    public void setPushPeriod(int startH, int startM, int endH, int endM) {
        saveMsgPushPeriod(startH, startM, endH, endM);
    }

    /** Logs out on the server and locally; see clearPushRegistration. */
    public void logout() {
        clearPushRegistration();
    }
}
