/*
 * Shows a full-screen dialog fragment with an optional title, message and custom header view, and
 * a vertical list of menu buttons. onCreateView builds all of this from the fragment arguments
 * TITLE, MESSAGE and BUTTON_KEY_LIST, plus any header set through setCustomContent, so that setter
 * must be called before the view is created. Tapping a button passes its CommonMenu4Lc to the
 * OnMenuClickListener and then dismisses the dialog. onStart stretches the window to the full
 * screen, so taps around the content land on the root view, which dismisses only when outside
 * cancelling is enabled.
 */
package com.mm.android.mobilecommon.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resource.DimenIds;
import app.resource.LayoutIds;
import app.resource.StyleIds;
import app.resource.ViewIds;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.widget.CommonMenu4Lc;

import java.util.List;

public class CommonMenuDialog extends BaseDialogFragment implements View.OnClickListener {

    private View rootView;

    private TextView titleView;

    private TextView messageView;

    private FrameLayout customViewContainer;

    private ViewGroup buttonGroup;

    private OnMenuClickListener menuClickListener;

    private List<CommonMenu4Lc> menuItems;

    private DialogInterface.OnDismissListener dismissListener;

    private int customLayoutId;

    private String customText;

    /**
     * Read both by the dialog's own outside-touch setting and by outsideClickListener, which
     * handles taps on the full-screen root view.
     */
    private boolean cancelableOnTouchOutside = false;

