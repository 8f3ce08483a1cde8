/*
 * Shows an untitled exit confirmation dialog on a transparent background and sets the host
 * window's alpha to 0.7 while it is open. Cancel only dismisses the dialog; confirm dismisses it
 * and finishes the host activity. A "Flag" argument equal to "TimeZone" replaces the message with
 * the time-zone tip; otherwise the layout's own text stays. onDismiss restores full alpha.
 */
package com.mm.android.olddevicemodule.view;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.mobile.modules.device.IdRes;
import app.mobile.modules.device.LayoutRes;
import app.mobile.modules.device.StringRes;

public class ExitDialogFragment extends DialogFragment implements View.OnClickListener {
    private void setupMessage(View view) {
        TextView textView = view.findViewById(IdRes.exitDialogMessage);
        String flag = null;
        if (getArguments() != null) {
            flag = getArguments().getString("Flag");
        }
        // Checking flag for null first avoids calling equals on null when there are no arguments
        // or no flag.
        if (flag != null && flag.equals("TimeZone")) {
            textView.setText(getString(StringRes.exitTimeZoneTip));
        }
    }

    private void setWindowAlpha(float alphaPercent) {
        // When the fragment is detached, no window is touched.
        if (getActivity() == null) {
            return;
        }
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = alphaPercent;
        getActivity().getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.exitDialogCancel) {
            dismiss();
        } else if (view.getId() == IdRes.exitDialogConfirm) {
            dismiss();
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable((Color.TRANSPARENT)));
        }
        // Taps outside do not cancel, so the user must pick a button.
        getDialog().setCanceledOnTouchOutside(false);
        setWindowAlpha(0.7F);
        View view = inflater.inflate(LayoutRes.dialogExit, null);
        view.findViewById(IdRes.exitDialogCancel).setOnClickListener(this);
        view.findViewById(IdRes.exitDialogConfirm).setOnClickListener(this);
        setupMessage(view);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Resets the host window to alpha 1.0, undoing the 0.7 set in onCreateView.
        setWindowAlpha(1.0F);
        super.onDismiss(dialogInterface);
    }
}
