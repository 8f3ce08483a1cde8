/*
 * Shows a popup anchored to the bottom of the screen for picking one month, day, hour and minute
 * value, either a start time or an end time depending on mode. The constructor parses two "MM-dd
 * HH:mm" strings into int fields, inflates and sets up the pickers, seeds them and attaches their
 * listeners, then builds the PopupWindow; initDatePickers needs the parsed fields and the views
 * from bindViews, so that order is required. Picker listeners keep startTimeText and endTimeText
 * current, and time changes also push the text to TimeSelectListener at once. Confirm reports the
 * current text, while cancel reports the untouched original string.
 */
package com.mm.android.olddevicemodule.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import app.olddevice.res.values.IdRes;
import app.olddevice.res.values.LayoutRes;
import app.olddevice.res.values.StringRes;
import app.olddevice.res.values.ThemeRes;

import com.mm.android.mobilecommon.utils.DateUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the click listener for both buttons; onClick tells them apart by view id.
 */
public class DateTimePopup implements View.OnClickListener {

    //实体对象
    private Activity activity; //Activity
    /**
     * dismissPopup sets this to null after dismissing a showing window, which is why
     * isPopupShowing and onClick check for null.
     */
    private PopupWindow popupWindow = null; //窗口
    private View popupView; //弹窗视图
    private LayoutInflater layoutInflater = null; //视图工厂引擎
    public TextView okButton; //确定
    public TextView cancelButton; //取消
    /**
     * Any value other than 1 or 2 makes show hide both sections and leave the hint unset, and
     * makes both notify methods do nothing.
     */
    private int mode; //模式：1 开始时间，2 结束时间
    private TimeSelectListener listener;
    public TextView hintText; //提示文字
    /**
     * Kept unparsed so that cancel can hand the listener exactly what was passed in; it must
     * follow the "MM-dd HH:mm" shape that parseTimes expects.
     */
    private String startTime; //开始时间
    private String endTime; //结束时间
    /**
     * Set from the parsed fields in initDatePickers, then rewritten by the picker listeners in
     * "MM-dd HH:mm" form; confirm reports this value.
     */
    private String startTimeText; //选择开始时间
    private String endTimeText; //选择结束时间
    private LinearLayout startLayout;
    private LinearLayout endLayout;
    DatePicker startDatePicker;
    TimePicker startTimePicker;
    DatePicker endDatePicker;
    TimePicker endTimePicker;
    /**
     * Holds the 1-based month from the text, so it is reduced by one before Date.setMonth and
     * DatePicker.init, which are 0-based.
     */
    private int startMonth; //开始时间的月
    private int startDay; //开始时间的日
    private int startHour; //开始时间的小时
    private int startMinute; //开始时间的分钟
    private int endMonth; //结束时间的月
    private int endDay; //结束时间的日
    private int endHour; //结束时间的小时
    private int endMinute; //结束时间的分钟

    //构造方法
    public DateTimePopup(Activity activity, String startTime, String endTime, int mode) {
        this.activity = activity;
        this.startTime = startTime;
        this.endTime = endTime;
        this.mode = mode;
        // Must come first, because it inflates the pickers and fills the int fields that
        // initDatePickers reads.
        this.bindViews();
        this.initDatePickers();
        // Wraps the popupView created by bindViews.
        this.initPopupWindow();
    }

