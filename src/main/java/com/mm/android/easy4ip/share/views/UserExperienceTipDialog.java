/*
 * Builds a frameless, transparent dialog that shows a white title and an optional image near the
 * top of the screen, at a pixel offset the caller chooses. createDialog puts the title, image and
 * guide key into the fragment arguments. setTopOffset and setOnConfirmClickListener must be called
 * before the dialog is created, because onCreateDialog reads both fields when it builds the
 * window. A tap anywhere on the content runs the confirm listener, or dismisses the dialog when no
 * listener is set.
 */
package com.mm.android.easy4ip.share.views;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * A guide tip placed over a settings row: an image with a title; tapping it confirms.
 */
public class UserExperienceTipDialog extends DialogFragment {
    private static final String KEY_TITLE = "title";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_GUIDE = "guide";

    /**
     * Kept only in the instance and not in the arguments, so a dialog the framework recreates
     * starts again at offset 0 with no confirm listener.
     */
    private int topOffset;
    private View.OnClickListener confirmListener;

    /** guideKey names the guide the tip belongs to. */
    public static UserExperienceTipDialog createDialog(String title, int imageRes, String guideKey) {
        UserExperienceTipDialog dialog = new UserExperienceTipDialog();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putInt(KEY_IMAGE, imageRes);
        args.putString(KEY_GUIDE, guideKey);
        dialog.setArguments(args);
        return dialog;
    }

    /** The distance in pixels from the top of the screen at which the tip is shown. */
    public void setTopOffset(int top) {
        this.topOffset = top;
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Falling back to an empty bundle lets a dialog built without createDialog show an empty
        // title and no image instead of failing on null arguments.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView titleView = new TextView(requireContext());
        titleView.setText(args.getString(KEY_TITLE));
        titleView.setTextColor(Color.WHITE);
        content.addView(titleView);
        // A missing image gives the default 0, and 0 is never a valid Android resource id, so no
        // image view is added.
        int image = args.getInt(KEY_IMAGE, 0);
        if (image != 0) {
            ImageView imageView = new ImageView(requireContext());
            imageView.setImageResource(image);
            content.addView(imageView);
        }
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A set listener replaces dismissal, so the listener must dismiss the dialog
                // itself if the tip should close.
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });

        Dialog dialog = new Dialog(requireContext());
        // Android requires window features to be requested before setContentView; called later,
        // this throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent background removes the default dialog frame. Gravity TOP makes
            // params.y an offset from the top edge, so a topOffset of 300 places the content 300
            // px below it.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP;
            params.y = topOffset;
            window.setAttributes(params);
        }
        return dialog;
    }
}
