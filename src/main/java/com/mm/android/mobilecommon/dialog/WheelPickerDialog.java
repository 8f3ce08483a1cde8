/*
 * Shows a bottom-anchored dialog with a single non-cyclic wheel of strings, a title, a unit label,
 * and cancel and confirm actions. newInstance stores the items, start index, title and unit in the
 * arguments, and initViews reads them when the view is created. The confirm action runs the
 * listener given through setConfirmListener, and callers read the choice with getSelectedIndex.
 * Cancel and a first back press dismiss the dialog.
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
import android.widget.TextView;

import app.resource.LayoutIds;
import app.resource.StyleIds;
import app.resource.ViewIds;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.widget.WheelPicker;

import java.util.ArrayList;

public class WheelPickerDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener {

    private WheelPicker<String> wheelPicker;
    /**
     * Read by initViews when the view is created, so setConfirmListener must be called before
     * then; a later call never reaches the button.
     */
    private View.OnClickListener confirmListener;

    public static WheelPickerDialog newInstance(String title, String unitOfValue, ArrayList<String> selectData, int selectedIndex) {
        WheelPickerDialog dialog = new WheelPickerDialog();

        Bundle args = new Bundle();
        args.putString("SINGLE_WHEEL_PICKER_DIALOG_TITLE", title);
        args.putStringArrayList("SINGLE_WHEEL_PICKER_DIALOG_SELECT_DATA", selectData);
        args.putInt("SINGLE_WHEEL_PICKER_DIALOG_SELECTED_INDEX", selectedIndex);
        args.putString("SINGLE_WHEEL_PICKER_DIALOG_UNIT_OF_VALUE", unitOfValue);

        dialog.setArguments(args);

        return dialog;
    }


    private void initViews(View rootView) {
        TextView confirmTitle = rootView.findViewById(ViewIds.tv_picker_title);
        wheelPicker = rootView.findViewById(ViewIds.wheel_picker);
        rootView.findViewById(ViewIds.tv_picker_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }
        );
        // With a null listener, confirm does nothing. Confirm never dismisses the dialog by
        // itself.
        rootView.findViewById(ViewIds.tv_picker_confirm).setOnClickListener(confirmListener);

        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        ArrayList<String> dataList = arguments.getStringArrayList("SINGLE_WHEEL_PICKER_DIALOG_SELECT_DATA");
        int selectedIndex = arguments.getInt("SINGLE_WHEEL_PICKER_DIALOG_SELECTED_INDEX", 0);
        String unit = arguments.getString("SINGLE_WHEEL_PICKER_DIALOG_UNIT_OF_VALUE", "");

        // With no arguments or an empty list, the title and picker stay unset, though both buttons
        // are already wired.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }

        confirmTitle.setText(arguments.getString("SINGLE_WHEEL_PICKER_DIALOG_TITLE", ""));
        wheelPicker.setIndicatorText(unit);
        wheelPicker.setCyclic(false);
        wheelPicker.setDataList(dataList);
        // Jumps to the start index without animation. The index defaults to 0 when absent.
        wheelPicker.setSelectedItemPosition(selectedIndex, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, StyleIds.CommonDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.dialog_wheel_picker, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Dismisses on the first back press only, ignoring key repeats. Returning false leaves the
        // event unconsumed, so default handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dismissAllowingStateLoss();
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Outside taps close this dialog. The window is made full width, as tall as its content,
        // pinned to the bottom, and given a transparent background so the layout's own background
        // shows.
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;

            getDialog().getWindow().setAttributes(lp);
        }
    }

    public int getSelectedIndex() {
        // wheelPicker is assigned in initViews, so call this only after the view has been created.
        return wheelPicker.getCurrentPosition();
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }
}
