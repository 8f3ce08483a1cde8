/*
 * Collects the settings for a new snap key and hands them to a separate activity that obtains the
 * key. The settings are the name, the number of valid days, a daily time window, the weekdays and
 * whether the key repeats. Submitting first resolves the signed-in account, preferring phone over
 * email, then asks the account provider whether a validation code is set. Only a positive answer
 * builds the request with buildParam and starts SnapKeyObtainActivity for a result. The day count
 * arrives from StayTimeDialog through onStayTimeSelected, and the time window arrives from
 * PeriodSelectDialog as "HH:MM-HH:MM" text that buildParam later parses.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resource.ErrorCodeHelper;
import app.provider.ProviderLocator;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.ColorIds;
import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.ResourceArrays;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.views.ImageValidCodeDialogHelper;
import com.mm.android.devicemodule.devicemanager.views.PeriodSelectDialog;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.GenerateSnapKeyParam;
import com.mm.android.mobilecommon.entity.things.SnapKeyEffectPeriod;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.ByteLengthInputFilter;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.List;

public class SnapKeyGenerateFragment extends BaseFragment implements View.OnClickListener, CommonTitle.OnTitleClickListener,
        StayTimeDialog.OnStayTimeListener {

    private CommonTitle titleBar;
    private ClearEditText nameEdit;
    private TextView presetButton1;
    private TextView presetButton2;
    private TextView presetButton3;
    private TextView presetButton4;
    private TextView dayButton1;
    private TextView dayButton2;
    private TextView dayButton3;
    private TextView dayButton4;
    private TextView dayButton5;
    private TextView dayButton6;
    private TextView dayButton7;
    private TextView stayTimeText;
    private TextView timeRangeText;
    private TextView repeatToggle;
    private TextView submitButton;
    private RelativeLayout stayTimeLayout;
    private RelativeLayout timeRangeLayout;
    private LinearLayout periodLayout;
    /**
     * Toggled by the repeat view. buildParam turns it into a number of 1 when on and -1 when off.
     */
    private boolean repeatEnabled = false;
    /**
     * Pads hours and minutes to two digits, so 8:05 is shown as 08:05.
     */
    private final String timeFormat = "%02d";
    /**
     * Number of days the key stays valid. It starts at 1 and is replaced by the stay-time dialog's
     * choice.
     */
    private int effectDays;
    /**
     * Holds the seven weekday views in layout order. Index i also picks periodNames[i] in
     * buildParam, so the order matters.
     */
    private List<TextView> dayButtons = new ArrayList<>();
    private StayTimeDialog stayTimeDialog;
    private PeriodSelectDialog timeRangeDialog;
    private String deviceSn;
    /**
     * Period names sent for each weekday, aligned with dayButtons by index. They are loaded from
     * resources only when a device serial was passed.
     */
    String[] periodNames = new String[7];

    /**
     * The serial read here is later sent as the device id. When it is empty, the period name array
     * is not loaded.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args.containsKey("DEVICE_SNCODE")) {
            deviceSn = args.getString("DEVICE_SNCODE");
        }
        if (TextUtils.isEmpty(deviceSn)) {
            return;
        }
        periodNames = getResources().getStringArray(ResourceArrays.lc_valid_time_entry_values);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.lc_fragment_snapkey_generate, container, false);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        titleBar = root.findViewById(IdRes.lc_generate_title_bar);
        titleBar.initView(DrawableRes.title_btn_back_selector, 0, StringRes.lc_generate_key_title);
        nameEdit = root.findViewById(IdRes.k5_new_key_name);
        // Prefilled with an automatic name so the user can submit without typing.
        nameEdit.setText(getResources().getString(StringRes.lc_create_key_auto_name));
        nameEdit.setFilters(new InputFilter[]{new RegexInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@\\s]"), new ByteLengthInputFilter(20)});
        // Keeps submit disabled while the name is empty or whitespace only; for example, "   "
        // trims to length 0.
        nameEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (submitButton != null) {
                    submitButton.setEnabled(s.toString().trim().length() > 0);
                }
            }
        });
        presetButton1 = root.findViewById(IdRes.lc_illegal_parcel);
        presetButton2 = root.findViewById(IdRes.lc_deliver_service);
        presetButton3 = root.findViewById(IdRes.lc_pick_up_food);
        presetButton4 = root.findViewById(IdRes.lc_weak_current_maintenance);
        dayButton1 = root.findViewById(IdRes.lc_day_1);
        dayButton2 = root.findViewById(IdRes.lc_day_2);
        dayButton3 = root.findViewById(IdRes.lc_day_3);
        dayButton4 = root.findViewById(IdRes.lc_day_4);
        dayButton5 = root.findViewById(IdRes.lc_day_5);
        dayButton6 = root.findViewById(IdRes.lc_day_6);
        dayButton7 = root.findViewById(IdRes.lc_day_7);

        dayButtons.add(dayButton1);
        dayButtons.add(dayButton2);
        dayButtons.add(dayButton3);
        dayButtons.add(dayButton4);
        dayButtons.add(dayButton5);
        dayButtons.add(dayButton6);
        dayButtons.add(dayButton7);
        stayTimeLayout = root.findViewById(IdRes.lc_stay_time_layout);
        stayTimeText = root.findViewById(IdRes.stay_time_text);
        timeRangeLayout = root.findViewById(IdRes.lc_time_range_layout);
        timeRangeText = root.findViewById(IdRes.lc_time_range_text);
        periodLayout= root.findViewById(IdRes.lc_week_layout);
        repeatToggle = root.findViewById(IdRes.lc_repeatly_text);
        submitButton = root.findViewById(IdRes.lc_submit_button);

        titleBar.setOnTitleClickListener(this);
        presetButton1.setOnClickListener(this);
        presetButton2.setOnClickListener(this);
        presetButton3.setOnClickListener(this);
        presetButton4.setOnClickListener(this);
        for (int i = 0; i < dayButtons.size(); i++) {
            dayButtons.get(i).setOnClickListener(this);
        }
        stayTimeLayout.setOnClickListener(this);
        timeRangeLayout.setOnClickListener(this);
        repeatToggle.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // 设置默认值
        this.effectDays = 1;
        stayTimeText.setText(effectDays + getResources().getString(StringRes.lc_selected_more_ex));
        selectAllDays(true);
    }

    /**
     * Maps a clicked weekday id to its view. Unknown ids do nothing.
     */
    private void onDayClick(int id) {
        if (id == IdRes.lc_day_1) {
            toggleDay(dayButton1);
        } else if (id == IdRes.lc_day_2) {
            toggleDay(dayButton2);
        } else if (id == IdRes.lc_day_3) {
            toggleDay(dayButton3);
        } else if (id == IdRes.lc_day_4) {
            toggleDay(dayButton4);
        } else if (id == IdRes.lc_day_5) {
            toggleDay(dayButton5);
        } else if (id == IdRes.lc_day_6) {
            toggleDay(dayButton6);
        } else if (id == IdRes.lc_day_7) {
            toggleDay(dayButton7);
        }
    }

    /**
     * Phone wins when both phone and email are set. With neither set, or with no user info at all,
     * submit silently does nothing.
     */
    private void onSubmitClick() {
        UniUserInfo accountInfo = ProviderLocator.getAccountProvider().getUserInfo();
        String account = null;
        boolean isPhone = false;
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getPhone())) {
            account = accountInfo.getPhone();
            isPhone = true;
        } else if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getEmail())) {
            account = accountInfo.getEmail();
            isPhone = false;
        }
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getPhone())) {
            isPhone = true;
        }
        if (TextUtils.isEmpty(account)) {
            return;
        }
        UniAccountUniversalInfo uniAccountUniversalInfo;
        // The account info carries the GenerateSnapkey usage, which ties the validation check to
        // key generation.
        if (isPhone) {
            uniAccountUniversalInfo = UniAccountUniversalInfo.createChangePhoneInfo(accountInfo.getPhone(), UniAccountUniversalInfo.Usage.GenerateSnapkey);
        } else {
            uniAccountUniversalInfo = UniAccountUniversalInfo.createChangeEmailInfo(accountInfo.getEmail(), UniAccountUniversalInfo.Usage.GenerateSnapkey);
        }
        requestSnapKey(uniAccountUniversalInfo, isPhone);
    }

    /**
     * Refuses to deselect the last selected weekday. With only Monday on, tapping Monday shows a
     * toast and leaves it selected. Selected days show green text and the others show the default
     * title color.
     */
    private void toggleDay(TextView dayButton) {
        int selectCount = 0;
        for (TextView textView : dayButtons) {
            if (textView.isSelected()) {
                selectCount++;
            }
        }
        if (selectCount == 1 && dayButton.isSelected()) {
            showToastResource(StringRes.lc_repeat_day_at_least);
            return;
        }
        dayButton.setSelected(!dayButton.isSelected());
        dayButton.setTextColor(dayButton.isSelected() ?
                getResources().getColor(ColorIds.lc_text_color_green) : getResources().getColor(ColorIds.title_color_default));

    }

    /**
     * Only the true case changes anything; passing false leaves the days as they are.
     */
    private void selectAllDays(boolean isSelect) {
        if (isSelect) {
            for (int i = 0; i < dayButtons.size(); i++) {
                dayButtons.get(i).setSelected(true);
                dayButtons.get(i).setTextColor(getResources().getColor(ColorIds.lc_text_color_green));
            }
        }
    }

    @Override
    public void onStayTimeSelected(int days) {
        // The dialog does not close itself on confirm, so it is dismissed here.
        stayTimeDialog.dismiss();
        effectDays = days;
        stayTimeText.setText(effectDays + getResources().getString(StringRes.lc_selected_more_ex));
        periodLayout.setVisibility(6 < days ? View.VISIBLE : View.GONE);
    }

    /**
     * Passes the current day count so the wheel opens on it; for example, effectDays 7 opens the
     * wheel at "7".
     */
    private void showStayTimeDialog() {
        stayTimeDialog = new StayTimeDialog();
        stayTimeDialog.setOnStayTimeListener(this);
        Bundle args = new Bundle();
        args.putInt("STAY_TIME", effectDays);
        stayTimeDialog.setArguments(args);
        stayTimeDialog.show(this.getFragmentManager(), "StayLongSelectDialog");
    }

    /**
     * Shows a begin/end time picker seeded with the given values. The listener decides whether a
     * choice is accepted.
     */
    private void  showTimeRangeDialog(int startHour, int startMin, int endHour, int endMin, PeriodSelectDialog.PeriodSelectListener listener) {
        timeRangeDialog = new PeriodSelectDialog();
        timeRangeDialog.setPeriodSelectListener(listener);
        Bundle args = new Bundle();
        args.putInt("BEGIN_HOUR", startHour);
        args.putInt("BEGIN_MINUTE", startMin);
        args.putInt("END_HOUR", endHour);
        args.putInt("END_MINUTE", endMin);
        timeRangeDialog.setArguments(args);
        timeRangeDialog.show(this.getFragmentManager(), "K5TimeSelectDialog");
    }

    /**
     * Builds the request from the current view state. With fewer than 7 days all seven periods are
     * sent; otherwise only the selected weekdays are sent, each with the same time window.
     */
    private GenerateSnapKeyParam buildParam() {
        GenerateSnapKeyParam param = new GenerateSnapKeyParam();
        String keyName = nameEdit.getText().toString();
        // 所有有效天数
        int effectTime = this.effectDays;
        // 有效时间段-- 周
        String timePattern = "%s";
        ArrayList<SnapKeyEffectPeriod> effectPeriods = new ArrayList<>();
        // Relies on timeRangeText holding "HH:MM-HH:MM" as written by the period listener. For
        // example, "08:00-18:30" becomes "T080000" and "T183000".
        String[] times = timeRangeText.getText().toString().split("-");

        String startTime = String.format(timePattern, "T" + times[0].replace(":", "") + "00");

        String endTime = String.format(timePattern, "T" + times[1].replace(":", "") + "00");
        // Uses the same 7-day threshold as the weekday picker's visibility in onStayTimeSelected.
        if (effectTime < 7) {
            // 小于7天，每天都有效
            for (int i = 0; i < dayButtons.size(); i++) {
                SnapKeyEffectPeriod periodItem = new SnapKeyEffectPeriod();
                periodItem.setPeriod(periodNames[i]);
                periodItem.setBeginTime(startTime);
                periodItem.setEndTime(endTime);
                effectPeriods.add(periodItem);
            }
        } else {
            // 7天及以上，仅选中的日期有效
            for (int i = 0; i < dayButtons.size(); i++) {
                if (dayButtons.get(i).isSelected()) {
                    SnapKeyEffectPeriod periodItem = new SnapKeyEffectPeriod();
                    periodItem.setPeriod(periodNames[i]);
                    periodItem.setBeginTime(startTime);
                    periodItem.setEndTime(endTime);
                    effectPeriods.add(periodItem);
                }
            }
        }
        int number = repeatEnabled ? 1 : -1;

        param.setName(keyName);
        param.setEffectTime(effectTime);
        param.setNumber(number);
        param.setEffectPeriod(effectPeriods);
        return param;

    }

    @Override
    public void onCommonTitleClick(int index) {
        if (index == 0) {
            getBaseActivity().finish();
        }
    }

    /**
     * RESULT_OK forwards the obtained data to this activity's caller and closes the activity.
     * Result code 2 closes it without a result, and any other code leaves the screen open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            getBaseActivity().setResult(Activity.RESULT_OK, data);
            getBaseActivity().finish();
        } else if (resultCode == 2) {
            getBaseActivity().finish();
        }
    }

    private void toggleRepeat() {
        boolean selected = this.repeatToggle.isSelected();
        this.repeatToggle.setSelected(!selected);
        this.repeatEnabled = !selected;
    }
    /**
     * Converts both ends to minutes since midnight and requires the end to be more than 10 minutes
     * after the start. For example, 08:00 to 08:10 gives 480 and 490, a difference of 10, so it is
     * rejected with a toast, while 08:00 to 08:11 passes. An end earlier than the start is also
     * rejected.
     */
    public boolean checkTimeRange(int startHours, int startMin, int endHours, int endMin) {
        int startSeconds = startHours * 60 + startMin;
        int endSeconds = endHours * 60 + endMin;
        int sub = endSeconds - startSeconds;
        if (sub <= 10) {
            showToastResource(StringRes.lc_k5key_period);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.lc_submit_button) {
            // Ignores rapid repeated taps so that only one request is started.
            if (ClickUtils.isFastDoubleClick()) {
                return;
            }
            onSubmitClick();
        } else if (id == IdRes.lc_stay_time_layout) {
            showStayTimeDialog();
        } else if (id == IdRes.lc_time_range_layout) {
            // The picker always opens at 00:00–23:59. Only a valid range updates the text and
            // closes the dialog; an invalid one leaves the dialog open.
            showTimeRangeDialog(0, 0, 23, 59, new PeriodSelectDialog.PeriodSelectListener() {
                @Override
                public void onPeriodSelected(int startHours, int startMins, int endHours, int endMins, BaseDialogFragment dialog) {
                    if (!checkTimeRange(startHours, startMins, endHours, endMins)) {
                        return;
                    }
                    String startTime = String.format(timeFormat, startHours) + ":" + String.format(timeFormat, startMins);
                    String endTime = String.format(timeFormat, endHours) + ":" + String.format(timeFormat, endMins);
                    timeRangeText.setText(startTime + "-" + endTime);
                    dialog.dismiss();
                }
            });
        } else if (id == IdRes.lc_illegal_parcel) {
            // Each preset button replaces the name with a fixed string resource.
            nameEdit.setText(StringRes.lc_key_auto_name_cfhd);
        } else if (id == IdRes.lc_deliver_service) {
            nameEdit.setText(StringRes.lc_key_auto_name_wmfw);
        } else if (id == IdRes.lc_pick_up_food) {
            nameEdit.setText(StringRes.lc_key_auto_name_wmsw);
        } else if (id == IdRes.lc_weak_current_maintenance) {
            nameEdit.setText(StringRes.lc_key_auto_name_ruodjx);
        } else if (id == IdRes.lc_repeatly_text) {
            toggleRepeat();

        } else if (id == IdRes.lc_day_1 || id == IdRes.lc_day_2 || id == IdRes.lc_day_3 || id == IdRes.lc_day_4
                || id == IdRes.lc_day_5 || id == IdRes.lc_day_6 || id == IdRes.lc_day_7) {
            onDayClick(id);
        }

    }

    /**
     * Shows a progress dialog until the provider answers. A reply with what equal to 1 carries a
     * Boolean in obj that says whether a validation code is set. Any other reply carries an error
     * code in arg1.
     */
    private void requestSnapKey(final UniAccountUniversalInfo accountInfo, final boolean isPhone) {
        showProgressDialog(LayoutRes.common_progressdialog_layout);
        ProviderLocator.getAccountProvider().checkValidCodeSet(accountInfo, new ErrorHandler() {
            @Override
            public void handleError(Message reply) {
                // The answer may arrive after the fragment has left the screen, and in that case
                // nothing is touched.
                if (getBaseActivity() == null || getBaseActivity().isFinishing() || !isAdded()) {
                    return;
                }
                dismissProgressDialog();
                if (reply.what == 1) {
                    boolean hasSetValidCode = (Boolean) reply.obj;
                    if (hasSetValidCode) {
                        Intent intent = new Intent();
                        intent.putExtra("IS_SNAP_KEYS_RESET", false);
                        GenerateSnapKeyParam param = buildParam();
                        // The account type, the account and the device serial are added here,
                        // because buildParam covers only the key settings.
                        param.setType(isPhone ? "phone" : "email");
                        param.setAccount(accountInfo.getAccount());
                        param.setDeviceId(deviceSn);
                        intent.putExtra("SNAP_KEY_REQUEST_PARAM", param);
                        intent.putExtra("ACCOUNT_INFO", accountInfo);
                        intent.putExtra("device_id", deviceSn);
                        intent.setClass(getBaseActivity(), SnapKeyObtainActivity.class);
                        // Uses request code 1, and the outcome comes back through
                        // onActivityResult.
                        startActivityForResult(intent, 1);
                    } else {
                        showToastResource(StringRes.lc_generate_error);
                    }
                } else {
                    int errorCode = reply.arg1;
                    // Error 2026 opens the image validation code dialog for phone or email. Other
                    // codes are turned into a message by ErrorCodeHelper.
                    if (errorCode == 2026) {
                        ImageValidCodeDialogHelper.showImageValidCode(getBaseActivity(),
                                isPhone ? "GetValidCodeToPhone" :
                                        "GetValidCodeToEmail");
                    } else {
                        showToast(ErrorCodeHelper.getErrorMessage(errorCode, getBaseActivity()));
                    }
                }
            }
        });
    }
}
