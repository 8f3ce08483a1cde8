/*
 * Shows a bottom popup where the user picks a month, day, hour and minute, and reports the choice
 * as an "MM-dd HH:mm" string. The constructor parses the initial string into the month, day, hour
 * and minute fields, inflates and adjusts the pickers, seeds them from those fields, and shows the
 * popup straight away. Every picker change rewrites one shared Date, re-formats it into
 * selectedTime and pushes it to the listener at once. Confirm reports selectedTime, while cancel
 * reports the untouched initialTime. The listener can only be set after construction, so it
 * receives only changes and clicks made after that.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.ResourceStyles;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateTimePickerPopup implements View.OnClickListener {
    private Activity activity;
    /**
     * Parsed from initialTime by parseTime; month is 1-based here and has 1 subtracted wherever it
     * is handed to DatePicker or Date.
     */
    private int month;
    private int day;
    private int hour;
    private int minute;
    private String initialTime;
    private OnDateTimeSelectedListener listener;

    private PopupWindow popupWindow = null;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private TextView titleView;
    private View contentView;
    /**
     * Latest formatted pick; rewritten by both picker listeners and sent on confirm.
     */
    private String selectedTime;


    /**
     * The order matters: initViews parses the time and finds the pickers that initDatePicker then
     * seeds, and initPopup needs the inflated contentView.
     */
    public DateTimePickerPopup(Activity activity, String initialTime) {
        this.activity = activity;
        this.initialTime = initialTime;
        initViews();
        initDatePicker();
        initPopup();
    }

    // 递归查找所有 NumberPicker
    private List<NumberPicker> findNumberPickers(ViewGroup viewGroup) {
        // Only LinearLayout children are searched into. The first nested LinearLayout that yields
        // any pickers has its list returned at once, so pickers already collected at this level
        // and those in later siblings are left out.
        List<NumberPicker> npList = new ArrayList<>();
        if (viewGroup == null) {
            return npList;
        }

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof NumberPicker) {
                npList.add((NumberPicker) view);
            } else if (view instanceof LinearLayout) {
                List<NumberPicker> result = findNumberPickers((ViewGroup) view);
                if (result.size() > 0) {
                    return result;
                }
            }
        }
        return npList;
    }


    /**
     * From API 21 on, the year view is found by the platform's "year" id and hidden. Older levels
     * read a private field by reflection instead. If API 21+ finds no such view, field stays null
     * and the method returns without change.
     */
    private void hideYearPicker(DatePicker datePicker) {
        Class<? extends DatePicker> datePickerClass = datePicker.getClass();
        Field field = null;
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                Resources systemResources = Resources.getSystem();
                int yearSpinnerId = systemResources.getIdentifier("year", "id", "android");
                if (yearSpinnerId != 0) {
                    View yearSpinner = datePicker.findViewById(yearSpinnerId);
                    if (yearSpinner != null) {
                        yearSpinner.setVisibility(View.GONE); // 隐藏年份选择器
                        return;
                    }
                }
            } else if (Build.VERSION.SDK_INT >= 14) {
                field = datePickerClass.getDeclaredField("mYearSpinner");
            } else {
                field = datePickerClass.getDeclaredField("mYearPicker");
            }
            if (field == null) {
                return;
            }
            field.setAccessible(true);
            View yearPicker = (View) field.get(datePicker);
            yearPicker.setVisibility(View.GONE);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * The year is always the current one, because the year picker is hidden and the formatted
     * string carries no year.
     */
    private void initDatePicker() {
        Calendar calendar = Calendar.getInstance();
        // 初始化年份只显示这一年
        int thisYear = calendar.get(Calendar.YEAR);
        final Date date = new Date();
        // Day 1 is set before the month so a current day such as the 31st cannot roll the month
        // over, e.g. into March when month is 2. The real day is set only after that.
        date.setDate(1);
        date.setMonth(month - 1);
        date.setDate(day);
        date.setHours(hour);
        date.setMinutes(minute);
        final SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
        // The formatter uses the same pattern that parseTime reads, so an unchanged pick formats
        // back to the same text, e.g. "03-15 08:30".
        selectedTime = formatter.format(date);

        //初始化日期
        datePicker.init(thisYear, month - 1, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The same day-1-first order is used on each change. monthOfYear is already
                // 0-based here, so it is not shifted.
                date.setDate(1);
                date.setMonth(monthOfYear);
                date.setDate(dayOfMonth);
                selectedTime = formatter.format(date);
                notifyListener(selectedTime);
            }
        });

        // The 24-hour mode set in setupPickers lets hour 0–23 go in directly.
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                date.setHours(hourOfDay);
                date.setMinutes(minute);
                selectedTime = formatter.format(date);
                notifyListener(selectedTime);
            }
        });
    }

    private void initPopup() {
        // The background drawable is set so the window's outside-touch and dismiss settings take
        // effect. Because the window is not focusable, the activity underneath keeps focus.
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.setAnimationStyle(ResourceStyles.popup_anim);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Shows the popup at construction time, pinned to the bottom of the activity's decor view,
        // so the activity's window must already be attached.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
    }

    private void initViews() {
        contentView = activity.getLayoutInflater().inflate(LayoutRes.date_time_picker_popup, null);
        TextView confirmBtn = contentView.findViewById(IdRes.date_time_confirm);
        confirmBtn.setOnClickListener(this);
        TextView cancelBtn = contentView.findViewById(IdRes.date_time_cancel);
        cancelBtn.setOnClickListener(this);
        titleView = contentView.findViewById(IdRes.date_time_title);
        datePicker = contentView.findViewById(IdRes.date_picker);
        timePicker = contentView.findViewById(IdRes.time_picker);
        parseTime(initialTime);
        setupPickers();
    }

    /**
     * The 10 px side margins replace each picker's layout params, which are the default gaps that
     * setupPickers clears.
     */
    private void setPickerLayout(NumberPicker np) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 10, 0);//这里控制NumberPicker之间的间距
        np.setLayoutParams(params);
    }

    private void setPickerLayouts(FrameLayout frameLayout) {
        List<NumberPicker> npList = findNumberPickers(frameLayout);
        for (NumberPicker np : npList) {
            setPickerLayout(np);
        }
    }

    private void setupPickers(){
        hideYearPicker(datePicker);

        timePicker.setIs24HourView(true);

        //需要清除TimePicker和DatePicker的默认间距
        setPickerLayouts(datePicker);
        setPickerLayouts(timePicker);
    }

    /**
     * Expects "MM-dd HH:mm", e.g. "03-15 08:30" gives month 3, day 15, hour 8, minute 30. Without
     * a space, '-' or ':' the array indexing throws ArrayIndexOutOfBoundsException, and non-digits
     * throw NumberFormatException, both from the constructor.
     */
    private void parseTime(String time) {
        String[] dateAndTime = time.split(" ");
        String[] date = dateAndTime[0].split("-");
        String[] tme = dateAndTime[1].split(":");
        month = Integer.parseInt(date[0]);
        day = Integer.parseInt(date[1]);
        hour = Integer.parseInt(tme[0]);
        minute = Integer.parseInt(tme[1]);
    }

    private void notifyListener(String time) {
        if (listener != null) {
            listener.onDateTimeSelected(time);
        }
    }


    /**
     * The window is nulled only when it was showing. After that, isShowing returns false and the
     * button handlers skip dismissing.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void setListener(OnDateTimeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss a showing window first. With a listener, confirm then sends
        // selectedTime.
        int clickId = v.getId();
        if (clickId == IdRes.date_time_confirm) {
            if (listener == null) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            } else {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                notifyListener(selectedTime);
            }
        } else if (clickId == IdRes.date_time_cancel) {
            if (listener == null) {
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
            } else {
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                // 点击取消需要还原时间到初始时间
                notifyListener(initialTime);
            }
        }
    }

    public interface OnDateTimeSelectedListener {
        void onDateTimeSelected(String time);
    }

    /**
     * titleView may be null if the layout has no title view, in which case the call does nothing.
     */
    public void setTitleText(int strId) {
        if (titleView == null) {
            return;
        }
        titleView.setText(activity.getString(strId));
    }
}
