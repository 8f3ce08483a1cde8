/*
 * Custom slider with one stop for each entry of volumeLabels. From the top down it draws a thumb
 * bitmap above the selected stop, a gradient bar, a row of hollow circles joined by short
 * segments, and a label under each circle, with the selected circle filled. Vertical offsets are
 * fixed once in initDimensions from dp values and the thumb's size. Horizontal centres and touch
 * squares are rebuilt from the measured width on every onDraw. A touch down inside a stop's square
 * moves the selection and tells the SelectListener, while setCurrentIndex moves it without telling
 * anyone.
 */
package com.mm.android.devicemodule.devicemanager.p_abalarmsound;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.devicemodule.DrawableRes;

import java.util.ArrayList;
import java.util.List;

public class SoundVolumeView extends View {
    private String[] volumeLabels = new String[]{"50dB", "60dB", "70dB", "80dB", "90dB"};
    /**
     * Packed ARGB colour ints, spread evenly along the bar from left to right.
     */
    int[] gradientColors = new int[]{-15685010, -13312, -22268, -49130, -2883519};
    private float dotRadius;
    private float selectedDotRadius;
    private float leftMargin;
    private float rightMargin;
    private float lineY;
    private float labelBaseY;
    private float labelTextY;
    private float thumbWidth;
    private float thumbHeight;
    private float dotHitRadius;
    private float thumbTop;
    /**
     * Set only by a touch while a listener is attached; setCurrentIndex never sets it.
     */
    private boolean hasUserSelected;
    /**
     * Parallel lists filled together in computeDotPositions: entry i holds stop i's centre and its
     * touch square.
     */
    private List<PointF> dotCenters = new ArrayList<>();
    private List<RectF> dotRects = new ArrayList<>();
    private Paint linePaint = new Paint();
    private Paint thumbPaint = new Paint();
    private Paint dotPaint = new Paint();
    private Paint textPaint = new Paint();
    private Bitmap thumbBitmap;
    private SoundVolumeView.SelectListener selectListener;
    /**
     * Starts on the last stop. Values outside 0 to size-1 draw no selection.
     */
    private int currentIndex = 4;
    private Context context;

    public SoundVolumeView(Context context) {
        this(context, (AttributeSet) null);
    }

    public SoundVolumeView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public SoundVolumeView(Context context, AttributeSet attr, int style) {
        super(context, attr, style);
        this.context = context;
        this.initDimensions();
    }

    private void computeDotPositions() {
        this.dotCenters.clear();
        this.dotRects.clear();
        // Example with a 1000 px width at density 2: the margins are 30.5 and 28.5 px and the
        // radius is 25.5 px. So bodyWidth is 941, gap is (941 - 51) / 4 = 222.5, and the centres
        // fall at 56, 278.5, 501, 723.5 and 946, which puts the last circle's edge exactly at the
        // right margin.
        float bodyWidth = (float) this.getMeasuredWidth() - this.leftMargin - this.rightMargin;
        float gap = (bodyWidth - 2.0F * this.dotRadius) / (float) (this.volumeLabels.length - 1);
        float x = this.leftMargin + this.dotRadius;
        float y = this.labelBaseY + this.dotRadius;

        for (int i = 0; i < this.volumeLabels.length; ++i) {
            PointF center = new PointF((float) i * gap + x, y);
            this.dotCenters.add(center);
            // Each touch square has a half-width of 25 dp, twice the 12.5 dp circle radius.
            // Neighbouring squares overlap only when the gap is under twice that half-width, 101
            // px in the example.
            RectF rectF = new RectF(center.x - this.dotHitRadius, center.y - this.dotHitRadius, center.x + this.dotHitRadius, center.y + this.dotHitRadius);
            this.dotRects.add(rectF);
        }

    }

    private float dpToPx(float dp) {
        if (this.context == null) {
            return -1.0F;
        } else {
            Resources r = this.context.getResources();
            // The 0.5 is added but the result is never truncated, so 5 dp at density 2 gives 10.5
            // px.
            float px = dp * r.getDisplayMetrics().density + 0.5F;
            return px;
        }
    }

