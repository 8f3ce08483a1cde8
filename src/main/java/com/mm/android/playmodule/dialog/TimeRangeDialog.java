/*
 * A bottom-anchored dialog that picks a duration from two wheels and reports it through
 * getSelectedSeconds. bindViews wires the views when the content is inflated, and setupWheels
 * fills the wheels. Each wheel's change listener updates the hour or minute string, recomputes the
 * seconds, and shows the confirm button only for a valid duration. The confirm and dismiss
 * listeners are applied only while the view is being created, so they must be set before the
 * dialog is shown.
 */
package com.mm.android.playmodule.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import app.provider.ProviderLocator;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.OnWheelChangedListener;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.ArrayWheelAdapter;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.NumericWheelAdapter;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.StyleIds;

import java.util.Locale;

public class TimeRangeDialog extends BaseDialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {

    /**
     * Upper limit of the hour values and of a valid duration: 6 when the app provider reports
     * device type 1, otherwise 24.
     */
    private int maxHours() {
        return ProviderLocator.getAppProvider().getDeviceType() == 1 ? 6 : 24;
    }

    private TextView confirmView;
    private AbstractWheel hourWheel;
    private AbstractWheel minuteWheel;
    private final String timeFormat = "%02d";
    /**
     * Selected values as two-digit strings, parsed back to numbers in getSelectedSeconds.
     */
    private String hour, minute;
    private long seconds = -1L;

    private void bindViews(View view) {
        hourWheel = view.findViewById(PlayModuleResourceIds.hourWheel);
        minuteWheel = view.findViewById(PlayModuleResourceIds.minuteWheel);
        confirmView = view.findViewById(PlayModuleResourceIds.confirmButton);
        ((TextView) view.findViewById(PlayModuleResourceIds.cancelButton)).setOnClickListener(this);
        // The confirm listener is attached only if it was set before this view was inflated.
        if (confirmListener != null) confirmView.setOnClickListener(confirmListener);
        initDefaults();
    }

    /**
     * The default of 0 hours and 30 minutes gives 1800 seconds, which passes the range check.
     */
    private void initDefaults() {
        hour = String.format(Locale.US, timeFormat, 0);//默认显示0小时
        minute = String.format(Locale.US, timeFormat, 30);//默认显示30分钟
        setupWheels();
    }

    private void setupWheels() {
        // minuteWheel lists the hour values 0 to maxHours as two-digit numbers, and its listener
        // writes hour.
        minuteWheel.setViewAdapter(new NumericWheelAdapter(ProviderLocator.getAppProvider().getAppContext(), 0, maxHours(), timeFormat));
        minuteWheel.setCyclic(true);
        minuteWheel.setInterpolator(new AnticipateOvershootInterpolator());
        minuteWheel.addChangeListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                hour = String.format(Locale.US, timeFormat, newValue);
                long delaySecond = getSelectedSeconds();
                if (confirmView != null) {
                    // A -1 or -2 result hides the confirm button and fades it to 0.3 alpha; a
                    // valid duration shows it at full alpha.
                    ClickUtils.setVisible(delaySecond != -1 && delaySecond != -2, confirmView);
                    confirmView.setAlpha(delaySecond != -1 && delaySecond != -2 ? 1f : 0.3f);
                }
            }
        });
        // Index 0 matches the default hour string "00".
        minuteWheel.setCurrentItem(Integer.valueOf(hour));

        // hourWheel offers only the minute strings "00" and "30", so durations step in half hours,
        // and it does not wrap.
        hourWheel.setViewAdapter(new ArrayWheelAdapter<>(ProviderLocator.getAppProvider().getAppContext(), new String[]{"00", "30"}));
        hourWheel.setCyclic(false);
        hourWheel.setInterpolator(new AnticipateOvershootInterpolator());
        hourWheel.addChangeListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // The adapter's item string is stored directly, so after a change on this wheel
                // minute is "00" or "30".
                minute = ((ArrayWheelAdapter<String>) wheel.getViewAdapter()).getItem(newValue);
                long delaySecond = getSelectedSeconds();
                if (confirmView != null) {
                    ClickUtils.setVisible(delaySecond != -1 && delaySecond != -2, confirmView);
                    confirmView.setAlpha(delaySecond != -1 && delaySecond != -2 ? 1f : 0.3f);
                }
            }
        });
        // Index 1 selects "30", matching the default minute.
        hourWheel.setCurrentItem(1);
    }

    @Override
    public Context getContext() {
        // Falls back to the application context when the fragment has no context of its own.
        Context context = super.getContext();
        return context == null ? ProviderLocator.getAppProvider().getAppContext() : context;
    }

    /**
     * @return -1 不合法的时间
     */
    public long getSelectedSeconds() {
        // Example: hour "02" and minute "30" give 2 * 3600 + 30 * 60 = 9000 seconds.
        long time = Long.valueOf(hour) * 60 * 60 + Long.valueOf(minute) * 60;//转换成秒
        // Zero seconds returns -1, and anything above maxHours hours returns -2. With a 24-hour
        // limit, 24:30 is 88200 > 86400 and returns -2, while exactly 24:00 is allowed.
        return time <= 0 ? -1 : time > (maxHours() * 60L * 60) ? -2 : time;//校验最小值
    }

    private View.OnClickListener confirmListener;

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    private DialogInterface.OnDismissListener dismissListener;

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onClick(View view) {
        // The cancel button only closes the dialog; nothing is reported.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the dialog theme before the dialog is created.
        setStyle(STYLE_NORMAL, StyleIds.dialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the window's size and position are set later in
        // onViewCreated.
        View sync = inflater.inflate(LayoutIds.timeRangeDialog, null);
        bindViews(sync);
        return sync;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        // A back press dismisses on the first key event only, and returning false leaves the event
        // unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
            dismissAllowingStateLoss();
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taps outside the window do not close the picker.
        getDialog().setCanceledOnTouchOutside(false);
        // The dismiss listener is applied only if it was set before the view is created.
        if (dismissListener != null) getDialog().setOnDismissListener(dismissListener);
        if (getDialog().getWindow() == null) {
            return;
        }
        // Stretches the window to full width with wrapped height and anchors it at the bottom of
        // the screen.
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(lp);
    }
}
