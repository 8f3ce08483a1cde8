/*
 * Stand-in for the drag-and-drop list library's DragSortController (the library is not served by
 * the registry): the touch listener that starts a drag when a row's drag handle is pressed and
 * moved, and the float view manager that draws the dragged row on a background color.
 */
package com.mobeta.android.dslv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;

public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {
    private final DragSortListView listView;
    private final int touchSlop;
    private int dragHandleId;
    private int floatBgColor = Color.BLACK;
    private int hitPos = ListView.INVALID_POSITION;
    private int downX;
    private int downY;
    private Bitmap floatBitmap;

    public DragSortController(DragSortListView dslv) {
        this.listView = dslv;
        this.touchSlop = ViewConfiguration.get(dslv.getContext()).getScaledTouchSlop();
    }

    /** Id of the view inside each row that must be pressed to drag the row. */
    public void setDragHandleId(int id) {
        this.dragHandleId = id;
    }

    /** Color behind the dragged row. */
    public void setBackgroundColor(int color) {
        this.floatBgColor = color;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (listView.isDragging()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                hitPos = handleHitPosition(downX, downY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (hitPos != ListView.INVALID_POSITION && Math.abs((int) ev.getY() - downY) > touchSlop) {
                    View row = listView.getChildAt(hitPos - listView.getFirstVisiblePosition());
                    int deltaY = row != null ? downY - row.getTop() : 0;
                    int position = hitPos;
                    hitPos = ListView.INVALID_POSITION;
                    listView.startDrag(position, 0, deltaY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                hitPos = ListView.INVALID_POSITION;
                break;
            default:
                break;
        }
        return false;
    }

    /** Position of the row whose drag handle is under (x, y), or INVALID_POSITION. */
    private int handleHitPosition(int x, int y) {
        int position = listView.pointToPosition(x, y);
        if (position == ListView.INVALID_POSITION) {
            return position;
        }
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        if (row == null) {
            return ListView.INVALID_POSITION;
        }
        View handle = dragHandleId == 0 ? row : row.findViewById(dragHandleId);
        if (handle == null) {
            return ListView.INVALID_POSITION;
        }
        Rect rect = new Rect();
        handle.getHitRect(rect);
        View parent = (View) handle.getParent();
        while (parent != null && parent != row && parent.getParent() instanceof View) {
            rect.offset(parent.getLeft(), parent.getTop());
            parent = (View) parent.getParent();
        }
        rect.offset(row.getLeft(), row.getTop());
        return rect.contains(x, y) ? position : ListView.INVALID_POSITION;
    }

    @Override
    public View onCreateFloatView(int position) {
        View row = listView.getChildAt(position + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
        if (row == null || row.getWidth() == 0 || row.getHeight() == 0) {
            return null;
        }
        row.setPressed(false);
        floatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(floatBitmap));
        ImageView image = new ImageView(listView.getContext());
        image.setBackgroundColor(floatBgColor);
        image.setPadding(0, 0, 0, 0);
        image.setImageBitmap(floatBitmap);
        return image;
    }

    @Override
    public void onDragFloatView(View floatView, Point location, Point touch) {
    }

    @Override
    public void onDestroyFloatView(View floatView) {
        ((ImageView) floatView).setImageDrawable(null);
        if (floatBitmap != null) {
            floatBitmap.recycle();
            floatBitmap = null;
        }
    }
}
