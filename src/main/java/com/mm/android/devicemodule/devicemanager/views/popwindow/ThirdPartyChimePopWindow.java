/*
 * Bottom popup around a given NumberPicker and confirm button. Confirming closes the popup and
 * reports the picker's value to the listener. setCurrentCount presets the picker within its own
 * range.
 */
package com.mm.android.devicemodule.devicemanager.views.popwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.NumberPicker;

import com.mm.android.mobilecommon.base.BasePopupWindow;

/**
 * Bottom sheet for the number of third-party (mechanical) chimes wired to a doorbell; the
 * confirmed number goes to the listener.
 */
public class ThirdPartyChimePopWindow extends BasePopupWindow {

    public interface OnChimeSelectListener {
        void onChimeSelect(int selectedCount);
    }

    private final NumberPicker picker;
    private OnChimeSelectListener listener;

    public ThirdPartyChimePopWindow(View contentView, int width, int height, NumberPicker picker, View confirmButton) {
        super(contentView, width, height);
        this.picker = picker;
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, then the value is read; the picker keeps its value after the
                // popup closes.
                dismiss();
                if (listener != null) {
                    listener.onChimeSelect(ThirdPartyChimePopWindow.this.picker.getValue());
                }
            }
        });
    }

    public void setCurrentCount(int count) {
        // Clamps into the picker's min and max. With the factory's range of 0 to 8, 12 becomes 8
        // and -1 becomes 0.
        picker.setValue(Math.max(picker.getMinValue(), Math.min(picker.getMaxValue(), count)));
    }

    public void setOnChimeSelectListener(OnChimeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
