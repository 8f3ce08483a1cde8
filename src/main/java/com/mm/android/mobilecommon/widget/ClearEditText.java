/*
 * The end compound-drawable slot holds the clear icon: it is put there to show the icon and
 * emptied to hide it. updateClearIcon decides this from the enabled flag, focus and text length,
 * and it runs from a focus listener and from the watcher, both set in the constructor. The watcher
 * also passes each of its three callbacks, with this field, to the current textChangeListener. A
 * touch that ends over the icon empties the text, which runs the watcher and so hides the icon.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * EditText with a clear icon at its end, shown while it has focus and holds text; a tap on the
 * icon empties it. Text changes are also reported, with the field, to a TextChangeListener.
 * The icon is the end drawable set in the layout, or the platform's clear icon.
 */
public class ClearEditText extends EditText {

    /** Text changes of a field, reported with the field. */
    public interface ITextChangeListener {
        void beforeChanged(EditText editText, CharSequence s, int start, int count, int after);

        void onChanged(EditText editText, CharSequence s, int start, int before, int count);

        void afterChanged(EditText editText, Editable s);
    }

    /**
     * The same reports under the TextWatcher names; the before and after reports also reach
     * onBeforeTextChanged and onAfterTextChanged.
     */
    public interface TextChangeListener extends ITextChangeListener {
        /**
         * Reached through beforeChanged; by default it hands the report on to onBeforeTextChanged,
         * so either name can be overridden.
         */
        default void beforeTextChanged(EditText editText, CharSequence s, int start, int count, int after) {
            onBeforeTextChanged(editText, s, start, count, after);
        }

        /**
         * The only abstract method, so a TextChangeListener can be written as a lambda that
         * handles text changes.
         */
        void onTextChanged(EditText editText, CharSequence s, int start, int before, int count);

        default void afterTextChanged(EditText editText, Editable s) {
            onAfterTextChanged(editText, s);
        }

        default void onBeforeTextChanged(EditText editText, CharSequence s, int start, int count, int after) {
        }

        default void onAfterTextChanged(EditText editText, Editable s) {
        }

        /**
         * These three defaults route the field's ITextChangeListener calls to the
         * TextWatcher-named methods above, which is how a TextChangeListener gets its reports.
         */
        @Override
        default void beforeChanged(EditText editText, CharSequence s, int start, int count, int after) {
            beforeTextChanged(editText, s, start, count, after);
        }

        @Override
        default void onChanged(EditText editText, CharSequence s, int start, int before, int count) {
            onTextChanged(editText, s, start, before, count);
        }

        @Override
        default void afterChanged(EditText editText, Editable s) {
            afterTextChanged(editText, s);
        }
    }

    /**
     * Kept here while hidden, because hiding removes it from the compound drawables.
     */
    private Drawable clearDrawable;
    /**
     * Set by setVisiableClearIcon; while false the icon stays hidden whatever the focus and text.
     */
    private boolean clearIconEnabled = true;
    private ITextChangeListener textChangeListener;
    /**
     * Stored so setTextWathcher can remove the previous extra watcher; the constructor's watcher
     * is not stored and stays attached.
     */
    private TextWatcher extraWatcher;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passing the platform editTextStyle keeps the usual EditText look when the field is built
        // from code.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 is the right slot of (left, top, right, bottom); a drawable set there in the
        // layout becomes the clear icon.
        Drawable end = getCompoundDrawables()[2];
        clearDrawable = end != null ? end : context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // Bounds are needed because setCompoundDrawables, unlike its WithIntrinsicBounds variant,
        // draws with the bounds the drawable already has.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        // Starts hidden; the icon appears only once the field has focus and text.
        setClearIconVisible(false);
        // A caller that sets its own OnFocusChangeListener replaces this one, and the icon then no
        // longer follows focus changes.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateClearIcon();
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textChangeListener != null) {
                    textChangeListener.beforeChanged(ClearEditText.this, s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged runs after the text has changed, so the length check sees the new
                // text.
                updateClearIcon();
                if (textChangeListener != null) {
                    textChangeListener.onChanged(ClearEditText.this, s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textChangeListener != null) {
                    textChangeListener.afterChanged(ClearEditText.this, s);
                }
            }
        });
    }

    private void updateClearIcon() {
        // A focused field holding "a" shows the icon; losing focus or deleting the last character
        // hides it.
        setClearIconVisible(clearIconEnabled && hasFocus() && getText() != null && getText().length() > 0);
    }

    /** Shows or hides the clear icon now. */
    public void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Only the end slot changes; the other three drawables are put back as they were, so a
        // start icon stays.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    /** Allows the clear icon (it then shows while focused with text) or keeps it hidden. */
    public void setVisiableClearIcon(boolean enabled) {
        clearIconEnabled = enabled;
        // Applies the new setting now instead of waiting for the next focus or text change.
        updateClearIcon();
    }

    /**
     * One listener at a time, and null stops the reports; the parameter is the base interface, so
     * either listener type can be passed.
     */
    public void setTextChangeListener(ITextChangeListener listener) {
        this.textChangeListener = listener;
    }

    /** Sets the one extra TextWatcher of the field, replacing the previous one. */
    public void setTextWathcher(TextWatcher watcher) {
        // The previous watcher is removed first, so only one extra watcher is attached; passing
        // null just removes it.
        if (extraWatcher != null) {
            removeTextChangedListener(extraWatcher);
        }
        extraWatcher = watcher;
        if (watcher != null) {
            addTextChangedListener(watcher);
        }
    }

    /** With false, the text can't be selected, copied, cut or pasted. */
    public void setCopyAble(boolean copyAble) {
        setLongClickable(copyAble);
        setTextIsSelectable(copyAble);
        // A callback whose onCreateActionMode returns false keeps the copy, cut and paste menus
        // from opening; with copyAble true, null brings back the default menus.
        ActionMode.Callback callback = copyAble ? null : new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        };
        // Set for the insertion handle as well as for selection, so pasting at the cursor is
        // blocked too.
        setCustomSelectionActionModeCallback(callback);
        setCustomInsertionActionModeCallback(callback);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on ACTION_UP, and only while something is in the end slot, which is where the
        // icon is shown.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The icon's strip lies between the plain right padding and the total right padding,
            // which includes the drawable. Width 300, padding right 10 and total padding right 58
            // make any x from 242 to 290 a hit.
            boolean onIcon = event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight();
            if (onIcon) {
                setText("");
            }
        }
        // The touch still goes on to EditText after clearing, so focus and cursor handling run as
        // well.
        return super.onTouchEvent(event);
    }
}
