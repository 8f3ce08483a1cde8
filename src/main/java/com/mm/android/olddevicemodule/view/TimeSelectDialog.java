/*
 * Keeps five number pickers for one summer time boundary and shows them in a popup at the bottom
 * of the screen. The constructor picks the start or end text by mode, remembers it and loads it
 * into the pickers. show builds the popup around the same pickers, and its buttons close the popup
 * before reporting either the remembered text or the pickers' current values, always with the
 * mode. The pickers outlive each popup, so show can be called again and keeps the values last
 * picked.
 */
package com.mm.android.olddevicemodule.view;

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

import java.util.Locale;

/**
 * Picks a summer time boundary given by week: month, week of the month (1-5), day of the week
 * (0 = Sunday) and time, as "MM-W-D HH:mm". Mode 1 edits the start time, 2 the end time; the
 * listener gets the picked text with the mode. Cancel reports the time it started with.
 */
public class TimeSelectDialog {

    public interface TimeSelectListener {
        void updateTimeText(String time, int timeSetting);
    }

    private final Activity activity;
    private final int mode;
    private final String originalTime;
    private final NumberPicker month;
    private final NumberPicker week;
    private final NumberPicker day;
    private final NumberPicker hour;
    private final NumberPicker minute;
    private PopupWindow popupWindow;
    private TimeSelectListener listener;

    public TimeSelectDialog(Activity activity, String startTime, String endTime, int mode) {
        this.activity = activity;
        this.mode = mode;
        // Any mode other than 2 edits the start time.
        this.originalTime = mode == 2 ? endTime : startTime;
        month = picker(1, 12);
        week = picker(1, 5);
        day = picker(0, 6);
        hour = picker(0, 23);
        minute = picker(0, 59);
        parse(originalTime);
    }

    private NumberPicker picker(int min, int max) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        return picker;
    }

    /** Reads "MM-W-D HH:mm"; other text leaves the pickers at their lowest values. */
    private void parse(String time) {
        if (time == null) {
            return;
        }
        try {
            // Splitting on dash, space and colon yields five numbers: "03-5-0 02:00" gives month
            // 3, week 5, day 0, hour 2, minute 0. A missing part or a non-number throws, and the
            // catch swallows it, keeping the values set before the failure.
            String[] parts = time.trim().split("[- :]");
            month.setValue(Integer.parseInt(parts[0]));
            week.setValue(Integer.parseInt(parts[1]));
            day.setValue(Integer.parseInt(parts[2]));
            hour.setValue(Integer.parseInt(parts[3]));
            minute.setValue(Integer.parseInt(parts[4]));
        } catch (RuntimeException ignored) {
        }
    }

    private String selectedTime() {
        // Formats the pickers back into the same layout, with month, hour and minute zero-padded:
        // month 3, week 5, day 0 and 2:00 give "03-5-0 02:00", the same text that parses into
        // them.
        return String.format(Locale.US, "%02d-%d-%d %02d:%02d", month.getValue(), week.getValue(), day.getValue(),
                hour.getValue(), minute.getValue());
    }

    public void setListener(TimeSelectListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        LinearLayout pickers = new LinearLayout(activity);
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        pickers.setGravity(Gravity.CENTER);
        for (NumberPicker picker : new NumberPicker[]{month, week, day, hour, minute}) {
            // A view can have only one parent, so a picker still held by an earlier popup's layout
            // is detached before it is added again.
            if (picker.getParent() != null) {
                ((ViewGroup) picker.getParent()).removeView(picker);
            }
            pickers.addView(picker);
        }
        Button cancel = new Button(activity);
        cancel.setText(android.R.string.cancel);
        Button confirm = new Button(activity);
        confirm.setText(android.R.string.ok);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.addView(cancel);
        buttons.addView(confirm);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.addView(buttons);
        content.addView(pickers);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // Cancel reports the text the dialog was created with, which is null when that
                    // time was null.
                    listener.updateTimeText(originalTime, mode);
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.updateTimeText(selectedTime(), mode);
                }
            }
        });

        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // The field is cleared even when the popup was already closed, so isShowing reports false
        // until show runs again.
        popupWindow = null;
    }
}
