/*
 * Shows a modal dialog with scrollable content text, two buttons and an underlined link. A tap on
 * either button goes through onClick to the LinkDialogListener with index 0 or 1 and then
 * dismisses the dialog. A tap on the link starts CommonWebViewActivity with the URL given by
 * setUrl and leaves the dialog open. The lifecycle drives setup: onCreate picks the theme,
 * onCreateView inflates and wires the views, onViewCreated blocks outside-touch cancel, and
 * onResume sizes the window.
 */
package com.mm.android.mobilecommon.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.resource.ColorIds;
import app.resource.LayoutIds;
import app.resource.ViewIds;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.webview.CommonWebViewActivity;

public class LinkDialog extends BaseDialogFragment implements View.OnClickListener {
    private DialogInterface.OnDismissListener dismissListener;
    private TextView contentView;
    private TextView firstButton;
    private LinkDialogListener clickListener;
    private TextView linkView;
    private TextView secondButton;
    private String url;

    /**
     * Binds the four text views and routes clicks on both buttons and the link to onClick. The
     * content view gets a scrolling movement method, so long text scrolls inside its bounds
     * instead of growing the dialog.
     */
    private void setupViews(View rootView) {
        this.firstButton = rootView.findViewById(ViewIds.tv_first);
        this.secondButton = rootView.findViewById(ViewIds.tv_second);
        this.linkView = rootView.findViewById(ViewIds.tv_link);
        this.contentView = rootView.findViewById(ViewIds.tv_content);
        this.contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        this.firstButton.setOnClickListener(this);
        this.secondButton.setOnClickListener(this);
        this.linkView.setOnClickListener(this);
        // Replaces the paint flags with only the underline flag, so the link text is drawn
        // underlined.
        this.linkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    public static LinkDialog newInstance() {
        return new LinkDialog();
    }

    /**
     * Runs from onResume, after the dialog window exists. It returns early when the host activity
     * is gone or finishing, and any exception while reading the window attributes skips the
     * update.
     */
    private void updateWindowLayout() {
        if (getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        WindowManager.LayoutParams params = null;
        try {
            params = getDialog().getWindow().getAttributes();
        } catch (Exception e) {
            params = null;
        }
        if (params != null) {
            // Lifts the dialog by 100 times density divided by 3. With density 3.0 this gives y =
            // -100 pixels.
            params.y = (int) (-100.0f * ClickUtils.getDensity(getHostActivity()) / 3.0f);
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            int orientation = getResources().getConfiguration().orientation;
            // Orientation 1 is portrait, where a 1080 x 2400 display gives a window 864 wide and
            // 1600 tall.
            if (orientation == 1) {
                params.width = (dm.widthPixels * 4) / 5;
                params.height = (dm.heightPixels * 4) / 6;
            } else if (orientation == 2) {
                params.width = (dm.heightPixels * 4) / 5;
                params.height = (dm.heightPixels * 4) / 5;
            } else {
                params.width = (dm.widthPixels * 4) / 5;
                params.height = (dm.heightPixels * 4) / 5;
            }
            getDialog().getWindow().setAttributes(params);
        }
    }

    public void setClickListener(LinkDialogListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.tv_first) {
            if (this.clickListener != null) {
                this.clickListener.onButtonClick(this, 0);
            }
            dismissAllowingStateLoss();
        } else if (id == ViewIds.tv_second) {
            if (this.clickListener != null) {
                this.clickListener.onButtonClick(this, 1);
            }
            dismissAllowingStateLoss();
        } else if (id == ViewIds.tv_link) {
            // Without a host activity there is nothing to start the web page from, so the tap is
            // ignored.
            if (getHostActivity() == null) {
                return;
            }
            Intent intent = new Intent();
            // The URL is whatever setUrl stored, or null if it was never called.
            intent.putExtra("url", this.url);
            intent.putExtra("isTitleFollowHTML", true);
            intent.setClass(getHostActivity(),  CommonWebViewActivity.class);
            getHostActivity().startActivity(intent);
        }
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is STYLE_NORMAL, themed by the common_dialog resource.
        setStyle(0, ColorIds.common_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.dialog_link, null);
        setupViews(view);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The dismiss listener is told before the listeners are cleared, and from then on no
        // button tap reaches the click listener.
        super.onDismiss(dialog);
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss(dialog);
        }
        if (this.firstButton != null) {
            this.firstButton.setOnClickListener(null);
        }
        if (this.secondButton != null) {
            this.secondButton.setOnClickListener(null);
        }
        this.dismissListener = null;
        this.clickListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateWindowLayout();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Outside touches never cancel this dialog.
        getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * Receives the tapped button before the dialog dismisses itself.
     */
    public interface LinkDialogListener {
        /**
         * button is 0 for the first button and 1 for the second.
         */
        void onButtonClick(LinkDialog linkDialog, int button);
    }
}