    //找出NumberPicker
    private List<NumberPicker> findNumberPickers(ViewGroup group) {
        // Searches depth-first and returns an empty list for a null group. Only LinearLayout
        // children are searched further; other ViewGroup types are skipped.
        List<NumberPicker> childs = new ArrayList();
        if (group != null) {
            for (int i = 0; i < group.getChildCount(); ++i) {
                View child = group.getChildAt(i);
                if (child instanceof NumberPicker) {
                    childs.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = this.findNumberPickers((ViewGroup) child);
                    // The first nested LinearLayout that holds pickers wins: its list is returned
                    // at once, and pickers already collected at this level, along with later
                    // siblings, are dropped.
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return childs;
    }

    //隐藏年份
    private void hideYearPicker(DatePicker datePicker) {
        Class<?> dpClass = datePicker.getClass();
        Field datePickerFields = null;
        try {
            //获取 SDK 版本号
            int SDK_INT = Build.VERSION.SDK_INT;
            //5.0
            if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and above the year spinner is found by its framework id name;
                // getIdentifier returns 0 when no such id exists, and then nothing is hidden.
                int daySpinnerId = Resources.getSystem().getIdentifier("year", "id", "android");
                if (daySpinnerId != 0) {
                    // findViewById returns null when this picker's current layout has no view with
                    // that id, so the null check is needed.
                    View yearSpinner = datePicker.findViewById(daySpinnerId);
                    if (yearSpinner != null) {
                        yearSpinner.setVisibility(View.GONE);
                    }
                }
            } else {
                // Below API 21 the spinner is reached through a private field whose name depends
                // on the release; a missing field throws NoSuchFieldException, which is caught
                // below.
                if (SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    //4.0
                    datePickerFields = dpClass.getDeclaredField("mYearSpinner");
                } else {
                    //4.0以下
                    datePickerFields = dpClass.getDeclaredField("mYearPicker");
                }
                if (datePickerFields == null) {
                    return;
                }
                // Lets get read the private field.
                datePickerFields.setAccessible(true);
                View datePickerView = (View) datePickerFields.get(datePicker);
                datePickerView.setVisibility(View.GONE);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    //初始化日期和时间拾取器
    private void initDatePickers() {
        //初始化开始日期和时间拾取器
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // A new Date starts at the current moment, so the year and seconds come from now. The
        // listeners below capture this Date and change it in place. Example: "03-15 08:05" gives
        // setMonth(2), setDate(15), setHours(8) and setMinutes(5), and it formats back to "03-15
        // 08:05".
        final Date startDate = new Date();
        startDate.setMonth(this.startMonth - 1);
        startDate.setDate(this.startDay);
        startDate.setHours(this.startHour);
        startDate.setMinutes(this.startMinute);
        final SimpleDateFormat startFormat = DateUtils.getSimpleDateFormat("MM-dd HH:mm");
        this.startTimeText = startFormat.format(startDate);
        // The year is the current one because the text holds no year; with the year spinner
        // hidden, only month and day can change. The month is 0-based, so startMonth 3 becomes 2.
        this.startDatePicker.init(
                year,
                this.startMonth - 1,
                this.startDay,
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // A date change updates the text but does not notify the listener; only
                        // time changes and the buttons call back.
                        startDate.setMonth(monthOfYear);
                        startDate.setDate(dayOfMonth);
                        String userChooseTime = startFormat.format(startDate);
                        DateTimePopup.this.startTimeText = userChooseTime;
                    }
                }
        );

        // Hour and minute are set before the listener is attached, so these starting values don't
        // trigger a notification.
        this.startTimePicker.setCurrentHour(this.startHour);
        this.startTimePicker.setCurrentMinute(this.startMinute);
        this.startTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                startDate.setHours(hourOfDay);
                startDate.setMinutes(minute);
                String timeText = startFormat.format(startDate);
                DateTimePopup.this.startTimeText = timeText;
                // Each time change reaches the listener right away, which is why cancel has to
                // report the original string afterwards.
                DateTimePopup.this.notifyCurrentTime();
            }
        });

        //初始化结束日期和时间拾取器
        final Date endDate = new Date();
        endDate.setMonth(this.endMonth - 1);
        endDate.setDate(this.endDay);
        endDate.setHours(this.endHour);
        endDate.setMinutes(this.endMinute);
        final SimpleDateFormat endFormat = DateUtils.getSimpleDateFormat("MM-dd HH:mm");
        this.endTimeText = endFormat.format(endDate);
        this.endDatePicker.init(
                year,
                this.endMonth - 1,
                this.endDay, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        endDate.setMonth(monthOfYear);
                        endDate.setDate(dayOfMonth);
                        String userChooseTime = endFormat.format(endDate);
                        DateTimePopup.this.endTimeText = userChooseTime;
                    }
                }
        );

        this.endTimePicker.setCurrentHour(this.endHour);
        this.endTimePicker.setCurrentMinute(this.endMinute);
        this.endTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                endDate.setHours(hourOfDay);
                endDate.setMinutes(minute);
                String timeText = endFormat.format(endDate);
                DateTimePopup.this.endTimeText = timeText;
                DateTimePopup.this.notifyCurrentTime();
            }
        });

    }

    //初始化弹窗
    private void initPopupWindow() {
        // Fills the width and wraps its content in height; show places it at the bottom.
        this.popupWindow = new PopupWindow(this.popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow.setTouchable(true);
        // Outside touches don't close it; it closes through the buttons or dismissPopup.
        this.popupWindow.setOutsideTouchable(false);
        this.popupWindow.setFocusable(false);
        this.popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.popupWindow.setAnimationStyle(ThemeRes.popup_animation);
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DateTimePopup.this.popupWindow.dismiss();
            }
        });
    }

    //绑定视图
    private void bindViews() {
        // Both buttons, the hint, the four pickers and the two section layouts come from this
        // inflated popupView.
        this.layoutInflater = this.activity.getLayoutInflater();
        this.popupView = this.layoutInflater.inflate(LayoutRes.time_picker_popup, null);
        this.okButton = this.popupView.findViewById(IdRes.confirm_button);
        this.okButton.setOnClickListener(this);
        this.cancelButton = this.popupView.findViewById(IdRes.cancel_button);
        this.cancelButton.setOnClickListener(this);
        this.hintText = this.popupView.findViewById(IdRes.hint_text);
        this.startDatePicker = this.popupView.findViewById(IdRes.start_date_picker);
        this.startTimePicker = this.popupView.findViewById(IdRes.start_time_picker);
        this.endDatePicker = this.popupView.findViewById(IdRes.end_date_picker);
        this.endTimePicker = this.popupView.findViewById(IdRes.end_time_picker);
        this.startLayout = this.popupView.findViewById(IdRes.start_picker_layout);
        this.endLayout = this.popupView.findViewById(IdRes.end_picker_layout);
        // Parsing happens here, so a malformed time string throws from the constructor before any
        // picker is seeded.
        this.parseTimes(this.startTime, this.endTime);
        this.setupPickers();
    }

    //应用布局到拾取器
    private void applyPickerLayout(NumberPicker numberPicker) {
        LinearLayout.LayoutParams numberPickerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margins are raw pixels, 10 on the left and 10 on the right, not density-scaled
        // units.
        numberPickerParams.setMargins(10, 0, 10, 0);
        numberPicker.setLayoutParams(numberPickerParams);
    }

    //应用布局到frameLayout
    private void applyLayoutToPickers(FrameLayout frameLayout) {
        // DatePicker and TimePicker both extend FrameLayout, which is why setupPickers can pass
        // them here.
        List<NumberPicker> pickers = this.findNumberPickers(frameLayout);
        Iterator<NumberPicker> iterator = pickers.iterator();
        while (iterator.hasNext()) {
            this.applyPickerLayout(iterator.next());
        }
    }

    //设置日期拾取器
    private void setupPickers() {
        //隐藏拾取器的年份拾取器
        this.hideYearPicker(this.startDatePicker);
        this.hideYearPicker(this.endDatePicker);
        //设置24小时制模式
        this.startTimePicker.setIs24HourView(true);
        this.endTimePicker.setIs24HourView(true);
        //布局startDatePicker
        this.applyLayoutToPickers(this.startDatePicker);
        //布局startTimePicker
        this.applyLayoutToPickers(this.startTimePicker);
        //布局endDatePicker
        this.applyLayoutToPickers(this.endDatePicker);
        //布局endTimePicker
        this.applyLayoutToPickers(this.endTimePicker);
    }

    //转换时间
    private void parseTimes(String startTime, String endTime) {
        //以空格作为分隔符分割日期时间文本
        String[] st = startTime.split(" ");
        // Example: "03-15 08:05" splits into "03-15" and "08:05", which gives month 3, day 15,
        // hour 8 and minute 5; parseInt accepts the leading zeros. A string without a space or a
        // separator throws ArrayIndexOutOfBoundsException, non-digits throw NumberFormatException,
        // and values are not range-checked.
        String[] sd = st[0].split("-"); //分割日期
        String[] hm = st[1].split(":"); //分割时间
        this.startMonth = Integer.parseInt(sd[0]);
        this.startDay = Integer.parseInt(sd[1]);
        this.startHour = Integer.parseInt(hm[0]);
        this.startMinute = Integer.parseInt(hm[1]);
        //以空格作为分隔符分割日期时间文本
        String[] et = endTime.split(" ");
        String[] ed = et[0].split("-"); //分割日期
        String[] em = et[1].split(":"); //分割时间
        this.endMonth = Integer.parseInt(ed[0]);
        this.endDay = Integer.parseInt(ed[1]);
        this.endHour = Integer.parseInt(em[0]);
        this.endMinute = Integer.parseInt(em[1]);
    }

    //通知原始时间
    private void notifyOriginalTime() {
        // Reports the original constructor string with its mode number; only the cancel path calls
        // this.
        if (this.mode == 1) {
            if (this.listener == null) {
                return;
            }
            this.listener.onTimeSelected(this.startTime, 1);
        } else if (this.mode == 2) {
            if (this.listener == null) {
                return;
            }
            this.listener.onTimeSelected(this.endTime, 2);
        }
    }

    //通知当前时间
    private void notifyCurrentTime() {
        // Reports the latest picker text for the active mode; called on time changes and on
        // confirm.
        if (this.mode == 1) {
            if (this.listener == null) {
                return;
            }
            this.listener.onTimeSelected(this.startTimeText, 1);
        } else if (this.mode == 2) {
            if (this.listener == null) {
                return;
            }
            this.listener.onTimeSelected(this.endTimeText, 2);
        }
    }

    //取消弹窗
    public void dismissPopup() {
        if (this.popupWindow == null) {
            return;
        }
        // A window that isn't showing is kept. Once a showing window is dismissed, the reference
        // is dropped and isPopupShowing then returns false.
        if (this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
            this.popupWindow = null;
        }
    }

    //判断弹窗是否可见
    public boolean isPopupShowing() {
        if (this.popupWindow == null) {
            return false;
        }
        return this.popupWindow.isShowing();
    }

    //设置监听器
    public void setListener(TimeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 时间选择监听器
     */
    interface TimeSelectListener {
        /**
         * time is "MM-dd HH:mm" text, either the picker text or the original string, and
         * timeSetting is the mode, 1 for start or 2 for end.
         */
        public void onTimeSelected(String time, int timeSetting);
    }

    /**
     * 实现OnClickListener接口方法
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Confirm closes the popup first, then reports the current picker text; it reports even if
        // the popup was not showing.
        if (id == IdRes.confirm_button) {
            if (this.listener == null) {
                if (this.popupWindow != null && this.popupWindow.isShowing()) {
                    this.popupWindow.dismiss();
                }
                return;
            }
            if (this.popupWindow != null && this.popupWindow.isShowing()) {
                this.popupWindow.dismiss();
            }
            this.notifyCurrentTime();
        } else if (id == IdRes.cancel_button) {
            if (this.listener == null) {
                if (this.popupWindow != null && this.popupWindow.isShowing()) {
                    this.popupWindow.dismiss();
                }
                return;
            }
            // Cancel reports only if the popup was showing. It sends the original string so that
            // any value already pushed by time changes is replaced.
            if (this.popupWindow != null && this.popupWindow.isShowing()) {
                this.popupWindow.dismiss();
                this.notifyOriginalTime();
            }
        }
    }

    /**
     * 显示
     */
    public void show(View rootView) {
        // The mode selects which section is visible and which hint is shown.
        if (1 == this.mode) {
            this.startLayout.setVisibility(View.VISIBLE);
            this.endLayout.setVisibility(View.GONE);
            this.hintText.setText(this.activity.getString(StringRes.start_time_hint));
        } else if (2 == this.mode) {
            this.startLayout.setVisibility(View.GONE);
            this.endLayout.setVisibility(View.VISIBLE);
            this.hintText.setText(this.activity.getString(StringRes.end_time_hint));
        } else {
            this.startLayout.setVisibility(View.GONE);
            this.endLayout.setVisibility(View.GONE);
        }
        // rootView only supplies the window to attach to; the popup sits at the bottom with no
        // offset.
        this.popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

}
