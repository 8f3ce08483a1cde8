/*
 * Shows and edits two notification settings: a switch for showing alarm messages on the home page,
 * and the daily period in which new-message pushes are received. The switch starts from a locally
 * stored boolean (default true), is corrected by a server query, and changes locally only after
 * the server accepts a toggle. The period section is handled by MeSettingsPresenter, which gets
 * clicks on the period row and right icon, while this activity implements SettingsView so the
 * presenter can drive it through methods such as setLoading, setPushPeriod and setPadding. Each
 * period shown through setPushPeriod is cached in GlobalPrefs as "begin-end" and read back at the
 * next start.
 */
package com.mm.android.easy4ip.me.settings;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.prefs.GlobalPrefs;
import app.provider.ProviderLocator;

import com.telberen.client.api.user.switches.GetEnable;
import com.telberen.client.api.user.switches.SetEnable;
import com.mm.android.common.baseclass.BaseFragmentActivity;
import com.mm.android.devicemodule.devicemanager.views.PeriodSelectDialog;
import com.mm.android.easy4ip.me.settings.contract.SettingsView;
import com.mm.android.easy4ip.me.settings.presenter.MeSettingsPresenter;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.yale.R;

import java.util.ArrayList;
import java.util.List;

public class NewMessagePushActivity extends BaseFragmentActivity
        implements CommonItem.OnSwitchClickListener, SettingsView, CommonTitle.OnTitleClickListener {
    /**
     * Created in initData and set as the click listener of periodLayout and rightIcon, so taps on
     * those views go to the presenter rather than to this class.
     */
    public MeSettingsPresenter presenter;
    CommonTitle title;
    CommonItem messageDisplayItem;
    /**
     * Its selected state doubles as the push-period switch: setLoading writes it and isSwitchOn
     * reads it.
     */
    ImageView rightIcon;
    private TextView beginTime;
    private TextView endTime;
    /**
     * Made visible only when the period crosses midnight, as decided by isBeginAfterEnd.
     */
    private TextView nextDayLabel;
    RelativeLayout periodLayout;

    private void initMessageDisplayItem() {
        this.messageDisplayItem = findViewById(R.id.device_main_message_display_item);
        this.messageDisplayItem.setTitle(R.string.homePage_message_show);
        this.messageDisplayItem.getTittle().setTextSize(15.0f);
        this.messageDisplayItem.setSubVisible(false);
        this.messageDisplayItem.setSwitchVisible(true);
        this.messageDisplayItem.setBottomLineVisible(false);
        this.messageDisplayItem.setOnSwitchClickListener(this);
        // The cached value (true when nothing was stored yet) is shown first, so the switch has a
        // state before the server answers.
        final boolean isDisplay = PreferenceHelper.getInstance(this).getBoolean("HOME_DEVICE_LIST_MESSAGE_DISPLAY", true);
        this.messageDisplayItem.setSwitchSelected(isDisplay);
        ProviderLocator.getPushConfigProvider().getSwitchEnable("HomePageAlarm", new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                // A what of 1 is treated as success; any other reply leaves the cached state on
                // screen.
                if (1 == msg.what) {
                    List<GetEnable.ResponseData.SwitchesElement> data =
                            (List<GetEnable.ResponseData.SwitchesElement>) msg.obj;
                    if (data != null && data.size() > 0) {
                        for (GetEnable.ResponseData.SwitchesElement one : data) {
                            // The reply may list several switches; only the HomePageAlarm entry
                            // updates the view and the cache, and only the exact string "on"
                            // counts as selected.
                            if ("HomePageAlarm".equalsIgnoreCase(one.userSwitch)) {
                                NewMessagePushActivity.this.messageDisplayItem.setSwitchSelected("on".equals(one.enable));
                                PreferenceHelper.getInstance(NewMessagePushActivity.this).putBoolean("HOME_DEVICE_LIST_MESSAGE_DISPLAY", NewMessagePushActivity.this.messageDisplayItem.isSwitchSelected());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Only looks up views; it must run before initMessageDisplayItem and initData, which use these
     * fields.
     */
    private void initViews() {
        this.title = findViewById(R.id.msg_setting_title);
        this.rightIcon = findViewById(R.id.me_settings_msg_right_icon);
        this.title.initTitle(R.drawable.common_image_nav_back, 0, R.string.me_setting_recieve_new_message);
        this.periodLayout = findViewById(R.id.me_settings_period_layout);
        this.beginTime = findViewById(R.id.me_settings_time_begin);
        this.endTime = findViewById(R.id.me_settings_time_end);
        this.nextDayLabel = findViewById(R.id.me_settings_next_day);
    }

    private void initData() {
        this.title.setOnTitleClickListener(this);
        this.presenter = new MeSettingsPresenter(this);
        this.periodLayout.setOnClickListener(this.presenter);
        this.rightIcon.setOnClickListener(this.presenter);
        // When push periods are enabled, the row is shown at once with the last cached period, so
        // it is not blank while loadMsgPushPeriod fetches the current one.
        if (true == ProviderLocator.getPushConfigProvider().isPushPeriodEnabled()) {
            setLoading(true);
            String timeStr = GlobalPrefs.getMsgNotifyTime();
            // The cache is written by setPushPeriod in "HH:mm-HH:mm" form, e.g. "22:00-06:00"
            // splits into begin 22:00 and end 06:00, which turns the next-day label on.
            if (!"".equals(timeStr)) {
                String[] strings = timeStr.split("-");
                String begin = strings[0];
                String end = strings[1];
                boolean isNextDay = isBeginAfterEnd(begin, end);
                if (isNextDay) {
                    this.nextDayLabel.setVisibility(View.VISIBLE);
                } else {
                    this.nextDayLabel.setVisibility(View.GONE);
                }
                this.beginTime.setText(begin);
                this.endTime.setText(end);
            }
        } else {
            setLoading(false);
        }
        // Requested whether or not the period is enabled, so the presenter's answer can still
        // update the view.
        this.presenter.loadMsgPushPeriod();
    }

    @Override
    public void setLoading(boolean isVisible) {
        // The icon selection and the period row follow the same flag, so the row is visible
        // exactly when the switch is on.
        this.rightIcon.setSelected(isVisible);
        int i;
        if (isVisible) {
            i = View.VISIBLE;
        } else {
            i = View.GONE;
        }
        this.periodLayout.setVisibility(i);
    }

    @Override
    public void onCommonTitleClick(int leftOrRight) {
        if (leftOrRight == 0) {
            finish();
        }
    }

    // True when the period ends on the following day ("HH:mm" strings).
    public boolean isBeginAfterEnd(String begin, String end) {
        String[] beginStr = begin.split(":");
        String[] endStr = end.split(":");
        int beginHour = Integer.parseInt(beginStr[0]);
        int beginMinute = Integer.parseInt(beginStr[1]);
        int endHour = Integer.parseInt(endStr[0]);
        int endMinute = Integer.parseInt(endStr[1]);
        // Hours decide first, and only equal hours fall through to minutes, where equal minutes
        // also return true. Examples: 22:00-06:00 gives true, 08:15-08:45 gives false, 08:30-08:30
        // gives true.
        if (beginHour > endHour) {
            return true;
        }
        if (beginHour != endHour) {
            return false;
        }
        if (beginMinute < endMinute) {
            return false;
        }
        return true;
    }

    @Override
    public void setPushPeriod(String result) {
        // A result without "-" sets the fields to the whole day 00:00-23:59 and leaves
        // nextDayLabel as it was.
        if (result.contains("-")) {
            String[] strings = result.split("-");
            String begin = strings[0];
            String end = strings[1];
            this.beginTime.setText(begin);
            this.endTime.setText(end);
            boolean isNextDay = isBeginAfterEnd(begin, end);
            if (isNextDay) {
                this.nextDayLabel.setVisibility(View.VISIBLE);
            } else {
                this.nextDayLabel.setVisibility(View.GONE);
            }
        } else {
            this.beginTime.setText("00:00");
            this.endTime.setText("23:59");
        }
        // Stores what the fields now show, so the cache read in initData holds a "begin-end" pair,
        // including the default.
        GlobalPrefs.setMsgNotifyTime(this.beginTime.getText().toString() + "-" + this.endTime.getText().toString());
    }

    @Override
    public void showLoading() {
        finish();
    }

    @Override
    public void showError(String error) {
    }

    @Override
    public void showMessage(String message) {
        showToastOnUiThread(message);
    }

    @Override
    public void dismissDialog() {
        dismissLoading();
    }

    @Override
    public void showToast(String message) {
        // Here showToast shows the loading indicator; onCommonSwitchClick pairs showToast("") with
        // dismissDialog to cover the server round trip.
        showLoading(message, false);
    }

    @Override
    public void showDialog() {
    }

    @Override
    public void showHint(String message, int period) {
        showToastWithDuration(message, period);
    }

    @Override
    public boolean isSwitchOn() {
        // Reports the state last written by setLoading.
        return this.rightIcon.isSelected();
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void setChecked(boolean isChecked) {
    }

    @Override
    public void setVisible(boolean isOn) {
    }

    @Override
    public void onCommonSwitchClick(View view) {
        if (view.getId() == R.id.device_main_message_display_item) {
            // The requested state is the opposite of what is shown; the switch itself is not
            // flipped until the server confirms.
            final boolean enabled = !this.messageDisplayItem.isSwitchSelected();
            List<SetEnable.RequestData.SwitchesElement> enableItems = new ArrayList<>();
            SetEnable.RequestData.SwitchesElement element = new SetEnable.RequestData.SwitchesElement();
            element.enable = enabled ? "on" : "off";
            element.userSwitch = "HomePageAlarm";
            enableItems.add(element);
            showToast("");
            ProviderLocator.getPushConfigProvider().setSwitchEnable(enableItems, new ErrorHandler() {
                @Override
                public void processMessage(Message msg) {
                    // The indicator is dismissed on every reply, success or not.
                    NewMessagePushActivity.this.dismissDialog();
                    if (1 == msg.what) {
                        // Only on success are the cache and the switch set, so a failed request
                        // leaves both unchanged.
                        PreferenceHelper.getInstance(NewMessagePushActivity.this).putBoolean("HOME_DEVICE_LIST_MESSAGE_DISPLAY", enabled);
                        NewMessagePushActivity.this.messageDisplayItem.setSwitchSelected(enabled);
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msgpull_notify_setting);
        initViews();
        initMessageDisplayItem();
        initData();
    }

    @Override
    public void setPadding(int beginHour, int beginMinute, int endHour, int endMinute) {
        // Opens a period picker seeded with the given times; the chosen period is forwarded to
        // presenter.setPushPeriod and the dialog is then dismissed.
        PeriodSelectDialog dialog = new PeriodSelectDialog();
        dialog.setPeriodSelectListener(new PeriodSelectDialog.PeriodSelectListener() {
            @Override
            public void onPeriodSelected(int beginHour, int beginMinute, int endHour, int endMinute, BaseDialogFragment parent) {
                NewMessagePushActivity.this.presenter.setPushPeriod(beginHour, beginMinute, endHour, endMinute);
                parent.dismiss();
            }
        });
        Bundle args = new Bundle();
        args.putInt("BEGIN_HOUR", beginHour);
        args.putInt("BEGIN_MINUTE", beginMinute);
        args.putInt("END_HOUR", endHour);
        args.putInt("END_MINUTE", endMinute);
        dialog.setArguments(args);
        dialog.show(obtainFragmentManager(), "PeriodSelectDialog");
    }
}
