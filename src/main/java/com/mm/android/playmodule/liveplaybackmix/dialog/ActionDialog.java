/*
 * Shows a dialog anchored to the bottom of the screen, with two action buttons and a cancel
 * button, made at least as wide as the screen. onCreate measures the screen width and sets the
 * theme. onCreateDialog anchors the window, and onCreateView inflates the layout, applies that
 * width and routes all three buttons to onClick. The host learns the choice through an
 * ActionListener set with setActionListener. onDetach drops that listener and the button
 * references.
 */
package com.mm.android.playmodule.liveplaybackmix.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.StyleIds;

public class ActionDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Callbacks for the two action buttons; each fires just before the dialog is dismissed.
     */
    public interface ActionListener {
        void onFirstAction();

        void onSecondAction();
    }

    /**
     * Set in onCreate before onCreateView reads it. It stays 0 when the host activity, window
     * manager or display is missing, which leaves the minimum width at 0.
     */
    private int screenWidth;
    private TextView firstButton;
    private TextView secondButton;
    private TextView cancelButton;
    private ActionListener actionListener;

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onClick(View v) {
        // Each action button notifies the listener, if one is set, and then dismisses. Cancel only
        // dismisses, and any other id is ignored.
        int id = v.getId();
        if (id == PlayModuleResourceIds.first_button) {
            if (actionListener != null) {
                actionListener.onSecondAction();
            }
            dismiss();
        } else if (id == PlayModuleResourceIds.second_button) {
            if (actionListener != null) {
                actionListener.onFirstAction();
            }
            dismiss();
        } else if (id == PlayModuleResourceIds.cancel) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = new DisplayMetrics();
        if (getHostActivity() != null && getHostActivity().getWindowManager() != null && getHostActivity().getWindowManager().getDefaultDisplay() != null) {
            getHostActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
        screenWidth = metrics.widthPixels;
        setStyle(STYLE_NORMAL, StyleIds.dialog_theme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.dialog_action, container, false);
        view.setMinimumWidth(screenWidth);
        firstButton = view.findViewById(PlayModuleResourceIds.first_button);
        secondButton = view.findViewById(PlayModuleResourceIds.second_button);
        cancelButton = view.findViewById(PlayModuleResourceIds.cancel);

        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDetach() {

        // Clearing the dialog's cancel and dismiss messages stops it from sending those callbacks
        // after the fragment has detached.
        if (getDialog() != null) {
            getDialog().setCancelMessage(null);
            getDialog().setDismissMessage(null);
        }
        // Removing the click listeners and dropping the views and the host's listener keeps them
        // from referencing this fragment, or it them, after detach.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(null);
            cancelButton = null;
        }
        if (firstButton != null) {
            firstButton.setOnClickListener(null);
            firstButton = null;
        }
        if (secondButton != null) {
            secondButton.setOnClickListener(null);
            secondButton = null;
        }
        actionListener = null;
        super.onDetach();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A touch outside the window cancels the dialog, which closes without calling the
        // listener.
        getDialog().setCanceledOnTouchOutside(true);
    }
}
