/*
 * Lets the user edit a device's time zone city and summer-time range, then hands the result to the
 * presenter. showEditItem, reached through the EditModeView interface, fills the city line and the
 * from/to texts and records timeZoneConfig and summerTimeEnabled as the baseline. The city picker
 * (request 217) and the summer-time editor (request 218) return through onActivityResult, which
 * overwrites cityIndex, the from/to texts, summerTimeType and summerTimeOffset. Save builds a
 * TimeSettingInfo from that state in submitTimeZone. Back, from the key or the title, compares the
 * state against the baseline and asks before discarding edits.
 */
package com.mm.android.devicemodule.devicemanager.p_timezone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.helper.DeviceConstant;
import com.mm.android.devicemodule.devicemanager.helper.DeviceNavigator;
import com.mm.android.devicemodule.contract.DeviceEditPresenter;
import com.mm.android.devicemodule.contract.EditModeView;
import com.mm.android.devicemodule.mvp.presenter.TimeZoneConfigPresenter;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.TimeSettingInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.CityHelper;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.List;

public class TimeZoneConfigActivity<T extends DeviceEditPresenter> extends BaseManagerFragmentActivity<T> implements EditModeView, CommonTitle.OnTitleClickListener, View.OnClickListener, CommonItem.OnSwitchClickListener {
    /**
     * 1 selects a day-based range and 2 a week-based one; with any other value, such as the -1
     * that onActivityResult stores when the extra is missing, submitTimeZone sends nothing and
     * isSummerTimeChanged reports no change.
     */
    private int summerTimeType = 1;
    /**
     * Whether the last info given to showEditItem held a valid summer time; confirmAndExit
     * compares the switch state against it.
     */
    private boolean summerTimeEnabled = false;
    CommonTitle titleBar;
    CommonItem cityItem;
    CommonItem summerTimeSwitch;
    LinearLayout summerTimeLayout;
    TextView summerTimeFromView;
    TextView summerTimeToView;
    /**
     * Area index of the chosen city, sent as a string in the saved info; it stays 0 until
     * showEditItem or the city picker sets it.
     */
    private int cityIndex = 0;
    /**
     * Carried unchanged from showEditItem or the summer-time editor into the submitted info.
     */
    private String summerTimeOffset;
    /**
     * Baseline setting that edits are compared against; initViews stores an empty placeholder here
     * so reads before showEditItem have an object.
     */
    private TimeSettingInfo timeZoneConfig;

    /**
     * Cuts at the last colon, so "03-01 02:00:00" becomes "03-01 02:00"; text with no colon
     * returns "" because the cut index falls back to 0.
     */
    private String trimSecondsPart(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        int index = time.contains(":") ? time.lastIndexOf(":") : 0;
        return time.substring(0, index);
    }

    /**
     * Needs at least four dash-separated parts, so "03-01-02-30" becomes "03-01 02:30"; parts past
     * the fourth are dropped, and fewer parts or empty input give "".
     */
    private String toDisplayTime(String time) {
        String[] arr = null;
        if (!TextUtils.isEmpty(time)) {
            arr = time.split("-");
        }
        if (null == arr || arr.length < 4) {
            return "";
        } else {
            return arr[0] + "-" + arr[1] + " " + arr[2] + ":" + arr[3];
        }
    }

    private String getFromText() {
        return this.summerTimeFromView.getText() == null ? "" : this.summerTimeFromView.getText().toString();
    }

    private String getToText() {
        return this.summerTimeToView.getText() == null ? "" : this.summerTimeToView.getText().toString();
    }

    /**
     * Formats the baseline values the way showSummerTime would display them for the current type,
     * so untouched texts compare equal; letter case is ignored.
     */
    private boolean isSummerTimeChanged() {
        if (this.summerTimeType == 1) {
            return !getFromText().equalsIgnoreCase(toShownDayTime(timeZoneConfig.getDayStartTime())) || !getToText().equalsIgnoreCase(toShownDayTime(timeZoneConfig.getDayEndTime()));
        } else if (this.summerTimeType == 2) {
            return !getFromText().equalsIgnoreCase(DateUtils.formatWeekTime(timeZoneConfig.getWeekStartTime())) || !getToText().equalsIgnoreCase(DateUtils.formatWeekTime(timeZoneConfig.getWeekEndTime()));
        }
        return false;
    }

    /**
     * Day-mode values are shown with their seconds trimmed; every other mode goes through the dash
     * form.
     */
    private String toShownDayTime(String time) {
        return DeviceConstant.SummerTimeMode.day.name().equalsIgnoreCase(timeZoneConfig.getSummerTimeMode()) ? trimSecondsPart(time) : toDisplayTime(time);
    }

