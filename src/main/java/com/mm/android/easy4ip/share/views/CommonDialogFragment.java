package com.mm.android.easy4ip.share.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * A prompt built from its arguments: "commonIcon" (drawable id, 0 for none), "commonTitle",
 * "commonTips", and the texts of the left and right buttons ("commonLeftBtnText",
 * "commonRightBtnText"; an empty text leaves the button out). Either button closes it.
 */
public class CommonDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("commonTitle"))
                .setMessage(args.getString("commonTips"));
        int icon = args.getInt("commonIcon", 0);
        if (icon != 0) {
            builder.setIcon(icon);
        }
        String left = args.getString("commonLeftBtnText");
        if (!TextUtils.isEmpty(left)) {
            builder.setNegativeButton(left, null);
        }
        String right = args.getString("commonRightBtnText");
        if (!TextUtils.isEmpty(right)) {
            builder.setPositiveButton(right, null);
        }
        return builder.create();
    }
}
