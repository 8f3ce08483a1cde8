/*
 * Shows an adapter's items as child views of a vertical LinearLayout, rebuilt from scratch by
 * rebuild() whenever the adapter, the visible count, the cyclic flag or the current item changes.
 * setCurrentItem is the one place the current item moves. It wraps or clamps the index, rebuilds,
 * and then notifies the registered listeners. Touch handling measures drags against the height of
 * the middle child and turns each whole item height into one setCurrentItem call. The wheel takes
 * every touch from its children while it is enabled.
 */
package com.mm.android.mobilecommon.widget.antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.mm.android.mobilecommon.widget.antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel: it shows visibleItems item views from its adapter with the current item in
 * the middle (the middle one fully opaque, the others faded). Dragging up or down by one item's
 * height moves the current item by one; a cyclic wheel wraps around. Changes of the current
 * item go to the OnWheelChangedListeners.
 */
public class AbstractWheel extends LinearLayout {
    private AbstractWheelTextAdapter viewAdapter;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private int currentItem = 0;
    private int visibleItems = 5;
    private boolean cyclic = false;
    private Interpolator interpolator;
    private float lastY;
    private float dragDistance;

    public AbstractWheel(Context context) {
        this(context, null);
    }

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.viewAdapter = adapter;
        // Pulls the current item back inside a shorter adapter. With an empty or null adapter it
        // is left as it is, and rebuild shows nothing.
        int count = itemsCount();
        if (count > 0 && currentItem >= count) {
            currentItem = count - 1;
        }
        rebuild();
    }

    public AbstractWheelTextAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        // At least one row. An even count such as 4 still builds 2 * (4 / 2) + 1 = 5 rows in
        // rebuild, so the current item stays in the middle.
        this.visibleItems = Math.max(1, count);
        rebuild();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuild();
    }

    /** The interpolator of the scrolling animation. */
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Makes index (wrapped on a cyclic wheel, else clamped) current and tells the listeners. */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        // Cyclic example with 10 items: -1 becomes 9 and 10 becomes 0. Otherwise the index is
        // clamped to 0..9.
        int target = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
        // Rebuilds even when nothing changed, but listeners hear only real changes.
        if (target == currentItem) {
            rebuild();
            return;
        }
        int old = currentItem;
        currentItem = target;
        rebuild();
        // Iterates over a copy so a listener may add listeners during the callback.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, target);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        if (listener != null && !changingListeners.contains(listener)) {
            changingListeners.add(listener);
        }
    }

    public void addChangeListener(OnWheelChangedListener listener) {
        addChangingListener(listener);
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void rebuild() {
        removeAllViews();
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        // Builds offsets -half..half around currentItem. itemHeight depends on the middle child
        // being the current item.
        int half = visibleItems / 2;
        for (int offset = -half; offset <= half; offset++) {
            int index = currentItem + offset;
            if (cyclic) {
                index = ((index % count) + count) % count;
            }
            // Out-of-range slots of a non-cyclic wheel get an invisible plain View, so the child
            // count and the middle position stay fixed. Views are inflated fresh each time with no
            // convertView.
            View item = index >= 0 && index < count ? viewAdapter.getItem(index, null, this) : null;
            if (item == null) {
                item = new View(getContext());
                item.setVisibility(INVISIBLE);
            }
            // Only the middle row is fully opaque; its neighbours are drawn at 40 percent.
            item.setAlpha(offset == 0 ? 1.0f : 0.4f);
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private int itemHeight() {
        // The middle child is taken as the height of one step.
        View child = getChildCount() > 0 ? getChildAt(getChildCount() / 2) : null;
        int height = child != null ? child.getHeight() : 0;
        // Before the first layout the children have height 0, so 40dp is used instead.
        return height > 0 ? height : (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Claiming every gesture while enabled means item views never receive touches, and
        // onTouchEvent below sees the whole stream.
        return isEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragDistance = 0;
                // Stops scrolling parents from taking the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragDistance += event.getY() - lastY;
                lastY = event.getY();
                int step = itemHeight();
                while (Math.abs(dragDistance) >= step) {
                    // dragging down brings earlier items into the middle
                    setCurrentItem(currentItem + (dragDistance > 0 ? -1 : 1));
                    // Only whole steps are removed. A 100 px drag with 40 px items moves two items
                    // and leaves 20 px toward the next.
                    dragDistance += dragDistance > 0 ? -step : step;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A new gesture starts with no leftover distance.
                dragDistance = 0;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