    /**
     * An empty mode is checked like day mode, and an unrecognised mode counts as no summer time.
     */
    private boolean isSummerTimeValid(TimeSettingInfo info) {
        if (info == null) {
            return false;
        }
        if (TextUtils.isEmpty(info.getSummerTimeMode())) {
            return !TextUtils.isEmpty(info.getDayStartTime()) && !TextUtils.isEmpty(info.getDayEndTime());
        }
        if (DeviceConstant.SummerTimeMode.day.name().equalsIgnoreCase(info.getSummerTimeMode())) {
            return !TextUtils.isEmpty(info.getDayStartTime()) && !TextUtils.isEmpty(info.getDayEndTime());
        }
        if (DeviceConstant.SummerTimeMode.week.name().equalsIgnoreCase(info.getSummerTimeMode())) {
            return !TextUtils.isEmpty(info.getWeekStartTime()) && !TextUtils.isEmpty(info.getWeekEndTime());
        }
        return false;
    }

    private void submitTimeZone() {
        TimeSettingInfo info = new TimeSettingInfo();
        // The time zone text after its first three characters is the match key, e.g. "UTC+08:00"
        // gives "+08:00"; the first zone whose name contains it supplies the id, and the area
        // index is set only when such a zone exists.
        String zoneHour = CityHelper.getHelper().getCityByIndex(this, cityIndex).getTimeZone().substring(3);
        List<CityHelper.Zone> zones = CityHelper.getHelper().getZoneList(this);
        for (CityHelper.Zone zone : zones) {
            if (zone.getName().contains(zoneHour)) {
                info.setTimeZoneId(zone.getId());
                info.setAreaIndex(cityIndex + "");
                break;
            }
        }
        String startTime = getFromText();
        String endTime = getToText();
        if (summerTimeType == 1) {
            if (summerTimeSwitch.isSwitchSelected()) {
                // The shown texts stop at minutes, so ":00" restores the seconds; the range is set
                // on info before the check, but a rejected info is never passed on.
                applyTimeRange(info, startTime + ":00", endTime + ":00");
                long startMill = DateUtils.getDayTimeMillis(startTime);
                long endMill = DateUtils.getDayTimeMillis(endTime);
                // the summer time range must be longer than one hour
                if (Math.abs(endMill - startMill) <= 60 * 60 * 1000L) {
                    showToastById(StringRes.summer_time_range_invalid);
                    return;
                }
            } else {
                applyTimeRange(info, "", "");
            }
            // Both branches finish the same way: the offset is attached and the assembled info
            // goes to the presenter's addItem.
            info.setSummerTimeOffset(summerTimeOffset);
            ((DeviceEditPresenter) presenter).addItem(info);
        } else if (summerTimeType == 2) {
            if (summerTimeSwitch.isSwitchSelected()) {
                // Week texts are parsed back into the stored week form; a true result from the
                // presenter's checkPassword rejects the range with the same toast as the day
                // branch.
                applyTimeRange(info, DateUtils.parseWeekTime(startTime), DateUtils.parseWeekTime(endTime));
                if (((DeviceEditPresenter) presenter).checkPassword(startTime, endTime)) {
                    showToastById(StringRes.summer_time_range_invalid);
                    return;
                }
            } else {
                // With the switch off, the range is sent as empty strings.
                applyTimeRange(info, "", "");
            }
            info.setSummerTimeOffset(summerTimeOffset);
            ((DeviceEditPresenter) presenter).addItem(info);
        }
    }

    private void applyTimeRange(TimeSettingInfo info, String start, String end) {
        info.setStartTime(start);
        info.setEndTime(end);
    }

    /**
     * Position 2 is the save button, the same position onCommonTitleClick maps to submitTimeZone.
     */
    private void setRightButtonVisible(boolean visible) {
        titleBar.setButtonVisible(visible, 2);
    }