    private void drawBaseLine(Canvas canvas) {
        int width = this.getMeasuredWidth();
        float strokeWidth = this.dpToPx(5.0F);
        this.linePaint.setAntiAlias(true);
        this.linePaint.setStrokeWidth(strokeWidth);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeCap(Paint.Cap.ROUND);
        // Null positions spread the colours evenly between the two margins, and CLAMP keeps the
        // end colours across the round caps beyond them.
        LinearGradient gradient = new LinearGradient(this.leftMargin, 0.0F, (float) width - this.rightMargin, 0.0F, this.gradientColors, (float[]) null, Shader.TileMode.CLAMP);
        this.linePaint.setShader(gradient);
        canvas.drawLine(this.leftMargin, this.lineY, (float) width - this.rightMargin, this.lineY, this.linePaint);
    }

    private void drawThumb(Canvas canvas) {
        this.thumbPaint.setAntiAlias(true);
        this.thumbPaint.setStyle(Paint.Style.FILL);
        // Centres the bitmap horizontally on the selected stop; its top is thumbTop, the top of
        // the view.
        float left = this.dotCenters.get(this.currentIndex).x - this.thumbWidth / 2.0F;
        canvas.drawBitmap(this.thumbBitmap, left, this.thumbTop, this.thumbPaint);
    }

    private void drawDots(Canvas canvas) {
        this.dotPaint.setAntiAlias(true);
        this.dotPaint.setStyle(Paint.Style.STROKE);
        this.dotPaint.setStrokeWidth(4.0F);
        this.dotPaint.setColor(-4342339);

        for (PointF pointF : this.dotCenters) {
            canvas.drawCircle(pointF.x, pointF.y, this.dotRadius, this.dotPaint);
        }

        // Each connector stops dotRadius + 5 dp short of a centre, leaving a gap around each
        // circle. In the example each segment runs 222.5 - 2 × 36 = 150.5 px.
        float startOffset = this.dotRadius + this.dpToPx(5.0F);

        for (int i = 0; i < this.volumeLabels.length - 1; ++i) {
            float startX = this.dotCenters.get(i).x + startOffset;
            float startY = this.dotCenters.get(i).y;
            float endX = this.dotCenters.get(i + 1).x - startOffset;
            float endY = this.dotCenters.get(i + 1).y;
            canvas.drawLine(startX, startY, endX, endY, this.dotPaint);
        }

    }

    private void drawSelectedDot(Canvas canvas) {
        this.dotPaint.setAntiAlias(true);
        // Style and colour are reset because drawDots leaves dotPaint set to stroke. The filled
        // dot is smaller than the ring and sits inside it.
        this.dotPaint.setStyle(Paint.Style.FILL);
        this.dotPaint.setStrokeWidth(4.0F);
        this.dotPaint.setColor(-946944);
        PointF center = this.dotCenters.get(this.currentIndex);
        canvas.drawCircle(center.x, center.y, this.selectedDotRadius, this.dotPaint);
    }

    private void drawLabels(Canvas canvas) {
        this.textPaint.setAntiAlias(true);
        this.textPaint.setStrokeWidth(4.0F);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        // The text size is in raw pixels, not dp, and onMeasure uses the same 40 when it computes
        // the height.
        this.textPaint.setTextSize(40.0F);
        this.textPaint.setColor(-4342339);

        Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
        // Ascent is negative, so subtracting it puts the top of the text at labelTextY.
        float adjustedY = this.labelTextY - fontMetrics.ascent;

        for (int i = 0; i < this.dotCenters.size(); ++i) {
            canvas.drawText(this.volumeLabels[i], this.dotCenters.get(i).x, adjustedY, this.textPaint);
        }

    }

