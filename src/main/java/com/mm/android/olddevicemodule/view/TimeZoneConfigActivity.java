/*
 * Edits a device's time zone and summer-time settings. initData asks the presenter for device
 * info, using fetchDeviceInfo if the device advertises a summer-time capability and loadDevice
 * otherwise. showDeviceInfo stores the returned TimeSettingInfo, which sets the city label, the
 * switch and the time range. The range row opens the summer-time editor with request 151, and the
 * zone row opens zone selection with request 150. Results come back through onActivityResult.
 * onRetry validates the edited range and saves it. Back navigation goes through showProgress,
 * which compares the screen with the loaded config and asks for confirmation if anything changed.
 */
package com.mm.android.olddevicemodule.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.device.settings.DeviceInfoPresenter;

import app.device.settings.ui.ColorRes;
import app.device.settings.ui.IdRes;
import app.device.settings.ui.LayoutRes;
import app.device.settings.ui.StringRes;

import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.entity.TimeSettingInfo;
import com.mm.android.mobilecommon.utils.CityHelper;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.olddevicemodule.base.DeviceBaseActivity;
import com.mm.android.olddevicemodule.share.utils.ActivityNavigator;
import com.mm.android.olddevicemodule.share.utils.StringHelper;
import com.mm.android.olddevicemodule.share.views.title.DeviceCommonTitle;
import com.mm.android.olddevicemodule.view.callback.RecordListView;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class TimeZoneConfigActivity extends DeviceBaseActivity implements RecordListView {

    private DeviceCommonTitle titleBar;

    private LinearLayout timeZoneRow;
    private TextView timeZoneText;
    private ImageView switchIcon;

    private LinearLayout timeRangeLayout;
    private TextView startText;
    private TextView endText;

    private DeviceInfoPresenter presenter;

    private TimeSettingInfo timeZoneConfig;

    /**
     * 1 means day-based times and 2 means week-based; onRetry saves only for these two values.
     */
    private int selectedType = 1;
    private int cityIndex = 0;
    private String deviceSn;
    private Device device;
    /**
     * Summer-time state as loaded from the device, compared with the switch in showProgress to
     * detect edits.
     */
    private boolean summerEnabled = false;

		/**
		 * Cuts everything from the last colon, e.g. "03-01 00:00:00" becomes "03-01 00:00". A
		 * value with no colon becomes "", because the cut index is 0.
		 */
		private String stripSeconds(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        } else {
            int lastIndex = time.contains(":") ? time.lastIndexOf(":") : 0;
            return time.substring(0, lastIndex);
        }
    }

		/**
		 * Accepts either "MM-dd-HH-mm-ss" or "MM-dd HH:mm:ss" input and reformats it as "MM-dd
		 * HH:mm". If neither pattern parses, the input is returned unchanged.
		 */
		private String formatTime(String time) {
        DateFormat format = DateUtils.createDateFormat("MM-dd-HH-mm-ss");
        Date date = null;
        try {
            date = format.parse(time);
        } catch (Exception e) {
            format = DateUtils.createDateFormat("MM-dd HH:mm:ss");
            try {
                date = format.parse(time);
            } catch (ParseException e1) {
                e1.printStackTrace();
                return time;
            }
        }
        format = DateUtils.createDateFormat("MM-dd HH:mm");
        return format.format(date);
    }

		private String getStartText() {
        return startText.getText() == null ? "" : startText.getText().toString();
    }

		private String getEndText() {
        return endText.getText() == null ? "" : endText.getText().toString();
    }

		/**
		 * Expects three colon-separated fields, e.g. "01:02:03" gives 3600 + 120 + 3 = 3723; a
		 * value without a colon counts as 0.
		 */
		private int toSeconds(String time) {
        if (!time.contains(":")) {
            return 0;
        }
        String[] arr = time.split(":");
        return Integer.valueOf(arr[0]) * 60 * 60 + Integer.valueOf(arr[1]) * 60 +
                Integer.valueOf(arr[2]);
    }

		private void initData() {
        deviceSn = getIntent().getStringExtra("devSN");
        device = DeviceManager.getInstance().getDevice(deviceSn);
        titleBar.setRightIcon(ColorRes.title_right_icon);
        presenter = new DeviceInfoPresenter(this, this, deviceSn);
        // The presenter handles clicks on both title buttons, the zone row, the switch and the
        // range row.
        titleBar.setRightListener(presenter);
        timeZoneRow.setOnClickListener(presenter);
        titleBar.setLeftListener(presenter);
        switchIcon.setOnClickListener(presenter);
        timeRangeLayout.setOnClickListener(presenter);
        if (null != device && null != device.getAbiStr() && (device.getAbiStr().contains("WeekSummerTime")
                || device.getAbiStr().contains("DaySummerTime"))) {
            presenter.fetchDeviceInfo(deviceSn);
        } else {
            presenter.loadDevice(deviceSn);
        }
    }

		private void initViews() {
        titleBar = findViewById(IdRes.time_zone_title);
        timeZoneRow = findViewById(IdRes.time_zone_layout);
        timeZoneText = findViewById(IdRes.timezone_text);
        switchIcon = findViewById(IdRes.label_control);
        timeRangeLayout = findViewById(IdRes.time_range_layout);
        startText = findViewById(IdRes.starttime_text);
        endText = findViewById(IdRes.endtime_text);
    }

		/**
		 * Parses the area index as an integer, so a non-numeric index throws here.
		 */
		private void applyTimeZoneConfig(TimeSettingInfo summerTime) {
        cityIndex = Integer.valueOf(summerTime.getAreaIndex());
        titleBar.setRightEnable(true);
        CityHelper.City city = CityHelper.getHelper().getCityByIndex(this, cityIndex);
        String timeZoneLabel = StringHelper.concat("(", city.getTimeZone(),  ")", city.getName());
        timeZoneText.setText(timeZoneLabel);
        boolean isOpen = isConfigValid(summerTime);
        // setLoading fills the texts from the raw values before the config is rewritten below. The
        // config's begin and end are then converted to the same display form, so showProgress can
        // compare them with the displayed text.
        setLoading(isOpen);
        summerEnabled = isOpen;
        if (isOpen) {
            if ("week".equalsIgnoreCase(timeZoneConfig.getSummerTimeType())) {
                timeZoneConfig.setBeginTime(DateUtils.toDisplayWeekTime(timeZoneConfig.getBeginWeekTime()));
                timeZoneConfig.setEndTime(DateUtils.toDisplayWeekTime(timeZoneConfig.getEndWeekTime()));
            } else if ("day".equalsIgnoreCase(timeZoneConfig.getSummerTimeType())) {
                timeZoneConfig.setBeginTime(stripSeconds(timeZoneConfig.getBeginTime()));
                timeZoneConfig.setEndTime(stripSeconds(timeZoneConfig.getEndTime()));
            } else {
                timeZoneConfig.setBeginTime(formatTime(timeZoneConfig.getBeginTime()));
                timeZoneConfig.setEndTime(formatTime(timeZoneConfig.getEndTime()));
            }
        }
    }

		private boolean isOverlapDay(String beginTime, String endTime, String startDate, String endDate) {
        // Applies only when the first pair are dash dates and the second pair are colon times.
        // Dates become numbers by removing dashes, e.g. "03-01" gives 301. Only consecutive days
        // are checked.
        if (beginTime.contains("-") && endTime.contains("-")
                && startDate.contains(":") && endDate.contains(":")) {
            if (endTime.endsWith("0")) {
                endTime = endTime.replace("0", "7");
            }
            int sDay = Integer.valueOf(beginTime.replace("-", ""));
            int eDay = Integer.valueOf(endTime.replace("-", ""));
            if (eDay - sDay == 1) {
                // Example: 23:30:00 and 00:20:00 give (86400 - 84600 + 1200) / 3600 = 0, which
                // counts as overlap.
                int totalHours = (24 * 60 * 60 - toSeconds(startDate) + toSeconds(endDate)) / 3600;
                if (totalHours < 1) {
                    return true;
                }
            }
        }
        return false;
    }

		/**
		 * A config is on only when the times its type needs are present: begin/end for no type or
		 * "day", week times for "week". A "none", unknown or null config is off.
		 */
		private boolean isConfigValid(TimeSettingInfo config) {
        if (null != config) {
            if (TextUtils.isEmpty(config.getSummerTimeType())) {
                return !TextUtils.isEmpty(config.getBeginTime()) && !TextUtils.isEmpty(config.getEndTime());
            } else if ("day".equalsIgnoreCase(config.getSummerTimeType())) {
                return !TextUtils.isEmpty(config.getBeginTime()) && !TextUtils.isEmpty(config.getEndTime());
            } else if ("week".equalsIgnoreCase(config.getSummerTimeType())) {
                return !TextUtils.isEmpty(config.getBeginWeekTime()) && !TextUtils.isEmpty(config.getEndWeekTime());
            } else if ("none".equalsIgnoreCase(config.getSummerTimeType())) {
                return false;
            }
            return false;
        }
        return false;
    }

		private boolean isOverlapRange(String beginTime, String endTime) {
        // Each value is split on spaces, and only the first two tokens are used. On the same date,
        // e.g. "03-01 00:00:00" and "03-01 00:30:00", the gap is 1800 s, which is 0 whole hours,
        // so it overlaps. Different dates go to isOverlapDay.
        if (beginTime.contains(" ") && endTime.contains(" ")) {
            String[] beginParts = beginTime.split(" ");
            String[] endParts = endTime.split(" ");
            String beginDate = beginParts[0];
            String beginDateTime = beginParts[1];
            String endDate = endParts[0];
            String endDateTime = endParts[1];
            if (beginDate.equals(endDate)) {
                int duration = Math.abs(toSeconds(beginDateTime) - toSeconds(endDateTime));
                int totalHours = duration / 3600;
                if (totalHours < 1) {
                    return true;
                }
            } else {
                return isOverlapDay(beginDate, endDate, beginDateTime, endDateTime);
            }
        }
        return false;
    }

		private void showNoSummerTime() {
        timeZoneText.setText(getResources().getString(StringRes.module_time_zone_no_support_summer_time));
        // Disables the title's right button, so an unsupported device cannot be saved from this
        // screen.
        titleBar.setRightEnable(false);
    }

		private void setTimeRange(TimeSettingInfo info, String beginTime, String endTime) {
        info.setBeginTime(beginTime);
        info.setEndTime(endTime);
    }

		private void setTimeTexts(String start, String end) {
        startText.setText(start);
        endText.setText(end);
    }

    @Override
    public void onRefresh() {
        finish();
    }

    @Override
    public void onFinish() {
        // Resets the screen to the unsupported state: label replaced, range hidden, switch off.
        showNoSummerTime();
        timeRangeLayout.setVisibility(View.GONE);
        switchIcon.setSelected(false);
    }

    @Override
    public void setLoading(boolean arg) {
        // The switch's selected state is the summer-time on/off value read by hasPermission and
        // showProgress.
        switchIcon.setSelected(arg);
        if (arg) {
            timeRangeLayout.setVisibility(View.VISIBLE);
            String beginTime = timeZoneConfig.getBeginTime();
            String endTime = timeZoneConfig.getEndTime();
            String summerType = timeZoneConfig.getSummerTimeType();
            // Existing texts are kept, so values returned from the summer-time editor are not
            // overwritten when the switch is toggled again.
            if (!TextUtils.isEmpty(getStartText()) || !TextUtils.isEmpty(getEndText())) {
                return;
            }
            if ("day".equalsIgnoreCase(summerType)) {
                setTimeTexts(stripSeconds(beginTime), stripSeconds(endTime));
                selectedType = 1;
            } else if ("week".equalsIgnoreCase(summerType)) {
                setTimeTexts(DateUtils.toDisplayWeekTime(timeZoneConfig.getBeginWeekTime()), DateUtils.toDisplayWeekTime(timeZoneConfig.getEndWeekTime()));
                selectedType = 2;
            } else if ("".equals(beginTime) || "".equals(endTime)) {
                setTimeTexts("03-01 00:00", "11-01 00:00");
                selectedType = 1;
            } else {
                setTimeTexts(formatTime(beginTime), formatTime(endTime));
                selectedType = 1;
            }
        } else {
            timeRangeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean hasPermission() {
        return switchIcon.isSelected();
    }

    @Override
    public void showStatus(String msg, boolean status) {
        showLoadingDialogWithText(msg, status);
    }

    @Override
    public void showProgress() {
        // Unsaved changes are: a different city, a toggled switch, or, while on, a start or end
        // text differing case-insensitively from the loaded config. For example, only moving the
        // start from "03-01 00:00" to "03-02 00:00" counts as a change.
        boolean changed = !(String.valueOf(cityIndex).equalsIgnoreCase(timeZoneConfig.getAreaIndex()))
                || summerEnabled != switchIcon.isSelected()
                || ((switchIcon.isSelected() && !getStartText().equalsIgnoreCase(timeZoneConfig.getBeginTime()))
                || (switchIcon.isSelected() && !getEndText().equalsIgnoreCase(timeZoneConfig.getEndTime())));
        if (changed) {
            ExitDialogFragment dialogFragment = new ExitDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("Flag", "TimeZone");
            dialogFragment.setArguments(bundle);
            dialogFragment.show(this.getFragmentManager(), "");
        } else {
            this.finish();
        }
    }

    @Override
    public void hideProgress() {
        dismissProgress();
    }

    @Override
    public void showResultCode(int id, int arg) {
        showStatus(id, arg);
    }

    @Override
    public void onRetry() {
        TimeSettingInfo settingInfo = new TimeSettingInfo();
        CityHelper helper = CityHelper.getHelper();
        // Drops the first three characters of the city's time-zone label and takes the first zone
        // whose name contains the rest. Zone id and area index are set only when a zone matches.
        String city = helper.getCityByIndex(this, cityIndex).getTimeZone().substring(3);
        for (CityHelper.Zone zone : helper.getZoneList(this)) {
            if (zone.getName().contains(city)) {
                settingInfo.setZoneId(zone.getId());
                settingInfo.setAreaIndex( cityIndex + "");
                break;
            }
        }
        String begin = getStartText();
        String end = getEndText();
        long beginSumTime, endSumTime;
        // For day-based times with summer time on, the two instants must be more than one hour
        // (3600000 ms) apart in either order, or a toast is shown and nothing is saved. With
        // summer time off, empty times are sent.
        if (selectedType == 1) {
            if (hasPermission()) {
                setTimeRange(settingInfo, begin, end);
                beginSumTime = DateUtils.parseTimeInMillis(begin);
                endSumTime = DateUtils.parseTimeInMillis(end);
                if (Math.abs(endSumTime - beginSumTime) <= 3600000L) {
                    Toast.makeText(this, StringRes.module_device_time_zone_range, Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                setTimeRange(settingInfo, "", "");
            }
            presenter.saveSettingsJson(deviceSn, settingInfo);
        } else if (2 == selectedType) {
            if (hasPermission()) {
                setTimeRange(settingInfo, DateUtils.toDeviceWeekTime(begin), DateUtils.toDeviceWeekTime(end));
                if (isOverlapRange(begin, end)) {
                    showChannel(StringRes.module_device_time_zone_range);
                    return;
                }
            } else {
                setTimeRange(settingInfo, "", "");
            }
            presenter.saveSettings(deviceSn, settingInfo);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 is RESULT_CANCELED, so a cancelled child screen leaves everything as
        // it was.
        if (resultCode == 0) {
            return;
        }
        switch (requestCode) {
            case 150:
                CityHelper.City city = (CityHelper.City) data.getSerializableExtra("city");

                cityIndex = city.getId();
                String tm = StringHelper.concat("(", city.getTimeZone(),  ")", city.getName());
                timeZoneText.setText(tm);
                titleBar.setRightEnable(true);
                break;
            case 151:
                String beginSummerTime = data.getStringExtra("beginSumTime");
                String endSummerTime = data.getStringExtra("endSumTime");
                // The type comes back from the summer-time editor and may be -1, in which case
                // onRetry later saves nothing.
                selectedType = data.getIntExtra("setTimeByType", -1);
                startText.setText(beginSummerTime == null ? "" : beginSummerTime);
                endText.setText(endSummerTime == null ? "" : endSummerTime);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        showProgress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(LayoutRes.timezone_config);
        super.onCreate(savedInstanceState);
        initViews();
        initData();
        // Baseline config until showDeviceInfo replaces it; setLoading, showProgress and onRetry's
        // comparisons read this field.
        timeZoneConfig = new TimeSettingInfo();
        timeZoneConfig.setAreaIndex( cityIndex + "");
        timeZoneConfig.setBeginTime("");
        timeZoneConfig.setEndTime("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter when the screen is destroyed.
        presenter.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showProgress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showDialog(Context context, int reqCode) {
        switch (reqCode) {
            case 151:
                // Opens the summer-time editor with the currently shown texts; its result is
                // handled by case 151 in onActivityResult.
                ActivityNavigator.startSummerTime(this, getStartText(), getEndText(), 151, deviceSn);
                break;
            case 150:
                Intent intent = new Intent(this, SelectTimeZoneActivity.class);
                intent.putExtra("AreaIndex", cityIndex);
                startActivityForResult(intent, 150);
                break;
        }
    }

    @Override
    public void showDeviceInfo(TimeSettingInfo arg) {
        timeZoneConfig = arg;
        // An empty area index is treated as a device without summer-time support.
        if (TextUtils.isEmpty(arg.getAreaIndex())) {
            showNoSummerTime();
        } else {
            applyTimeZoneConfig(arg);
        }
    }

}
