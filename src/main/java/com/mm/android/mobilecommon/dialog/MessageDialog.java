/*
 * Shows a general message dialog with an optional title, message, underlined link and check box,
 * plus either two buttons or one. Callers fill a Builder, whose build copies only non-empty values
 * into a new instance through private setters. initViews turns those fields into view visibility
 * and text when the view is created. Each button or link tap calls the matching
 * ButtonClickListener with a which code and the check box state, and the buttons then dismiss. On
 * resume the window is resized to four fifths of the screen and lifted; on dismiss all callbacks
 * are released.
 */
package com.mm.android.mobilecommon.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resource.ColorIds;
import app.resource.LayoutIds;
import app.resource.StyleIds;
import app.resource.ViewIds;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.ClickUtils;

public class MessageDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * -1 means no color was given, so the layout's own title color is kept.
     */
    private int titleColor = -1;
    private String title;
    private CharSequence message;
    private CharSequence linkText;
    private String leftText;
    private String rightText;
    private boolean checkBoxVisible = false;
    private String checkBoxText;
    private TextView titleView;
    private TextView messageView;
    private TextView linkView;
    private CheckBox checkBox;
    private TextView leftButton;
    private TextView rightButton;
    private TextView singleButton;
    private LinearLayout buttonLayout;
    private DialogInterface.OnDismissListener dismissListener;
    private CreatedListener showListener;
    private ButtonClickListener leftListener;
    private ButtonClickListener rightListener;
    private ButtonClickListener linkListener;
    boolean cancelableOnTouchOutside = false;

    private void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    private void setMessage(CharSequence message) {
        this.message = message;
    }

    private void setLinkText(CharSequence linkText, ButtonClickListener linkListener) {
        this.linkText = linkText;
        this.linkListener = linkListener;
    }

    private void setLeftButton(String text, ButtonClickListener leftListener) {
        this.leftText = text;
        this.leftListener = leftListener;
    }

    private void setRightButton(String text, ButtonClickListener rightListener) {
        this.rightText = text;
        this.rightListener = rightListener;
    }

    private void setCheckBoxVisible(boolean checkBoxVisible) {
        this.checkBoxVisible = checkBoxVisible;
    }

    private void setCheckBoxText(String checkBoxText) {
        this.checkBoxText = checkBoxText;
    }

    private void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    private void setShowListener(CreatedListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, StyleIds.CommonDialog);
    }

    /**
     * Read only in onViewCreated, so it must be set before the view is created to take effect.
     */
    public void setCancelableOnTouchOutside(boolean cancelable) {
        this.cancelableOnTouchOutside = cancelable;
    }

    private void updateWindowLayout() {
        // Skips the update while no activity is attached or while it is finishing, since the
        // density lookup below needs the activity.
        if (getAttachedActivity() == null || getAttachedActivity().isFinishing()) {
            return;
        }
        WindowManager.LayoutParams params = null;
        // getDialog() or its window may be null at this point. The resulting exception is
        // swallowed and params stays null, which ends the update.
        try {
            params = getDialog().getWindow().getAttributes();
        } catch (Exception e) {
        }
        if (params == null) {
            return;
        }
        // Lifts the dialog by a third of 100 dp in pixels. At density 3.0 that is 3 × 100 / 3 =
        // 100, so y = -100.
        params.y = (int) -(ClickUtils.getDensity(getAttachedActivity()) * 100.0f / 3.0f);
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int orientation = getResources().getConfiguration().orientation;
        // Width is four fifths of the screen width in portrait and of the screen height in
        // landscape. A 1080 × 2340 portrait screen gives 864; in landscape, with heightPixels
        // 1080, it is again 864. Any other orientation uses the portrait rule.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.width = metrics.widthPixels * 4 / 5;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = metrics.heightPixels * 4 / 5;
        } else {
            params.width = metrics.widthPixels * 4 / 5;
        }
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.dialog_message, null);
        initViews(view);
        if (showListener != null) {
            // Called after initViews, so the listener runs with all views already filled in,
            // before the view is returned to the fragment.
            showListener.onCreated();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // cancelableOnTouchOutside defaults to false, so outside taps are ignored unless the
        // caller enabled them first.
        getDialog().setCanceledOnTouchOutside(cancelableOnTouchOutside);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the width is recomputed after a rotation or on returning to the
        // screen.
        updateWindowLayout();
    }

    private void initViews(View view) {
        titleView = view.findViewById(ViewIds.tv_title);
        messageView = view.findViewById(ViewIds.tv_message);
        linkView = view.findViewById(ViewIds.tv_link);
        // setFlags replaces all paint flags with the underline flag alone, which is why
        // anti-aliasing is switched back on in the next line.
        linkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        linkView.getPaint().setAntiAlias(true);
        linkView.setTextColor(getAttachedActivity().getResources().getColor(ColorIds.link_text));
        leftButton = view.findViewById(ViewIds.tv_left);
        rightButton = view.findViewById(ViewIds.tv_right);
        singleButton = view.findViewById(ViewIds.tv_single);
        checkBox = view.findViewById(ViewIds.cb_check);

        linkView.setOnClickListener(this);
        checkBox.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        singleButton.setOnClickListener(this);

        buttonLayout = view.findViewById(ViewIds.ll_buttons);
        // Each optional part is shown only when its text is non-empty. build skips empty texts, so
        // such a field stays null and the part is hidden.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (titleColor != -1) {
            titleView.setTextColor(titleColor);
        }

        if (!TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(linkText)) {
            linkView.setVisibility(View.VISIBLE);
            linkView.setText(linkText);
        } else {
            linkView.setVisibility(View.GONE);
        }

        // 左右按钮都有
        if (!TextUtils.isEmpty(leftText) && !TextUtils.isEmpty(rightText)) {
            buttonLayout.setVisibility(View.VISIBLE);
            singleButton.setVisibility(View.GONE);
            leftButton.setText(leftText);
            rightButton.setText(rightText);
        } else {
            // With one button text or none, the pair is hidden and the single button shows
            // whichever text exists, left first. With neither text, the single button is still
            // visible and keeps its layout text.
            buttonLayout.setVisibility(View.GONE);
            singleButton.setVisibility(View.VISIBLE);
            singleButton.setOnClickListener(this);
            if (!TextUtils.isEmpty(leftText)) {
                singleButton.setText(leftText);
            } else if (!TextUtils.isEmpty(rightText)) {
                singleButton.setText(rightText);
            }
        }

        // Only ever shows the check box; when the flag is false, nothing here changes its
        // visibility.
        if (checkBoxVisible) {
            checkBox.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(checkBoxText)) {
            checkBox.setText(checkBoxText);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id. The left, right and single buttons call their listener first and
        // then dismiss, allowing state loss, so a listener cannot keep the dialog open. The link
        // calls its listener and leaves the dialog shown.
        int id = v.getId();
        if (id == ViewIds.tv_left) {
            if (leftListener != null) {
                leftListener.onButtonClick(MessageDialog.this, BUTTON_LEFT, checkBox.isChecked());
            }
            dismissAllowingStateLoss();
        } else if (id == ViewIds.tv_right) {
            if (rightListener != null) {
                rightListener.onButtonClick(MessageDialog.this, BUTTON_RIGHT, checkBox.isChecked());
            }
            dismissAllowingStateLoss();
        } else if (id == ViewIds.tv_single) {
            // The single button reports the which code of the side whose text it shows:
            // BUTTON_LEFT when leftText is set, otherwise BUTTON_RIGHT.
            if (!TextUtils.isEmpty(leftText)) {
                if (leftListener != null) {
                    leftListener.onButtonClick(MessageDialog.this, BUTTON_LEFT, checkBox.isChecked());
                }
            } else if (!TextUtils.isEmpty(rightText)) {
                if (rightListener != null) {
                    rightListener.onButtonClick(MessageDialog.this, BUTTON_RIGHT, checkBox.isChecked());
                }
            }
            dismissAllowingStateLoss();
        } else if (id == ViewIds.cb_check) {
            // the check box only toggles its own state
        } else if (id == ViewIds.tv_link) {
            if (linkListener != null) {
                linkListener.onButtonClick(MessageDialog.this, BUTTON_LINK, checkBox.isChecked());
            }
        }
    }

    /**
     * Receives the dialog, a which code (0 left, 1 right, 2 link) and whether the check box is
     * ticked at tap time. A hidden check box still reports its current checked state.
     */
    public interface ButtonClickListener {
        void onButtonClick(MessageDialog dialog, int which, boolean isChecked);
    }

    /** A button tap, under the click name. */
    public interface OnClickListener extends ButtonClickListener {
        void onClick(MessageDialog dialog, int which, boolean isChecked);

        /**
         * Lets an OnClickListener be passed wherever a ButtonClickListener is taken. The dialog
         * only calls onButtonClick, which forwards all three arguments to onClick unchanged.
         */
        @Override
        default void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
            onClick(dialog, which, isChecked);
        }
    }

    /**
     * Invoked from onCreateView each time the view is created.
     */
    public interface CreatedListener {
        void onCreated();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The caller's dismiss listener runs first, while the click listeners are still set. Then
        // the button listeners are detached and every callback reference is nulled, so this
        // instance sends no more callbacks if shown again and no longer refers to the callers'
        // objects.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
        if (checkBox != null) {
            checkBox.setOnClickListener(null);
        }
        if (leftButton != null) {
            leftButton.setOnClickListener(null);
        }
        if (rightButton != null) {
            rightButton.setOnClickListener(null);
        }
        if (singleButton != null) {
            singleButton.setOnClickListener(null);
        }
        dismissListener = null;
        showListener = null;
        leftListener = null;
        rightListener = null;
        linkListener = null;
    }

    public static MessageDialog newInstance() {
        return new MessageDialog();
    }

    public static class Builder {
        private int titleColor = -1;
        private String title;
        private CharSequence message;
        private CharSequence linkText;
        private String leftText;
        private String rightText;
        private String checkBoxText;
        private boolean checkBoxVisible = false;
        private boolean cancelable = true;
        private DialogInterface.OnDismissListener dismissListener;
        private ButtonClickListener leftListener;
        private ButtonClickListener rightListener;
        private ButtonClickListener linkListener;
        private CreatedListener showListener;
        private Context context;

        /**
         * context resolves resource ids in the int setters, so it must be non-null before any of
         * them is called.
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Takes a color resource id and stores the resolved color value, not the id.
         */
        public Builder setTitleColor(int color) {
            titleColor = context.getResources().getColor(color);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = context.getResources().getString(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * This method and setTitleRes forward to setTitle(int), which resolves a string resource.
         */
        public Builder setTitle5(int title) {
            return setTitle(title);
        }

        public Builder setTitleRes(int title) {
            return setTitle(title);
        }

        /**
         * This method and setTitleText forward to setTitle(String) unchanged.
         */
        public Builder setTitle4(String title) {
            return setTitle(title);
        }

        public Builder setTitleText(String title) {
            return setTitle(title);
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = context.getResources().getString(message);
            return this;
        }

        public Builder setLinkText(int linkText, ButtonClickListener listener) {
            this.linkText = context.getResources().getString(linkText);
            this.linkListener = listener;
            return this;
        }

        public Builder setLeftButton(int text, ButtonClickListener listener) {
            this.leftText = context.getResources().getString(text);
            this.leftListener = listener;
            return this;
        }

        public Builder setRightButton(String text, ButtonClickListener listener) {
            this.rightText = text;
            this.rightListener = listener;
            return this;
        }

        public Builder setRightButton(int text, ButtonClickListener listener) {
            this.rightText = context.getResources().getString(text);
            this.rightListener = listener;
            return this;
        }

        /** The left (cancel) button. */
        public Builder setNegativeButton(int text, ButtonClickListener listener) {
            return setLeftButton(text, listener);
        }

        /**
         * Same as setNegativeButton: sets the left button's text and listener.
         */
        public Builder setCancelButton(int text, ButtonClickListener listener) {
            return setLeftButton(text, listener);
        }

        /** The right (confirm) button. */
        public Builder setPositiveButton(int text, ButtonClickListener listener) {
            return setRightButton(text, listener);
        }

        /**
         * Same as setPositiveButton: sets the right button's text and listener.
         */
        public Builder setConfirmButton(int text, ButtonClickListener listener) {
            return setRightButton(text, listener);
        }

        public Builder setCheckBoxVisible(boolean visible) {
            checkBoxVisible = visible;
            return this;
        }

        /**
         * Giving the check box a text also makes it visible. A later setCheckBoxVisible(false)
         * still hides it, since build copies the flag as it stands.
         */
        public Builder setCheckBoxText(int checkBoxText) {
            this.checkBoxText = context.getResources().getString(checkBoxText);
            checkBoxVisible = true;
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /**
         * Defaults to true here. Outside taps are set apart from this and stay off unless
         * setCancelableOnTouchOutside is called on the built dialog.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public MessageDialog create() {
            return build();
        }

        /**
         * Each call returns a fresh dialog. Empty texts are skipped, and a link or button listener
         * is copied only together with its non-empty text, so a listener given without text is
         * dropped.
         */
        public MessageDialog build() {
            MessageDialog dialog = MessageDialog.newInstance();
            if (dismissListener != null) {
                dialog.setDismissListener(dismissListener);
            }
            if (!TextUtils.isEmpty(title)) {
                dialog.setTitle(title);
            }
            if (titleColor != -1) {
                dialog.setTitleColor(titleColor);
            }
            if (!TextUtils.isEmpty(message)) {
                dialog.setMessage(message);
            }
            if (!TextUtils.isEmpty(linkText)) {
                dialog.setLinkText(linkText, linkListener);
            }
            if (!TextUtils.isEmpty(leftText)) {
                dialog.setLeftButton(leftText, leftListener);
            }
            if (!TextUtils.isEmpty(rightText)) {
                dialog.setRightButton(rightText, rightListener);
            }
            if (showListener != null) {
                dialog.setShowListener(showListener);
            }
            if (!TextUtils.isEmpty(checkBoxText)) {
                dialog.setCheckBoxText(checkBoxText);
            }
            // These two are copied on every build, since their defaults are real values rather
            // than absent ones.
            dialog.setCheckBoxVisible(checkBoxVisible);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }

    /**
     * The which codes passed to ButtonClickListener.
     */
    private static final int BUTTON_LEFT = 0x00;
    private static final int BUTTON_RIGHT = 0x01;
    private static final int BUTTON_LINK = 0x02;
}
