package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Password field with the clear icon. The password is hidden; with the toggle enabled, an eye
 * icon at the start shows or hides it on tap.
 */
public class ClearPasswordEditText extends ClearEditText {
    private final Drawable toggleDrawable;
    private boolean toggleEnabled;
    private boolean passwordVisible;

    public ClearPasswordEditText(Context context) {
        this(context, null);
    }

    public ClearPasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearPasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        toggleDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_view);
        toggleDrawable.setBounds(0, 0, toggleDrawable.getIntrinsicWidth(), toggleDrawable.getIntrinsicHeight());
        setPasswordVisible(false);
    }

    /** Shows the password as plain text (true) or hides it. */
    public void setPasswordVisible(boolean visible) {
        passwordVisible = visible;
        int selection = getSelectionEnd();
        setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        if (selection >= 0 && getText() != null && selection <= getText().length()) {
            setSelection(selection);
        }
    }

    /** Adds or removes the eye icon that switches between showing and hiding the password. */
    public void setPasswordToggleEnabled(boolean enabled) {
        toggleEnabled = enabled;
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(enabled ? toggleDrawable : null, drawables[1], drawables[2], drawables[3]);
    }

    public void setEyeVisible(boolean visible) {
        setPasswordToggleEnabled(visible);
    }

    public void setToggleVisible(boolean visible) {
        setPasswordToggleEnabled(visible);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (toggleEnabled && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() < getTotalPaddingLeft() && event.getX() > getPaddingLeft()) {
            setPasswordVisible(!passwordVisible);
        }
        return super.onTouchEvent(event);
    }
}