    /**
     * When switched on, texts that already hold something are kept, so an edited range survives
     * toggling. Empty texts are filled from the baseline by mode, then from dash-form day values,
     * and finally from defaults chosen by device ability. If the device is null, the texts stay
     * empty and summerTimeType is unchanged.
     */
    private void showSummerTime(boolean isShow) {
        if (isShow) {
            summerTimeSwitch.setSwitchSelected(true);
            summerTimeLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(getFromText()) || !TextUtils.isEmpty(getToText())) {
                return;
            }
            if (DeviceConstant.SummerTimeMode.day.name().equalsIgnoreCase(timeZoneConfig.getSummerTimeMode())) {
                summerTimeFromView.setText(trimSecondsPart(timeZoneConfig.getDayStartTime()));
                summerTimeToView.setText(trimSecondsPart(timeZoneConfig.getDayEndTime()));
                summerTimeType = 1;
            } else if (DeviceConstant.SummerTimeMode.week.name().equalsIgnoreCase(timeZoneConfig.getSummerTimeMode())) {
                summerTimeFromView.setText(DateUtils.formatWeekTime(timeZoneConfig.getWeekStartTime()));
                summerTimeToView.setText(DateUtils.formatWeekTime(timeZoneConfig.getWeekEndTime()));
                summerTimeType = 2;
            } else if (!"".equals(timeZoneConfig.getDayStartTime()) && !"".equals(timeZoneConfig.getDayEndTime())) {
                summerTimeFromView.setText(toDisplayTime(timeZoneConfig.getDayStartTime()));
                summerTimeToView.setText(toDisplayTime(timeZoneConfig.getDayEndTime()));
                summerTimeType = 1;
            } else {
                DHDevice device = ((DeviceEditPresenter) this.presenter).getDevice();
                if (device != null) {
                    // A device with the "WeekSummerTime" ability gets week-style defaults and type
                    // 2; any other device gets day-style defaults and type 1.
                    if (device.hasAbility("WeekSummerTime")) {
                        summerTimeFromView.setText("Mar 2nd Sun 00:00");
                        summerTimeToView.setText("Nov 1st Sun 00:00");
                        summerTimeType = 2;
                    } else {
                        summerTimeFromView.setText("03-01 00:00");
                        summerTimeToView.setText("11-01 00:00");
                        summerTimeType = 1;
                    }
                }
            }
        } else {
            // Switching off only hides the range and keeps the texts, so switching back on shows
            // them again.
            summerTimeSwitch.setSwitchSelected(false);
            summerTimeLayout.setVisibility(View.GONE);
        }
    }

    private void showDiscardDialog() {
        // Cancel has no listener and only closes the dialog; confirm finishes the activity through
        // dismissEdit.
        BaseDialogFragment dialog = new MessageDialog.Builder(this).setTitle(StringRes.discard_changes_tip).setLeftButton(StringRes.cancel, (MessageDialog.ButtonClickListener) null).setRightButton(StringRes.confirm, (MessageDialog.ButtonClickListener) (dialog1, which, checked) -> dismissEdit()).build();
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
    }

    private void confirmAndExit() {
        // There is no edit only when the area index string matches the baseline, the switch
        // matches summerTimeEnabled, and, with the switch on, the range is unchanged. For example,
        // a baseline area "5" with cityIndex 5 and the switch off in both exits directly.
        boolean hasEdit = !(String.valueOf(cityIndex).equalsIgnoreCase(timeZoneConfig.getAreaIndex()) && summerTimeEnabled == summerTimeSwitch.isSwitchSelected() && (!summerTimeSwitch.isSwitchSelected() || !isSummerTimeChanged()));
        if (hasEdit) {
            showDiscardDialog();
        } else {
            dismissEdit();
        }
    }

    @Override
    public void onCommonTitleClick(int position) {
        // Position 0 is the back icon and 2 is save; any other position is ignored.
        switch (position) {
            case 0:
                confirmAndExit();
                break;
            case 2:
                submitTimeZone();
                break;
            default:
                break;
        }
    }

    @Override
    public void showEditMode() {
        // Resets the screen to the not-set state: placeholder city name, save hidden, switch off
        // with the range hidden.
        resetCityName();
        summerTimeLayout.setVisibility(View.GONE);
        summerTimeSwitch.setSwitchSelected(false);
    }

    private void applyCity(int index) {
        cityIndex = index;
        CityHelper.City city = CityHelper.getHelper().getCityByIndex(this, index);
        String cityName = CryptoUtils.concat("(", city.getTimeZone(), ")", city.getName());
        cityItem.setName(cityName);
    }

    @Override
    public void showEditItem(TimeSettingInfo info) {
        // A null info is ignored, so the placeholder baseline stays.
        if (info != null) {
            this.timeZoneConfig = info;
            summerTimeOffset = info.getSummerTimeOffset();
            if (TextUtils.isEmpty(info.getAreaIndex())) {
                resetCityName();
            } else {
                setRightButtonVisible(true);
                // Integer.valueOf throws NumberFormatException if the area index is not numeric.
                applyCity(Integer.valueOf(info.getAreaIndex()));
            }
            boolean summerTimeValid = isSummerTimeValid(info);
            showSummerTime(summerTimeValid);
            // Recorded after showSummerTime, so the baseline switch state matches what the screen
            // shows.
            summerTimeEnabled = summerTimeValid;
        }
    }

    @Override
    public void dismissEdit() {
        finish();
    }

    @Override
    protected void initViews() {
        ((DeviceEditPresenter) presenter).handleIntent(getIntent());
        // Placeholder baseline with the current cityIndex and an empty range, read by
        // confirmAndExit and showSummerTime until showEditItem replaces it.
        TimeSettingInfo newInfo = new TimeSettingInfo();
        timeZoneConfig = newInfo;
        newInfo.setAreaIndex(String.valueOf(cityIndex));
        newInfo.setStartTime("");
        newInfo.setEndTime("");
    }

    public void resetCityName() {
        cityItem.setName(StringRes.time_zone_not_set);
        setRightButtonVisible(false);
    }

    @Override
    protected void initData() {
        setContentView(LayoutRes.activity_time_zone_config);
    }

    @Override
    public void initExtra() {
        super.initExtra();
        // The presenter is built with this activity as its view; the cast to T is unchecked.
        presenter = (T) new TimeZoneConfigPresenter<>(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data leave all state unchanged.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 217:
                    // Result of the city picker started in onClick; the returned city's id becomes
                    // cityIndex, and save is shown.
                    CityHelper.City city = (CityHelper.City) data.getSerializableExtra("CITY");
                    cityIndex = city.getId();

                    String cityName = CryptoUtils.concat("(", city.getTimeZone(), ")", city.getName());
                    cityItem.setName(cityName);
                    setRightButtonVisible(true);
                    break;
                case 218:
                    // Result of the summer-time editor; missing texts become empty, and the
                    // returned type replaces summerTimeType outright.
                    String fromTime = data.getStringExtra("SUMMER_TIME_FROM");
                    String toTime = data.getStringExtra("SUMMER_TIME_TO");
                    summerTimeType = data.getIntExtra("SUMMER_TIME_TYPE", -1);
                    summerTimeFromView.setText(fromTime == null ? "" : fromTime);
                    summerTimeToView.setText(toTime == null ? "" : toTime);
                    summerTimeOffset = data.getStringExtra("SUMMER_TIME_OFFSET");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view identity; each branch starts a picker whose request code
        // onActivityResult switches on.
        if (v == cityItem) {
            Bundle bundle = new Bundle();
            bundle.putInt("AREA_INDEX", cityIndex);
            DeviceNavigator.startActivityForResult(this, TimeZoneSelectActivity.class, bundle, 217);
        } else if (v == summerTimeLayout) {
            Bundle bundle = new Bundle();
            // The presenter's getTitle value is sent under the "device_id" key.
            bundle.putString("device_id", ((DeviceEditPresenter) presenter).getTitle());
            bundle.putString("SUMMER_TIME_FROM", getFromText());
            bundle.putString("SUMMER_TIME_TO", getToText());
            bundle.putString("SUMMER_TIME_OFFSET", summerTimeOffset);
            DeviceNavigator.startActivityForResult(this, SummerTimeActivity.class, bundle, 218);
        }
    }

    @Override
    public void onCommonSwitchClick(View v) {
        if (v == summerTimeSwitch) {
            // Passes the opposite of the current selection; showSummerTime then sets the switch
            // itself.
            showSummerTime(!summerTimeSwitch.isSwitchSelected());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and sent to the same discard check as the title's back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmAndExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        cityItem = findViewById(IdRes.time_zone_city_item);
        summerTimeSwitch = findViewById(IdRes.summer_time_switch);
        summerTimeLayout = findViewById(IdRes.summer_time_layout);
        summerTimeFromView = findViewById(IdRes.summer_time_from);
        summerTimeToView = findViewById(IdRes.summer_time_to);
        cityItem.setTitle(StringRes.time_zone);
        summerTimeSwitch.setTitle(StringRes.summer_time);
        cityItem.setOnClickListener(this);
        summerTimeSwitch.setOnSwitchClickListener(this);
        summerTimeLayout.setOnClickListener(this);
        // clearEdit runs 100 ms later and is skipped if isActive() returns false by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActive()) {
                    ((DeviceEditPresenter) presenter).clearEdit();
                }
            }
        }, 100);
    }

    @Override
    protected View createAnchorView() {
        titleBar = findViewById(IdRes.title);
        // The right-hand save icon sits at title position 2, which setRightButtonVisible toggles.
        titleBar.initView(DrawableRes.title_back, DrawableRes.title_save, StringRes.time_zone_setting);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

}