    private int findDotIndex(float x, float y) {
        // Returns the first square that holds the point, so where squares overlap the lower index
        // wins. Returns -1 when the touch misses every square.
        for (int i = 0; i < this.dotRects.size(); ++i) {
            RectF rectF = this.dotRects.get(i);
            if (rectF.contains(x, y)) {
                return i;
            }
        }

        return -1;
    }

    private void initDimensions() {
        this.dotRadius = this.dpToPx(12.5F);
        this.selectedDotRadius = this.dpToPx(7.5F);
        this.leftMargin = this.dpToPx(15.0F);
        this.rightMargin = this.dpToPx(14.0F);
        this.dotHitRadius = this.dpToPx(25.0F);
        Resources res = this.context.getResources();
        this.thumbBitmap = BitmapFactory.decodeResource(res, DrawableRes.soundVolumeThumb);
        this.thumbWidth = (float) this.thumbBitmap.getWidth();
        this.thumbHeight = (float) this.thumbBitmap.getHeight();
        this.thumbTop = 0.0F;

        // Layout from the top: the thumb runs from 0 to its height, the bar sits 5 dp below it,
        // the circle tops sit 22 dp under the bar, and the label tops sit 10 dp under the circles.
        this.lineY = this.thumbHeight + this.dpToPx(5.0F);
        this.labelBaseY = this.lineY + this.dpToPx(5.0F) + this.dpToPx(17.0F);
        float extraSpace = this.dpToPx(10.0F);
        this.labelTextY = this.labelBaseY + this.dotRadius * 2.0F + extraSpace;
    }

    public boolean hasUserSelected() {
        return this.hasUserSelected;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Positions depend on the measured width, so they are rebuilt on every frame before
        // anything reads dotCenters.
        this.computeDotPositions();
        this.drawBaseLine(canvas);
        this.drawDots(canvas);
        this.drawLabels(canvas);
        if (this.currentIndex > -1 && this.currentIndex < this.dotCenters.size()) {
            this.drawSelectedDot(canvas);
            this.drawThumb(canvas);
        }

    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = 0;
        int measureHeight = 0;
        int widthModeSpec = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        // Only EXACTLY gives the width content room. AT_MOST yields padding only and UNSPECIFIED
        // yields 0, so the view needs a fixed or parent's width; its height wraps its content.
        switch (widthModeSpec) {
            case MeasureSpec.EXACTLY:
                measureWidth = widthSpecSize;
                break;
            case MeasureSpec.AT_MOST:
                measureWidth = this.getPaddingLeft() + this.getPaddingRight();
        }

        int heightModeSpec = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // An UNSPECIFIED height, like an UNSPECIFIED width, falls through and measures 0.
        switch (heightModeSpec) {
            case MeasureSpec.EXACTLY:
                measureHeight = heightSpecSize;
                break;
            case MeasureSpec.AT_MOST:
                // The thumb, the line, the dots and the labels under them (drawn 40 px high).
                this.textPaint.setTextSize(40.0F);
                Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
                float content = this.labelTextY + fontMetrics.descent - fontMetrics.ascent;
                measureHeight = Math.min(heightSpecSize, this.getPaddingTop() + this.getPaddingBottom() + (int) Math.ceil(content));
        }

        this.setMeasuredDimension(measureWidth, measureHeight);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Only the down event selects. The listener is called before currentIndex changes, and
        // without a listener the selection still moves but hasUserSelected stays false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            int index = this.findDotIndex(x, y);
            if (-1 < index && index < this.volumeLabels.length) {
                if (this.selectListener != null) {
                    this.selectListener.onVolumeSelected(index);
                    this.hasUserSelected = true;
                }

                this.currentIndex = index;
                this.invalidate();
            }
        }

        return super.onTouchEvent(event);
    }

    public void setCurrentIndex(int index) {
        // There is no range check here; onDraw skips the selection marks for an out-of-range index
        // instead. Neither the listener nor hasUserSelected is touched.
        this.currentIndex = index;
        invalidate();
    }

    public void setSelectSoundVolumeListener(SoundVolumeView.SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    interface SelectListener {
        void onVolumeSelected(int index);
    }
}
