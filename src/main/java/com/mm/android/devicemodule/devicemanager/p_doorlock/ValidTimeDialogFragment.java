package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Bottom dialog with a cyclic wheel of "1".."90" plus an unlimited entry. The pick is reported to
 * OnValidTimeListener as 1..90, or -1 for unlimited.
 */
public class ValidTimeDialogFragment extends BaseDialogFragment implements DialogInterface.OnKeyListener {
    private final String format = "%02d";
    public TextView confirmButton;
    public TextView cancelButton;
    public AbstractWheel timeWheel;
    private String[] timeValues;
    private OnValidTimeListener listener;
    private int selectedIndex = 0;

    public ValidTimeDialogFragment() {}

    interface OnValidTimeListener {
        void onValidTimeSelected(int value, BaseDialogFragment fragemnt);
    }

    // 返回从1开始的序号，最后一项返回-1，未找到返回0
    private int findValueIndex(String time) {
        int index = 0;
        // The unlimited label is checked first, so it yields -1 rather than its position 91.
        if (TextUtils.equals(time, getResources().getString(StringRes.valid_time_unlimited))) {
            return -1;
        }

        while (index < timeValues.length) {
            if (TextUtils.equals(timeValues[index], time)) {
                return index + 1;
            }
            index++;
        }
        return 0;
    }

    private void initTimeValues() {
        // 91 entries. Indices 0..89 hold "1".."90", e.g. index 29 holds "30", and index 90 holds
        // the unlimited label.
        timeValues = new String[91];
        int index = 0;
        while (index < timeValues.length) {
            timeValues[index] = String.valueOf(index + 1);
            if (index == 90) {
                timeValues[index] = getResources().getString(StringRes.valid_time_unlimited);
            }
            index++;
        }
    }

    private void bindViews(View rootView) {
        confirmButton = ((TextView) rootView.findViewById(IdRes.valid_time_confirm));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onConfirmClick(v);
            }
        });
        cancelButton = ((TextView) rootView.findViewById(IdRes.valid_time_cancel));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onCancelClick(v);
            }
        });
        timeWheel = rootView.findViewById(IdRes.valid_time_wheel);
        TextView title = rootView.findViewById(IdRes.valid_time_title);
        title.setText(StringRes.valid_time_dialog_title);
    }

    private void setupWheel() {

        AbstractWheelTextAdapter wheelAdapter = new ArrayWheelAdapter<String>(getActivity(),
                timeValues) {
            @Override
            public View getItem(int index, View convertView, ViewGroup parent) {
                View view = super.getItem(index, convertView, parent);
                if (view == null) {
                    return view;
                }
                try {
                    View tView = view.findViewById(IdRes.wheel_item_divider);
                    // On the last row the divider is hidden. The catch covers item layouts that
                    // lack the divider id.
                    if (index == timeValues.length - 1) {
                        tView.setVisibility(View.GONE);
                    } else {
                        tView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return view;
            };
        };

        wheelAdapter.setItemResource(LayoutRes.valid_time_wheel_item);
        wheelAdapter.setItemTextResource(IdRes.wheel_item_text);

        timeWheel.setViewAdapter(wheelAdapter);
        timeWheel.setCyclic(true);
        timeWheel.setInterpolator(new AnticipateOvershootInterpolator());
        timeWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // selectedIndex stays 0, i.e. "1", unless the wheel reports a change.
                selectedIndex = newValue;
            }
        });


        Bundle bundle = getArguments();
        if (bundle != null) {
            // The stored value is 1-based, with -1 for unlimited. 30 becomes item 29; -1 or a
            // missing value becomes 91, i.e. item 90, unlimited.
            int validTime = bundle.getInt("VALIDE_TIME", 91);
            if (validTime == -1) validTime = 91;
            timeWheel.setCurrentItem(validTime - 1);
        }

    }

    public void onCancelClick(View v) {
        dismiss();
    }

    public void onConfirmClick(View v) {
        if (listener != null) {
            // Maps the position back through the label, e.g. position 29 gives "30" and then 30,
            // and position 90 gives -1. Without a listener the dialog stays open.
            listener.onValidTimeSelected(findValueIndex(timeValues[this.selectedIndex]), this);
            dismiss();
        }
    }

    public void setOnValidTimeListener(OnValidTimeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, ResourceStyles.bottom_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.dialog_valid_time, container, false);

        // timeValues must be filled before setupWheel builds the adapter from it.
        initTimeValues();
        bindViews(rootView);
        setupWheel();
        return rootView;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first back event dismisses. Returning false still lets the dialog
                // handle the key.
                if (event.getRepeatCount() == 0) {
                    dismissAllowingStateLoss();
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Done here because the dialog window exists by now. It is made full width at the bottom,
        // and touches outside do not cancel it.
        getDialog().setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = this.getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        this.getDialog().getWindow().setAttributes(params);
    }
}
