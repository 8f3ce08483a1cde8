/*
 * Lets the user choose a summer-time start and end, either as a day-based date like "03-01 00:00"
 * or as a week-based rule. The intent supplies from_time, to_time and devSN. Clicks on the title
 * bar and rows go to ScheduleTypePresenter, which calls back into the RegionEditView methods here
 * to open pickers, switch type or confirm. Picker callbacks write the chosen text into the start
 * or end field. onConfirm returns both texts and the type to the caller through setResult, and the
 * back key goes through the same path.
 */
package com.mm.android.olddevicemodule.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.device.settings.ScheduleTypePresenter;

import app.device.settings.ui.IdRes;
import app.device.settings.ui.LayoutRes;
import app.device.settings.ui.StringRes;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.olddevicemodule.base.DeviceBaseActivity;
import com.mm.android.olddevicemodule.share.utils.ActivityNavigator;
import com.mm.android.olddevicemodule.share.views.title.DeviceCommonTitle;
import com.mm.android.olddevicemodule.view.callback.RegionEditView;

@Route(path = "/OldDeviceModule/activity/SummerTimeActivity")
public class SummerTimeActivity extends DeviceBaseActivity implements RegionEditView, DateTimePopup.TimeSelectListener, TimeSelectDialog.TimeSelectListener {

    private DeviceCommonTitle titleBar;

    private RelativeLayout startRow;
    private RelativeLayout endRow;

    private TextView startText;
    private TextView endText;

    private RelativeLayout startTypeRow;
    private RelativeLayout endTypeRow;

    private ImageView dayIcon;
    private ImageView weekIcon;

    private ScheduleTypePresenter summerPresenter;

    private String beginTime;
    private String endTime;

    private DateTimePopup startDialog;
    private DateTimePopup endDialog;

    private TimeSelectDialog startPicker;
    private TimeSelectDialog endPicker;

    /**
     * Current type: 1 is day-based, 2 is week-based, -1 is none; this value is returned as
     * setTimeByType.
     */
    public int selectedType = -1;
    /**
     * Type detected from the intent values, so switching back to it restores beginTime/endTime
     * instead of defaults; stays 0 when neither type was detected.
     */
    public int savedType;
    private String deviceSn;

    private void initData() {
        beginTime = getIntent().getStringExtra("from_time");
        endTime = getIntent().getStringExtra("to_time");
        deviceSn = getIntent().getStringExtra("devSN");
        startText.setText(beginTime);
        endText.setText(endTime);
        summerPresenter = new ScheduleTypePresenter(this, beginTime, endTime);
        titleBar.setLeftListener(summerPresenter);
        titleBar.setRightListener(summerPresenter);
        titleBar.setRightText(getString(StringRes.common_module_save));
        startRow.setOnClickListener(summerPresenter);
        endRow.setOnClickListener(summerPresenter);
        startTypeRow.setOnClickListener(summerPresenter);
        endTypeRow.setOnClickListener(summerPresenter);
        // A day-based value is exactly 11 characters after trimming, e.g. "03-01 00:00", and is
        // not in week format; week-based values are longer and both ends must be in week format.
        // Mixed or null inputs select no type.
        if (null != beginTime && null != endTime && beginTime.trim().length() == 11 && endTime.trim().length() == 11
                && !ActivityNavigator.isWeekFormat(beginTime) && !ActivityNavigator.isWeekFormat(endTime)) {
            updateTypeVisibility(1);
        } else if (null != beginTime && null != endTime && beginTime.trim().length()> 11 && endTime.trim().length() > 11
                && ActivityNavigator.isWeekFormat(beginTime) && ActivityNavigator.isWeekFormat(endTime)) {
            updateTypeVisibility(2);
        } else {
            updateTypeVisibility(-1);
        }
    }

    /**
     * Shows the tick for the given type and records it in both selectedType and savedType; any
     * other command hides both ticks and leaves the fields unchanged.
     */
    private void updateTypeVisibility(int command) {
        if (1 == command) {
            dayIcon.setVisibility(View.VISIBLE);
            weekIcon.setVisibility(View.GONE);
            selectedType = 1;
            savedType = 1;
        } else if (2 == command) {
            weekIcon.setVisibility(View.VISIBLE);
            dayIcon.setVisibility(View.GONE);
            selectedType = 2;
            savedType = 2;
        } else {
            weekIcon.setVisibility(View.GONE);
            dayIcon.setVisibility(View.GONE);
        }
        // Type rows are hidden for platform 1, and for platform 2 when the capability string lists
        // neither summer-time kind; an unknown device or other platform keeps them visible.
        Device device = DeviceManager.getInstance().getDevice(deviceSn);
        if (null != device && device.getDevPlatform() == 1) {
            startTypeRow.setVisibility(View.GONE);
            endTypeRow.setVisibility(View.GONE);
        } else if (null != device && device.getDevPlatform() == 2) {
            String summerTag = device.getAbiStr();
            if (!summerTag.contains("DaySummerTime") && !summerTag.contains("WeekSummerTime")) {
                startTypeRow.setVisibility(View.GONE);
                endTypeRow.setVisibility(View.GONE);
            }
        }
    }

    private void initViews() {
        titleBar = findViewById(IdRes.title);
        startRow = findViewById(IdRes.sumtimestart);
        endRow = findViewById(IdRes.sumtimeend);
        startText = findViewById(IdRes.txtSumStartTime);
        endText = findViewById(IdRes.txtSumEndTime);
        startTypeRow = findViewById(IdRes.sum_start_type_layout);
        endTypeRow = findViewById(IdRes.sum_end_type_layout);
        dayIcon = findViewById(IdRes.day_icon);
        weekIcon = findViewById(IdRes.week_icon);
    }

