/*
 * Holds a rows by columns byte grid, which setGridSize or refreshAreas sizes and setAreas fills.
 * The grid is drawn as tinted cells under grid lines and edited from touches. A press pauses the
 * bound scroll views, every press and move point sets one cell, and lifting or cancelling the
 * finger turns scrolling back on and hands a copy of the grid to the listener once per gesture.
 * The grid must be sized before setAreas is called, because values outside the current rows and
 * columns are dropped.
 */
package com.mm.android.olddevicemodule.share.views.motionareaview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorreno.videoview.LCVideoView;

/**
 * The motion detection grid drawn over the picture. Touching or dragging over cells marks them
 * (mode 0) or unmarks them (mode 1); the listener hears of every change. Cells are kept as a byte
 * mask, 1 = detect.
 */
public class MotionAreaView extends View {

    public interface MotionAreaChangedListener {
        void onMotionRegionSaved(byte[][] region);
    }

    private final Paint cellPaint = new Paint();
    private final Paint gridPaint = new Paint();
    private byte[][] areas = new byte[0][0];
    private int rows;
    private int columns;
    private int mode;
    private boolean draggingAnimation = true;
    private boolean dragging;
    private MotionAreaChangedListener listener;
    private CustomScrollView scrollView;
    private CustomHScrollView hScrollView;
    private LCVideoView playView;

    public MotionAreaView(Context context) {
        this(context, null);
    }

    public MotionAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cellPaint.setColor(Color.argb(0x66, 0xff, 0x40, 0x40));
        gridPaint.setColor(Color.argb(0x80, 0xff, 0xff, 0xff));
        gridPaint.setStrokeWidth(1f);
    }

    public void setGridSize(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        this.areas = new byte[rows][columns];
        invalidate();
    }

    public void setAreas(byte[][] region) {
        // Copies only the overlap of region and the current grid: with a 4 x 4 grid and a 2 x 6
        // region, rows 0-1 and columns 0-3 are copied, and the rest of the grid keeps its old
        // values.
        for (int i = 0; i < rows && i < region.length; i++) {
            for (int j = 0; j < columns && j < region[i].length; j++) {
                areas[i][j] = region[i][j];
            }
        }
        invalidate();
    }

    public void refreshAreas(byte[][] region) {
        // A region of another shape first replaces the grid with an empty one of the region's
        // size, so no old marks survive the resize; the column count is taken from the region's
        // first row.
        if (region.length != rows || (rows > 0 && region[0].length != columns)) {
            setGridSize(region.length, region.length > 0 ? region[0].length : 0);
        }
        setAreas(region);
    }

    /** A copy of the cells. */
    public byte[][] getAreas() {
        // Each row is cloned, so the listener or caller can change the result without touching the
        // view's cells.
        byte[][] copy = new byte[rows][];
        for (int i = 0; i < rows; i++) {
            copy[i] = areas[i].clone();
        }
        return copy;
    }

    /** Unmarks every cell. */
    public void clearAreas() {
        for (byte[] row : areas) {
            java.util.Arrays.fill(row, (byte) 0);
        }
        invalidate();
    }

    /** Unmarks every cell and tells the listener. */
    public void resetAreas() {
        clearAreas();
        notifyChanged();
    }

    /** 0 marks cells, 1 unmarks them. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Whether the cell under the finger is highlighted while dragging. */
    public void setDraggingAnimation(boolean enabled) {
        this.draggingAnimation = enabled;
    }

    public void setMotionAreaChangedListener(MotionAreaChangedListener listener) {
        this.listener = listener;
    }

    public void bindScrollViews(CustomScrollView scrollView, CustomHScrollView hScrollView) {
        this.scrollView = scrollView;
        this.hScrollView = hScrollView;
    }

    /** The video the grid lies over. */
    public void setPlayView(LCVideoView playView) {
        this.playView = playView;
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onMotionRegionSaved(getAreas());
        }
    }

    private void setScrolling(boolean enabled) {
        if (scrollView != null) {
            scrollView.setScrollEnabled(enabled);
        }
        if (hScrollView != null) {
            hScrollView.setScrollEnabled(enabled);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go to the parent views when there is no grid or the view
        // is disabled.
        if (rows == 0 || columns == 0 || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                // Scrolling is paused before the first cell is marked, so the parent views do not
                // take over the drag.
                setScrolling(false);
                markAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                markAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                setScrolling(true);
                invalidate();
                notifyChanged();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void markAt(float x, float y) {
        // Maps the point to a cell by proportion: with a width of 400 and 22 columns, x = 130
        // gives 130 * 22 / 400 = 7.15, which is truncated to column 7.
        int column = (int) (x * columns / getWidth());
        int row = (int) (y * rows / getHeight());
        if (row < 0 || row >= rows || column < 0 || column >= columns) {
            return;
        }
        // Mode 0 writes 1, and any other mode writes 0.
        byte value = (byte) (mode == 0 ? 1 : 0);
        if (areas[row][column] != value) {
            areas[row][column] = value;
            invalidate();
        } else if (dragging && draggingAnimation) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rows == 0 || columns == 0) {
            return;
        }
        float cellWidth = getWidth() / (float) columns;
        float cellHeight = getHeight() / (float) rows;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                if (areas[i][j] != 0) {
                    canvas.drawRect(j * cellWidth, i * cellHeight, (j + 1) * cellWidth, (i + 1) * cellHeight, cellPaint);
                }
            }
        }
        // Lines are drawn after the cells so they stay visible on marked ones; the loops run to
        // rows and columns inclusive so the outer edges are drawn too.
        for (int i = 0; i <= rows; i++) {
            canvas.drawLine(0, i * cellHeight, getWidth(), i * cellHeight, gridPaint);
        }
        for (int j = 0; j <= columns; j++) {
            canvas.drawLine(j * cellWidth, 0, j * cellWidth, getHeight(), gridPaint);
        }
    }
}
