/*
 * The constructor builds the whole popup in code and shows it at the bottom of the activity's
 * decor view right away, so callers only create it and then set the title and listener. The month,
 * week and day pickers show the text arrays by index, and the hour picker runs from 0 to 23.
 * select turns the starting text into picker indices before the window is made, and getChoice
 * turns the indices back into text when OK is tapped. A touch outside closes the popup without
 * calling the listener.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Locale;

/**
 * Bottom popup picking a daylight-saving switch by week: month, week of the month, weekday and
 * hour, written like "Nov 1st Sun 02:00". It opens on the given value when that can be read.
 */
public class ChoicePopup {

    /**
     * Called once for each OK tap, after the popup has closed.
     */
    public interface OnChoiceSelectedListener {
        void onChoiceSelected(String choice);
    }

    /**
     * Each array's index is its picker's value, and both select and getChoice rely on that order:
     * "Nov" is 10.
     */
    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * Five entries, so weekPicker runs from 0 to 4.
     */
    private static final String[] WEEKS = {"1st", "2nd", "3rd", "4th", "Last"};
    private static final String[] DAYS = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    private final Activity activity;
    private final PopupWindow popupWindow;
    private final TextView titleView;
    private final NumberPicker monthPicker;
    private final NumberPicker weekPicker;
    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private OnChoiceSelectedListener listener;

    public ChoicePopup(Activity activity, String initialChoice) {
        this.activity = activity;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        content.addView(titleView);
        LinearLayout pickers = new LinearLayout(activity);
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        monthPicker = picker(MONTHS);
        weekPicker = picker(WEEKS);
        dayPicker = picker(DAYS);
        hourPicker = new NumberPicker(activity);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        pickers.addView(monthPicker);
        pickers.addView(weekPicker);
        pickers.addView(dayPicker);
        pickers.addView(hourPicker);
        content.addView(pickers);
        Button confirm = new Button(activity);
        confirm.setText(android.R.string.ok);
        content.addView(confirm);
        // Initial values are set before the window is built and shown, so the popup opens already
        // on them.
        select(initialChoice);
        // Focusable with a background and outside touch on, so a touch outside the popup dismisses
        // it.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pickers keep their values after dismiss, so getChoice still reads them.
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onChoiceSelected(getChoice());
                }
            }
        });
        // Shown from the constructor, so the activity's window must already be attached when a
        // ChoicePopup is created.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private NumberPicker picker(String[] values) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(0);
        // The maximum is length minus 1, so values map one to one to indices: MONTHS gives 0 to
        // 11.
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        return picker;
    }

    /**
     * Reads a value like "Nov 1st Sun 02:00"; parts that cannot be read keep the pickers' values.
     */
    private void select(String choice) {
        if (choice == null) {
            return;
        }
        // Splits on runs of whitespace: "Nov 1st Sun 02:00" gives month 10, week 0, day 0 and hour
        // 2.
        String[] parts = choice.trim().split("\\s+");
        if (parts.length > 0 && Arrays.asList(MONTHS).contains(parts[0])) {
            monthPicker.setValue(Arrays.asList(MONTHS).indexOf(parts[0]));
        }
        if (parts.length > 1 && Arrays.asList(WEEKS).contains(parts[1])) {
            weekPicker.setValue(Arrays.asList(WEEKS).indexOf(parts[1]));
        }
        if (parts.length > 2 && Arrays.asList(DAYS).contains(parts[2])) {
            dayPicker.setValue(Arrays.asList(DAYS).indexOf(parts[2]));
        }
        // The hour part needs one or two digits, a colon and two more digits, with anything after
        // them allowed; the minutes are dropped because the picker only holds hours.
        if (parts.length > 3 && parts[3].matches("\\d{1,2}:\\d{2}.*")) {
            // The hour is the text before the colon: "7:30" gives 7.
            hourPicker.setValue(Integer.parseInt(parts[3].substring(0, parts[3].indexOf(':'))));
        }
    }

    private String getChoice() {
        // Minutes are always 00, and Locale.US keeps the digits ASCII: values 10, 0, 0, 2 give
        // "Nov 1st Sun 02:00".
        return String.format(Locale.US, "%s %s %s %02d:00", MONTHS[monthPicker.getValue()],
                WEEKS[weekPicker.getValue()], DAYS[dayPicker.getValue()], hourPicker.getValue());
    }

    public void setTitleText(int resId) {
        titleView.setText(resId);
    }

    public void setListener(OnChoiceSelectedListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