    @Override
    public void onTimeSelected(String value, int command) {
        // Empty picks are ignored so the field keeps its previous text; command 1 targets the
        // start field, 2 the end field.
        if (TextUtils.isEmpty(value))
            return;
        if (command == 1) {
            startText.setText(value);
        } else if (command == 2) {
            endText.setText(value);
        }
    }

    @Override
    public void setSelectedIndex(int index) {
        // Closes at most one open picker, the first found in this order, so a type change does not
        // leave a stale popup showing.
        if (null != startPicker && startPicker.isShowing()) {
            startPicker.dismiss();
            startPicker = null;
        } else if (null != endPicker && endPicker.isShowing()) {
            endPicker.dismiss();
            endPicker = null;
        } else if (null != startDialog && startDialog.isPopupShowing()) {
            startDialog.dismissPopup();
            startDialog = null;
        } else if (null != endDialog && endDialog.isPopupShowing()) {
            endDialog.dismissPopup();
            endDialog = null;
        }
        selectedType = index;
        if (1 == index) {
            dayIcon.setVisibility(View.VISIBLE);
            weekIcon.setVisibility(View.GONE);
            // Returning to the type loaded from the intent restores the original values; switching
            // to the other type fills fixed sample defaults, since the old values are in the wrong
            // format.
            if (savedType == 1) {
                startText.setText(beginTime);
                endText.setText(endTime);
            } else {
                startText.setText("03-01 00:00");
                endText.setText("11-01 00:00");
            }
        } else if (2 == index) {
            dayIcon.setVisibility(View.GONE);
            weekIcon.setVisibility(View.VISIBLE);
            if (savedType == 2) {
                startText.setText(beginTime);
                endText.setText(endTime);
            } else {
                startText.setText("Mar 2nd Sun 00:00");
                endText.setText("Nov 1st Sun 00:00");
            }
        } else {
            dayIcon.setVisibility(View.GONE);
            weekIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getSelectedIndex() {
        return selectedType;
    }

    @Override
    public void onConfirm() {
        // Returns the texts exactly as displayed; selectedType may still be -1 if no type was ever
        // chosen.
        Intent data = new Intent();
        data.putExtra("beginSumTime", startText.getText().toString());
        data.putExtra("endSumTime", endText.getText().toString());
        data.putExtra("setTimeByType", selectedType);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void updateTimeText(String value, int command) {
        // Same handling as onTimeSelected: empty values are dropped, command 1 sets start and 2
        // sets end.
        if (TextUtils.isEmpty(value))
            return;
        if (command == 1) {
            startText.setText(value);
        } else if (command == 2) {
            endText.setText(value);
        }
    }

    @Override
    public void showCredentials(String begin, String end, final int command) {
        // Acts as a toggle: opening one side first closes the other side's picker, and tapping the
        // side whose picker is already showing just closes it. A new picker is seeded from the
        // current on-screen texts, not from the begin/end arguments.
        if (command == 1) {
            if (null != endPicker) {
                endPicker.dismiss();
                endPicker = null;
            }
            if (null != startPicker && startPicker.isShowing()) {
                startPicker.dismiss();
                startPicker = null;
                return;
            }
            startPicker = new TimeSelectDialog(this, startText.getText().toString(), endText.getText().toString(), command);
            startPicker.setListener(this);
            startPicker.show(findViewById(IdRes.time_layout));
        } else if (command == 2) {
            if (null != startPicker) {
                startPicker.dismiss();
                startPicker = null;
            }
            if (null != endPicker && endPicker.isShowing()) {
                endPicker.dismiss();
                endPicker = null;
                return;
            }
            endPicker = new TimeSelectDialog(this, startText.getText().toString(), endText.getText().toString(), command);
            endPicker.setListener(this);
            endPicker.show(findViewById(IdRes.time_layout));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(LayoutRes.set_sum_start_time);
        super.onCreate(savedInstanceState);
        // Views must be bound before initData, which writes into them and attaches listeners.
        initViews();
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back acts as confirm, so leaving this screen returns RESULT_OK with the current values
        // rather than cancelling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onConfirm();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showEditResult(String begin, String end, final int command) {
        // Same toggle logic as showCredentials, but for the DateTimePopup pair; only one of the
        // two popups is kept open at a time.
        if (command == 1) {
            if (null != endDialog) {
                endDialog.dismissPopup();
                endDialog = null;
            }
            if (null != startDialog && startDialog.isPopupShowing()) {
                startDialog.dismissPopup();
                startDialog = null;
                return;
            }
            startDialog = new DateTimePopup(this, startText.getText().toString(), endText.getText().toString(), command);
            startDialog.setListener(this);
            startDialog.show(findViewById(IdRes.time_layout));
        } else if (command == 2) {
            if (null != startDialog) {
                startDialog.dismissPopup();
                startDialog = null;
            }
            if (null != endDialog && endDialog.isPopupShowing()) {
                endDialog.dismissPopup();
                endDialog = null;
                return;
            }
            endDialog = new DateTimePopup(this, startText.getText().toString(), endText.getText().toString(), command);
            endDialog.setListener(this);
            endDialog.show(findViewById(IdRes.time_layout));
        }
    }
}
