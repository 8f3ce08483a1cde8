/*
 * Bottom-anchored dialog with a cyclic wheel of day counts from 1 to 90. onCreateView builds the
 * values before setting up the wheel, which starts on the STAY_TIME argument. Each wheel change
 * updates selectedIndex. Confirming reports the selected value to the listener, which must dismiss
 * the dialog, while cancel closes it directly.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.ResourceStyles;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.OnWheelChangedListener;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

public class StayTimeDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener {


    public TextView titleText;
    public TextView confirmButton;
    public TextView cancelButton;
    public AbstractWheel wheel;

    /**
     * Index into timeValues of the current wheel item. Confirm reads the value at this index.
     */
    private int selectedIndex = 0;
    private OnStayTimeListener listener;


    private String[] timeValues;
    /**
     * Returns the index of an exact string match, or 0 (the value "1") when nothing matches, as
     * with "91".
     */
    private int indexOfValue(String value) {
        for (int i = 0; i < timeValues.length; i++) {
            if (TextUtils.equals(timeValues[i], value)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Entry i holds i+1, so index 0 is "1" and index 89 is "90".
     */
    private void fillTimeValues() {
        timeValues = new String[90];
        for (int i = 0; i < timeValues.length; i++) {
            timeValues[i] = String.valueOf(i + 1);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);//触摸屏幕空白的地方不关闭dialog

        Window window = getDialog().getWindow();

        // Full width and wrapped height with bottom gravity make the dialog sit like a bottom
        // sheet.
        WindowManager.LayoutParams parames = window.getAttributes();
        parames.width = WindowManager.LayoutParams.MATCH_PARENT;
        parames.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 对齐底部
        parames.gravity = Gravity.BOTTOM;
        window.setAttributes(parames);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.stay_time_select_dialog, container,false);
        // timeValues must exist before setupWheel builds the adapter from it.
        fillTimeValues();
        bindViews(view);
        setupWheel();
        return view;
    }

    private void bindViews(View view) {
        titleText = view.findViewById(IdRes.k5_stay_title);
        titleText.setText(StringRes.stay_time_dialog_title);

        confirmButton = view.findViewById(IdRes.btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick(v);
            }
        });
        cancelButton = view.findViewById(IdRes.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick(v);
            }
        });
        wheel = view.findViewById(IdRes.lc_wheel_hour);
    }

    private void setupWheel() {
        AbstractWheelTextAdapter holderAdapter = new ArrayWheelAdapter<String>(getBaseActivity(), timeValues);
        holderAdapter.setItemResource(LayoutRes.lc_stay_wheel_text_centered);
        holderAdapter.setItemTextResource(IdRes.lc_time_text);
        wheel.setViewAdapter(holderAdapter);
        // The wheel is cyclic, so scrolling past 90 wraps back to 1.
        wheel.setCyclic(true);
        wheel.setInterpolator(new AnticipateOvershootInterpolator());
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                selectedIndex = newValue;
            }
        });
        Bundle args = getArguments();
        if (args != null) {
            // Without the key the wheel aims at 30. Without any arguments it stays at its first
            // item.
            int stayTime = args.getInt("STAY_TIME", 30);
            int index = indexOfValue(String.valueOf(stayTime));
            wheel.setCurrentItem(index);
        }
    }

    public void onCancelClick(View v) {
        dismiss();
    }

    /**
     * Does not dismiss the dialog, and without a listener the tap has no effect.
     */
    public void onConfirmClick(View v) {
        if (listener != null) {
            listener.onStayTimeSelected(Integer.parseInt(timeValues[selectedIndex]));
        }
    }

    interface OnStayTimeListener {
        void onStayTimeSelected(int time);
    }

    public void setOnStayTimeListener(OnStayTimeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so that it applies before the dialog is built.
        setStyle(STYLE_NORMAL, ResourceStyles.custom_dialog_style);
    }
    /**
     * Dismisses only on the first back event and ignores auto-repeats from a held key. Returning
     * false leaves the event unconsumed.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // 处理手机的back按键
        int repeatCount = event.getRepeatCount();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (repeatCount == 0) {
                    dismissAllowingStateLoss();
                }
                break;
        }
        return false;
    }
}
