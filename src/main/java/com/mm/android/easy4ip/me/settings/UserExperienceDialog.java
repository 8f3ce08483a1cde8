/*
 * Shows a two-button dialog with a scrollable message and reports which button was pressed.
 * onCreateDialog inflates the layout into a Dialog styled checks_dialog and calls initViews, which
 * makes this fragment the click listener of both buttons. onClick passes the pressed button to the
 * listener set through setOnButtonClickListener and then closes the dialog.
 */
package com.mm.android.easy4ip.me.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.yale.R;

public class UserExperienceDialog extends BaseDialogFragment implements android.view.View.OnClickListener {

    private TextView tvLeftButton;
    private TextView tvRightButton;
    private DialogInterface.OnDismissListener dismissListener;
    private OnButtonClickListener buttonListener;

    private TextView tvMessage;

    private void initViews(View view) {
        tvMessage = view.findViewById(R.id.tv_message);
        tvLeftButton = view.findViewById(R.id.tv_left_btn);
        tvRightButton = view.findViewById(R.id.tv_right_btn);

        tvLeftButton.setOnClickListener(this);
        tvRightButton.setOnClickListener(this);
        tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public void setOnButtonClickListener(OnButtonClickListener l) {
        buttonListener = l;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With no listener set, a tap does nothing and the dialog stays open.
        if (buttonListener == null) {
            return;
        }
        // 2 = right button, 1 = left button
        if (id == R.id.tv_right_btn) {
            buttonListener.onButtonClick(UserExperienceDialog.this,
                2);
        } else if (id == R.id.tv_left_btn) {
            buttonListener.onButtonClick(UserExperienceDialog.this, 1);
        }
        // Closes after either button. Allowing state loss lets the dismiss go through even after
        // the host has saved its state.
        dismissAllowingStateLoss();

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getHostActivity();
        Dialog dialog = new Dialog(context, R.style.checks_dialog);
        LayoutInflater layoutInflater = (LayoutInflater) getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(
            R.layout.user_experience_dialog_layout,
            null, false);

        initViews(layout);

        dialog.setContentView(layout);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // The dismiss listener is optional and is called only when set.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialogInterface);
        }
    }

    public interface OnButtonClickListener {

        public void onButtonClick(UserExperienceDialog dialog, int buttonId);
    }
}
