/*
 * Builds a horizontal row of three equal-width text buttons in code, tags each one with its index
 * and passes a click, by that tag, to the listener. Screens choose which buttons show through
 * setButtonVisibility or setMode and enable them with setBtnState or setShareBtnState. release
 * drops the listener, so later clicks do nothing.
 */
package com.mm.android.easy4ip.me.localfile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.yale.R;

/**
 * The bar of actions on the selected local files. Buttons by index: 0 share, 1 save, 2 delete.
 * Save shows at first; the screens show the others they offer.
 */
public class FileActionBar extends LinearLayout implements View.OnClickListener {
    public static final int BUTTON_SHARE = 0;
    public static final int BUTTON_SAVE = 1;
    public static final int BUTTON_DELETE = 2;

    /**
     * Indexed by the BUTTON_ constants; the order must match the labels array in the constructor.
     */
    private final TextView[] buttons = new TextView[3];
    private ActionBarClickListener listener;

    public interface ActionBarClickListener {
        void onShareClick();

        void onSaveClick();

        void onDeleteClick();
    }

    public FileActionBar(Context context) {
        this(context, null);
    }

    public FileActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int[] labels = {R.string.common_share, R.string.common_save, R.string.common_delete};
        for (int i = 0; i < buttons.length; i++) {
            TextView button = new TextView(context);
            button.setText(labels[i]);
            button.setGravity(Gravity.CENTER);
            // onClick switches on this tag, so it must equal the BUTTON_ constant of the button's
            // label.
            button.setTag(i);
            button.setOnClickListener(this);
            button.setVisibility(i == BUTTON_SAVE ? VISIBLE : GONE);
            // Width 0 with weight 1 splits the bar equally among the visible buttons; a GONE
            // button takes no share.
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            buttons[i] = button;
        }
    }

    public void setOnActionBarClickListener(ActionBarClickListener listener) {
        this.listener = listener;
    }

    /** Shows or hides a button (index as above, visibility as View.VISIBLE/GONE). */
    public void setButtonVisibility(int index, int visibility) {
        // index must be 0 to 2; any other value throws ArrayIndexOutOfBoundsException.
        buttons[index].setVisibility(visibility);
    }

    /** Same as {@link #setButtonVisibility(int, int)}. */
    public void setMode(int index, int visibility) {
        setButtonVisibility(index, visibility);
    }

    /** Enables the buttons while something is selected. */
    public void setBtnState(boolean enabled) {
        for (TextView button : buttons) {
            // Covers hidden buttons too, so a button shown later keeps this enabled state.
            button.setEnabled(enabled);
        }
    }

    public void setShareBtnState(boolean enabled) {
        buttons[BUTTON_SHARE].setEnabled(enabled);
    }

    public void release() {
        listener = null;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // The tag is unboxed for the switch; any tag other than 0 or 1 is treated as delete.
        switch ((Integer) v.getTag()) {
            case BUTTON_SHARE:
                listener.onShareClick();
                break;
            case BUTTON_SAVE:
                listener.onSaveClick();
                break;
            default:
                listener.onDeleteClick();
                break;
        }
    }
}
