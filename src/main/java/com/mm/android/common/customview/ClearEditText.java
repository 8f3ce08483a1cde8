/*
 * An EditText that shows a clear icon in its right compound-drawable slot only while it has focus
 * and holds text. Releasing a touch over that icon empties the text. Focus changes and text
 * changes both feed setClearIconVisible, which swaps the right drawable in or out, and
 * onTouchEvent checks that slot to tell whether the icon is showing. The view registers itself as
 * its own focus listener, so outside code hooks focus through OnFocusChangeExListener instead.
 */
package com.mm.android.common.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import app.common.module.res.Drawables;

public class ClearEditText extends EditText implements View.OnFocusChangeListener {

    public interface OnFocusChangeExListener {
        public void onFocusChanged(View v, boolean hasFocus);
    }

    // 删除按钮的引用
    private Drawable clearDrawable;
    // 控件是否有焦点
    private boolean hasFocus;
    /**
     * Starts true so the setClearIconVisible(false) call during setup is not skipped by the early
     * return and really removes the drawable.
     */
    private boolean clearIconVisible = true;
    private OnFocusChangeExListener focusChangeExListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initClearIcon();
    }

    private void initClearIcon() {
        // 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        this.clearDrawable = getCompoundDrawables()[2];
        if (this.clearDrawable == null) {
            this.clearDrawable = getResources().getDrawable(Drawables.clearIcon);
        }

        // 告诉把图片显示的位置
        this.clearDrawable.setBounds(0, 0, this.clearDrawable.getIntrinsicWidth(), this.clearDrawable.getIntrinsicHeight());

        this.setFilterTouchesWhenObscured(true);
        // 默认设置隐藏图标
        this.setClearIconVisible(false);
        // 设置焦点改变的监听
        this.setOnFocusChangeListener(this);
    }

    /**
     * 隐藏或者显示右边的图片
     */
    private void setClearIconVisible(boolean visible) {
        // Returning early for an unchanged state avoids resetting the drawables on every typed
        // character.
        if(clearIconVisible == visible) {
            return;
        }
        clearIconVisible = visible;

        // Clear Compound drawable.
        setError(null);
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);

        Drawable right = visible ? clearDrawable : null;
        this.setCompoundDrawables(this.getCompoundDrawables()[0], this.getCompoundDrawables()[1], right,
                this.getCompoundDrawables()[3]);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (focusChangeExListener != null) {
            focusChangeExListener.onFocusChanged(v, hasFocus);
        }

        this.hasFocus = hasFocus;
        // 当开始输入时，并且长度大于0 就显示
        if (hasFocus) {
            // For example, gaining focus with "abc" shows the icon, while gaining focus with empty
            // text keeps it hidden.
            this.setClearIconVisible(getText().length() > 0);
        } else {
            this.setClearIconVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        // Without focus the icon stays hidden whatever the text.
        if (this.hasFocus) {
            this.setClearIconVisible(s.length() > 0);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A null right drawable means the icon is hidden, so a touch there does nothing.
            if (this.getCompoundDrawables()[2] != null) {

                // The hit zone is the strip between the right padding and the text area. For
                // example, width 300, paddingRight 10 and total right padding 34 accept x between
                // 266 and 290.
                boolean touchable = event.getX() > (this.getWidth() - this.getTotalPaddingRight())
                        && (event.getX() < (this.getWidth() - this.getPaddingRight()));

                // 如果点在有效点击范围，清空文字
                if (touchable){
                    this.setText("");
                }

            }
        }

        return super.onTouchEvent(event);
    }

    public void setOnFocusChangeEXListener(OnFocusChangeExListener onFocusChangedEx) {
        this.focusChangeExListener = onFocusChangedEx;
    }

}