    private View.OnClickListener outsideClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (CommonMenuDialog.this.cancelableOnTouchOutside)
                CommonMenuDialog.this.dismiss();
        }
    };

    private void addMenuButton(ViewGroup parent, LayoutInflater inflater, CommonMenu4Lc buttonConfig) {
        Button menuButton = (Button) inflater.inflate(LayoutIds.menu_button, null);
        // A zero id and a text size of -1 mean the property is not set, so the button keeps what
        // the menu_button layout gives it.
        if (buttonConfig.getStringId() != 0)
            menuButton.setText(buttonConfig.getStringId());
        if (buttonConfig.getTextAppearance() != 0)
            menuButton.setTextAppearance(getActivity(), buttonConfig.getTextAppearance());
        if (buttonConfig.getDrawId() != 0)
            menuButton.setBackgroundResource(buttonConfig.getDrawId());
        if (buttonConfig.getColorId() != 0)
            menuButton.setTextColor(getResources().getColorStateList(buttonConfig.getColorId()));
        if (buttonConfig.getTextSize() != -1.0F)
            menuButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonConfig.getTextSize());
        // The tag carries the item back to onClick, which hands it to the listener.
        menuButton.setTag(buttonConfig);
        menuButton.setOnClickListener(this);
        // The height comes from the shared menu button dimension.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(DimenIds.menu_button_height));
        ((LinearLayout.LayoutParams) layoutParams).setMargins(buttonConfig.getMargins()[0], buttonConfig.getMargins()[1], buttonConfig.getMargins()[2], buttonConfig.getMargins()[3]);
        // Buttons are added in list order, each spanning the full width with the margins set
        // above, which getMargins supplies as left, top, right and bottom, so that array needs at
        // least four values.
        this.buttonGroup.addView(menuButton, layoutParams);
    }

    private void inflateCustomView() {
        // This runs only from onCreateView, so a header set after the view exists is not shown;
        // the custom layout must contain a TextView with ViewIds.custom_text.
        if (this.customViewContainer != null && this.customLayoutId != 0) {
            View customView = LayoutInflater.from(getContext()).inflate(this.customLayoutId, null);
            ((TextView) customView.findViewById(ViewIds.custom_text)).setText(this.customText);
            this.customViewContainer.addView(customView);
            this.customViewContainer.setVisibility(View.VISIBLE);
            // The header takes the title's place, so a TITLE argument is hidden whenever a custom
            // layout is set.
            this.titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Width and height MATCH_PARENT make the window fill the screen, so outsideClickListener can
     * see taps around the content.
     */
    private void matchParentWindow() {
        Window win = getDialog().getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
    }

    public void setCancelableOnTouchOutside(boolean cancelableOnTouchOutside) {
        this.cancelableOnTouchOutside = cancelableOnTouchOutside;
        // Before the dialog exists only the field is stored, and onActivityCreated applies it
        // later; any exception while applying it is ignored.
        try {
            if (getDialog() != null)
                getDialog().setCanceledOnTouchOutside(this.cancelableOnTouchOutside);
        } catch (Exception exception) {
        }
    }

    /**
     * setCancelOutside, setCanceledOnOutside and setOutsideCancelable all just call
     * setCancelableOnTouchOutside.
     */
    public void setCancelOutside(boolean cancelable) {
        setCancelableOnTouchOutside(cancelable);
    }

    public void setCanceledOnOutside(boolean cancelable) {
        setCancelableOnTouchOutside(cancelable);
    }

    public void setOutsideCancelable(boolean cancelable) {
        setCancelableOnTouchOutside(cancelable);
    }

    public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
        this.menuClickListener = onMenuClickListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
    }

    /**
     * Takes effect only if called before onCreateView, where the layout is inflated and given this
     * text.
     */
    public void setCustomContent(int layoutResId, String greetingText) {
        this.customLayoutId = layoutResId;
        this.customText = greetingText;
    }

    /** A header: the layout (holding ViewIds.custom_text) with this text, in place of the title. */
    public void setHeader(int layoutResId, String text) {
        setCustomContent(layoutResId, text);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setCanceledOnTouchOutside(this.cancelableOnTouchOutside);
    }

    public void onClick(View v) {
        // The dialog is dismissed after every button click, whether or not a listener is set.
        if (this.menuClickListener != null)
            this.menuClickListener.onMenuClick((CommonMenu4Lc) v.getTag());
        dismiss();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, so the look comes from the common_dialog theme.
        setStyle(0, StyleIds.common_dialog);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(LayoutIds.menu_dialog, container, false);
        this.titleView = this.rootView.findViewById(ViewIds.menu_title);
        this.messageView = this.rootView.findViewById(ViewIds.menu_message);
        this.buttonGroup = this.rootView.findViewById(ViewIds.menu_buttons);
        // Without arguments, the title and message views keep their layout defaults and stay
        // visible, and no buttons are added.
        if (getArguments() != null) {
            if (getArguments().containsKey("BUTTON_KEY_LIST")) {
                this.menuItems = getArguments().getParcelableArrayList("BUTTON_KEY_LIST");
                if (this.menuItems != null && !this.menuItems.isEmpty()) {
                    for (CommonMenu4Lc button : this.menuItems)
                        addMenuButton(this.buttonGroup, inflater, button);
                }
            }
            if (getArguments().containsKey("TITLE")) {
                // TITLE and MESSAGE may be a string resource id as an Integer or a literal String;
                // any other type leaves the view visible with its layout text.
                Object title = getArguments().get("TITLE");
                if (title instanceof Integer)
                    this.titleView.setText(((Integer) title).intValue());
                else if (title instanceof String)
                    this.titleView.setText((String) title);
            } else {
                this.titleView.setVisibility(View.GONE);
            }
            if (getArguments().containsKey("MESSAGE")) {
                Object message = getArguments().get("MESSAGE");
                if (message instanceof Integer)
                    this.messageView.setText(((Integer) message).intValue());
                else if (message instanceof String)
                    this.messageView.setText((String) message);
            } else {
                this.messageView.setVisibility(View.GONE);
            }
        }
        this.customViewContainer = this.rootView.findViewById(ViewIds.menu_custom_container);
        inflateCustomView();
        return this.rootView;
    }

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The dismiss listener runs after the fragment's own dismiss handling, for button clicks,
        // outside taps and any other dismissal.
        if (this.dismissListener != null)
            this.dismissListener.onDismiss(dialog);
    }

    public void onStart() {
        super.onStart();
        matchParentWindow();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root fills the window, so taps outside the inner content arrive here, while the
        // buttons consume taps on themselves.
        view.setOnClickListener(this.outsideClickListener);
    }

    public interface OnMenuClickListener {
        void onMenuClick(CommonMenu4Lc item);
    }
}
