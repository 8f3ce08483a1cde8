/*
 * Draws a fixed-size round record button: a solid centre circle, a blurred halo around it, and a
 * progress ring that grows clockwise from the top. setProgress takes a fraction where 1.0 is a
 * full ring; reaching 1.0 or more turns the centre white. resetRecordState empties the ring and
 * restores red.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.mm.android.devicemodule.R;

/**
 * <p>description：铃声录制按钮</p>
 */
public class RingtoneRecordButton extends View {


    private Paint redPaint, glowPaint;
    private Paint arcPaint;
    private RectF arcBounds = new RectF();
    private float radius; // 圆的半径
    private float strokeWidth; // 边缘流光的宽度

    private final float startAngle = 0.0f; // 开始角度
    private final float sweepAngle = 360.0f; // 扫过的角度

    private static Handler handler = new Handler();


    public RingtoneRecordButton(Context context) {
        this(context, null);
    }

    public RingtoneRecordButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingtoneRecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        //关闭硬件加速
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // Centre radius 40 dp, ring width 5 dp and view side 120 dp are converted to pixels once,
        // at construction.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());

        // 初始化红色实心圆的画笔
        redPaint = new Paint();
        redPaint.setColor(Color.RED);
        redPaint.setStyle(Paint.Style.FILL);
        redPaint.setAntiAlias(true);

        // 初始化边缘流光效果的画笔（简化为模糊效果）
        glowPaint = new Paint();
        glowPaint.setColor(getResources().getColor(R.color.record_button_glow_color));
        glowPaint.setStyle(Paint.Style.FILL);
        glowPaint.setAntiAlias(true);
        // 简单模拟流光效果
        glowPaint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.OUTER));

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(Color.parseColor("#33ff1d1d")); // 设置进度条颜色
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth); // 设置进度条宽度
        arcPaint.setStrokeCap(Paint.Cap.SQUARE);
    }

    private int size;

    public void resetRecordState() {
        progress = 0.0f;
        redPaint.setColor(Color.RED);
        invalidate();
    }

    public void setPausedColor() {
        redPaint.setColor(Color.WHITE);
        invalidate();
    }


    private float progress = 0.0f;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The solid circle is drawn first and the halo second, so the halo sits around it.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, redPaint);

        // 绘制边缘的模糊效果
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius + strokeWidth, glowPaint);


        float centerX = getWidth() / 2.0f;
        float centerY = getWidth() / 2.0f;
        // The ring's stroke is centred half a stroke outside the red circle, so it covers the band
        // from radius to radius + strokeWidth.
        float arcRadius = radius + (strokeWidth / 2);
        arcBounds.set(centerX - arcRadius, centerY - arcRadius, centerX + arcRadius, centerY + arcRadius);

        // Starts at -90 degrees, the top, and sweeps progress * 360; e.g. progress 0.25 draws a
        // 90-degree arc ending at the right side.
        canvas.drawArc(arcBounds, startAngle - 90, progress * 360f, false, arcPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs, so the view is always size by size pixels.
        setMeasuredDimension(size, size);
    }

    public void setProgress(float progress) {
        // The colour switches before progress is stored, and both changes show in the same redraw.
        if (progress >= 1.0f) setPausedColor();

        this.progress = progress;
        invalidate();
    }

}
