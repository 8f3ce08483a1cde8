/*
 * Spinner that remembers the last position passed to setSelection and, when the same position is
 * set again, calls the item-selected listener itself with a null view and id 0, because the base
 * spinner does not report a selection that did not change.
 */
package com.mm.android.usermodule.login;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

public class CustomSpinner extends AppCompatSpinner {
    /**
     * Starts at 0, so the very first setSelection(0) already counts as a re-selection and notifies
     * the listener directly.
     */
    private int selectedPosition = 0;

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Re-selecting the current position still notifies the listener
    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        if (position == selectedPosition) {
            if (getOnItemSelectedListener() != null) {
                getOnItemSelectedListener().onItemSelected(this, null, position, 0);
            }
        }
        selectedPosition = position;
    }

    /**
     * Same check as the one-argument overload; animate is only passed on to the base class.
     */
    @Override
    public void setSelection(int position, boolean animate) {
        super.setSelection(position, animate);
        if (position == selectedPosition) {
            if (getOnItemSelectedListener() != null) {
                getOnItemSelectedListener().onItemSelected(this, null, position, 0);
            }
        }
        selectedPosition = position;
    }
}
