/*
 * Wraps one single-line EditText with a search icon and passes on its text and focus callbacks
 * with the outer view as their source, so listeners never get the inner EditText. Each listener
 * sits in one field that may be null; setting a new one replaces the previous one, and events that
 * arrive while a field is null are dropped.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A search box: an input line whose text changes and focus changes are reported to its
 * listeners. Built in code.
 */
public class CustomSearchView extends LinearLayout {

    public interface OnTextChangedListener {
        void onTextChanged(View view, CharSequence text);
    }

    public interface OnSearchFocusChangeListener {
        void onSearchFocusChange(View view, boolean hasFocus);
    }

    /**
     * The only child; the hint, the text and both callbacks all go through it.
     */
    private final EditText editText;
    private OnTextChangedListener textChangedListener;
    private OnSearchFocusChangeListener focusChangeListener;

    public CustomSearchView(Context context) {
        this(context, null);
    }

    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Registered once in the constructor; it reads textChangedListener at each change, so a
        // listener set later still gets events.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textChangedListener != null) {
                    // Passes the outer view, not the EditText, and s is the whole text after the
                    // change, not only the changed part.
                    textChangedListener.onTextChanged(CustomSearchView.this, s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusChangeListener != null) {
                    // Also fires when the field loses focus, with hasFocus false, so a listener
                    // sees both directions.
                    focusChangeListener.onSearchFocusChange(CustomSearchView.this, hasFocus);
                }
            }
        });
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.textChangedListener = listener;
    }

    public void setOnSearchFocusChangeListener(OnSearchFocusChangeListener listener) {
        this.focusChangeListener = listener;
    }

    public void setSearchTextHint(int stringRes) {
        editText.setHint(stringRes);
    }

    /** The text typed so far. */
    public String getEditText() {
        // Copies the Editable into a String, so the result does not change as the user keeps
        // typing; an empty field gives "".
        return editText.getText().toString();
    }
}
