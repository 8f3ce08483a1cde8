/*
 * Lets the user pick one string from a wheel in a dialog anchored to the bottom of the screen, and
 * exposes the chosen position through getSelectedIndex. onCreateView inflates the layout, and
 * bindViews then finds the views, wires the cancel and confirm buttons, and reads the arguments
 * that fill the title, description and wheel. The wheel's change listener keeps selectedIndex
 * current, so the confirm listener set through setConfirmListener can read it when clicked.
 */
package com.mm.android.mobilecommon.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import app.resource.LayoutIds;
import app.resource.StyleIds;
import app.resource.ViewIds;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.AbstractWheel;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.OnWheelChangedListener;
import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

@Deprecated
public class WheelSelectDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener {

    private TextView titleView;

    private TextView messageView;

    private TextView confirmButton;

    private AbstractWheel wheel;

    private String[] items;

    /**
     * A position in the sorted item list, not a key of the source map; -1 means no starting
     * selection was supplied.
     */
    private int selectedIndex;

    private View.OnClickListener confirmListener;

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments == null)
            return;
        // commonSourceInfo must be a TreeMap, so entries arrive sorted by key and the wheel shows
        // them in that order.
        TreeMap<Integer, String> data = (TreeMap) arguments.getSerializable("commonSourceInfo");
        this.selectedIndex = arguments.getInt("commonCurrentSelectedIndex", -1);
        String description = arguments.getString("commonSelectDialogDescription", "");
        // Without data or a starting index, the wheel gets no adapter and the title and
        // description keep their layout text.
        if (data != null && data.size() != 0 && this.selectedIndex != -1) {
            String title = arguments.getString("commonSelectDialogTitle", "");
            // Keys only fix the order: for {5="Low", 10="High"} the items become ["Low","High"],
            // and a starting index of 1 selects "High", not key 1.
            List<Integer> valueList = new ArrayList<Integer>(data.keySet());
            this.items = new String[valueList.size()];
            for (int i = 0; i < valueList.size(); i++) {
                int value = valueList.get(i);
                // An entry whose value is null leaves a null item at that position.
                if (data.get(value) != null)
                    this.items[i] = data.get(value);
            }
            this.titleView.setText(title);
            this.messageView.setText(description);
            setupWheel();
        }
    }

    private void setupWheel() {
        this.wheel.setViewAdapter(new ArrayWheelAdapter<>(getActivity(), this.items, LayoutIds.wheel_item, ViewIds.wheel_item_text));
        // A non-cyclic wheel stops at the first and last item instead of wrapping around.
        this.wheel.setCyclic(false);
        this.wheel.setInterpolator(new AnticipateOvershootInterpolator());
        this.wheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                WheelSelectDialog.this.selectedIndex = newValue;
            }
        });
        // The start position comes from the arguments, and the listener added above stores each
        // later move in selectedIndex.
        this.wheel.setCurrentItem(this.selectedIndex);
    }

    private void bindViews(View rootView) {
        this.titleView = rootView.findViewById(ViewIds.select_title);
        this.wheel = rootView.findViewById(ViewIds.select_wheel);
        this.messageView = rootView.findViewById(ViewIds.select_description);
        this.confirmButton = rootView.findViewById(ViewIds.select_confirm);
        ((TextView) rootView.findViewById(ViewIds.select_cancel)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WheelSelectDialog.this.dismiss();
            }
        });
        // The confirm listener is attached here, so setConfirmListener must be called before the
        // view is created; a later call does not reach the button.
        this.confirmButton.setOnClickListener(this.confirmListener);
        // Runs after the views are found, because it writes the title, description and wheel.
        readArguments();
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, StyleIds.common_dialog);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.select_dialog, null);
        bindViews(root);
        return root;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Both branches return false, so the back key is not consumed even after this dismisses
        // the dialog; dismissAllowingStateLoss avoids an exception if the state has already been
        // saved.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getRepeatCount() == 0) {
            dismissAllowingStateLoss();
            return false;
        }
        return false;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Touching outside the window cancels the dialog.
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        if (window != null) {
            // Removing the window's default background leaves only the inflated layout drawn.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The width fills the screen, the height wraps the content, and the window sits at
            // the bottom.
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.BOTTOM;
            getDialog().getWindow().setAttributes(attributes);
        }
    }
}
