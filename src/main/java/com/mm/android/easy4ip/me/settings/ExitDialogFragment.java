/*
 * Confirmation dialog whose text and confirm action depend on the "Flag" argument. "Logout" asks
 * about logging out, and confirming calls logout on the host SettingsActivity's presenter.
 * "TimeZone" asks whether to abandon changes, and "PwdReset" shows the "Tip" argument with no
 * cancel button; confirming either of these, or any other flag, finishes the host activity. The
 * host window is dimmed to alpha 0.7 when the view is created and restored to 1 in onDismiss.
 */
package com.mm.android.easy4ip.me.settings;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import lib.core.android.ui.inject.ViewInjector;

import com.mm.android.yale.R;

public class ExitDialogFragment extends DialogFragment implements View.OnClickListener {

    private String flag;
    private String tip;
    private TextView cancelView;
    private TextView messageView;

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            flag = bundle.getString("Flag");
            tip = bundle.getString("Tip");
        }
    }

    private void initMessage(View view) {
        messageView = view.findViewById(R.id.device_settings_exit_text);
        // A missing flag, or one not matched below, leaves the layout's default text.
        if (null == flag) {
            return;
        }

        if (flag.equals("Logout")) {
            messageView.setText(getString(R.string.device_settings_exit_tips));
        } else if (flag.equals("TimeZone")) {
            messageView.setText(getString(R.string.common_is_abandon_change));
        } else if (flag.equals("PwdReset")) {
            messageView.setText(tip);
            // cancelView must already be set, so onCreateView assigns it before calling this.
            cancelView.setVisibility(View.GONE);
        }
    }

    private void setWindowAlpha(float alpha) {
        if (getActivity() == null) {
            return;
        }
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = alpha;
        getActivity().getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.exit_cancel) {
            dismiss();
        } else if (v.getId() == R.id.exit_confirm) {
            dismiss();
            // The cast assumes the host is a SettingsActivity whenever the flag is Logout; any
            // other host throws ClassCastException.
            if ("Logout".equals(flag)) {
                ((SettingsActivity) getActivity()).presenter.logout();
            } else {
                if (null == this.getActivity()) {
                    return;
                }
                getActivity().finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onCreateView, so initMessage sees flag and tip.
        setStyle(STYLE_NO_TITLE, 0);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Transparent background, and touching outside does not close the dialog, so a button is
        // the way to leave it.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().setCanceledOnTouchOutside(false);
        setWindowAlpha(0.7f);
        View view = inflater.inflate(R.layout.device_settings_exit_dialog,null);

        cancelView = view.findViewById(R.id.exit_cancel);
        view.findViewById(R.id.exit_cancel).setOnClickListener(this);
        view.findViewById(R.id.exit_confirm).setOnClickListener(this);
        ViewInjector.inject(this, view);

        initMessage(view);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        setWindowAlpha(1F);
        super.onDismiss(dialog);
    }
}
