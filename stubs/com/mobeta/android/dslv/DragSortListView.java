/*
 * Stand-in for the drag-and-drop list library's DragSortListView (the library is not served by the
 * registry): a ListView whose rows can be picked up and dropped elsewhere. While a row is dragged
 * its float view (from the FloatViewManager) follows the finger; on release the DropListener gets
 * the row's old and new position.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface FloatViewManager {
        View onCreateFloatView(int position);

        void onDragFloatView(View floatView, Point location, Point touch);

        void onDestroyFloatView(View floatView);
    }

    private DropListener dropListener;
    private FloatViewManager floatViewManager;
    private View floatView;
    private int srcPos = INVALID_POSITION;
    private int offsetY;
    private final Point floatLoc = new Point();
    private final Point touchLoc = new Point();

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        this.dropListener = listener;
    }

    public void setFloatViewManager(FloatViewManager manager) {
        this.floatViewManager = manager;
    }

    public boolean isDragging() {
        return floatView != null;
    }

    /**
     * Picks up the row at position; deltaY is the touch's distance from the row's top.
     */
    public boolean startDrag(int position, int deltaX, int deltaY) {
        if (isDragging() || floatViewManager == null || position < 0 || position >= getCount()) {
            return false;
        }
        View v = floatViewManager.onCreateFloatView(position);
        if (v == null) {
            return false;
        }
        v.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        floatView = v;
        srcPos = position;
        offsetY = deltaY;
        requestDisallowInterceptTouchEvent(true);
        invalidate();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging()) {
            return super.onTouchEvent(ev);
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveFloatView(x, y);
                break;
            case MotionEvent.ACTION_UP:
                moveFloatView(x, y);
                dropAt(y);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
            default:
                break;
        }
        return true;
    }

    private void moveFloatView(int x, int y) {
        touchLoc.set(x, y);
        floatLoc.set(0, y - offsetY);
        if (floatViewManager != null) {
            floatViewManager.onDragFloatView(floatView, floatLoc, touchLoc);
        }
        invalidate();
    }

    private void dropAt(int y) {
        int to = pointToPosition(getWidth() / 2, y);
        if (to == INVALID_POSITION) {
            View first = getChildAt(0);
            to = first != null && y < first.getTop() ? getFirstVisiblePosition() : getCount() - 1;
        }
        int from = srcPos;
        stopDrag();
        if (dropListener != null && from != INVALID_POSITION && to != from) {
            dropListener.drop(from, to);
        }
    }

    private void stopDrag() {
        if (floatView != null && floatViewManager != null) {
            floatViewManager.onDestroyFloatView(floatView);
        }
        floatView = null;
        srcPos = INVALID_POSITION;
        requestDisallowInterceptTouchEvent(false);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatView != null) {
            canvas.save();
            canvas.translate(floatLoc.x, floatLoc.y);
            floatView.draw(canvas);
            canvas.restore();
        }
    }
}
