/*
 * Text view that, when its flag is on, draws a filled red dot in the top-right corner within its
 * right padding. The flag starts from the red_tip_visible XML attribute, false when absent, and
 * setRedTipVisible changes it and asks for a redraw.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.mm.android.devicemodule.R;

/**
 * 带红点标识的textview
 */
public class RedTipTextView extends AppCompatTextView {

    private boolean redTipVisible;//红点是否展示
    private Paint paint;//画笔


    public RedTipTextView(Context context) {
        super(context);
        initAttributes(null);
    }

    public RedTipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public RedTipTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    //获取属性
    public void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RedPointTextView);
            redTipVisible = typedArray.getBoolean(R.styleable.RedPointTextView_red_tip_visible ,false);
            typedArray.recycle();
        }

        // Created for every constructor, including the one without attributes.
        paint = new Paint();
        paint.setColor(Color.RED);//默认红色
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (redTipVisible) {//画径长为填充部分一半的圆
            int canvasWidth = RedTipTextView.this.getWidth();//画布宽度
            int paddingRight = RedTipTextView.this.getPaddingRight();
            // The dot's diameter equals the right padding, centred half the padding in from the
            // right and top edges; e.g. width 200 and padding 20 give radius 10 at (190, 10). Zero
            // right padding gives a zero radius.
            canvas.drawCircle(canvasWidth - this.getPaddingRight() / 2, paddingRight / 2,
                    paddingRight / 2,
                    paint);
        }
    }

    /**
     * 设置红点展示
     * @param visible
     */
    public void setRedTipVisible(boolean visible) {
        this.redTipVisible = visible;
        invalidate();
    }
}
