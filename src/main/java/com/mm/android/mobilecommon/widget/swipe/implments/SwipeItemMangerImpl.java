package com.mm.android.mobilecommon.widget.swipe.implments;

import android.view.View;

import com.mm.android.mobilecommon.widget.swipe.SwipeLayout;
import com.mm.android.mobilecommon.widget.swipe.interfaces.SwipeAdapterInterface;
import com.mm.android.mobilecommon.widget.swipe.interfaces.SwipeListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the open/closed state of an adapter's swipe rows by position, so recycled row views show
 * the state of the position they now hold. Only one row is open at a time: opening a row closes
 * the others. The adapter hears openings and closings through SwipeItemListener.
 */
public class SwipeItemMangerImpl {

    /**
     * Told when the row at a position opens or closes; adapters take it under either pair of
     * names.
     */
    public interface SwipeItemListener {
        default void onOpenItem(int position, SwipeLayout layout) {
            onItemOpened(position, layout);
        }

        default void onCloseItem(int position, SwipeLayout layout) {
            onItemClosed(position, layout);
        }

        default void onItemOpened(int position, SwipeLayout layout) {
        }

        default void onItemClosed(int position, SwipeLayout layout) {
        }
    }

    private final SwipeAdapterInterface adapter;
    private final Set<Integer> openPositions = new HashSet<>();
    /** The row layouts shown so far, each with the listener of the position it holds. */
    private final Map<SwipeLayout, PositionListener> shownLayouts = new HashMap<>();

    public SwipeItemMangerImpl(SwipeAdapterInterface adapter) {
        this.adapter = adapter;
    }

    private SwipeLayout findLayout(View rowView, int position) {
        int id = adapter.getSwipeLayoutId(position);
        View view = id != 0 ? rowView.findViewById(id) : rowView;
        return view instanceof SwipeLayout ? (SwipeLayout) view : null;
    }

    /** Hooks up a new row view for position. */
    public void initView(View rowView, int position) {
        bind(rowView, position);
    }

    public void initialize(View rowView, int position) {
        bind(rowView, position);
    }

    /** Rebinds a recycled row view to position. */
    public void updateView(View rowView, int position) {
        bind(rowView, position);
    }

    public void updateConvertView(View rowView, int position) {
        bind(rowView, position);
    }

    private void bind(View rowView, int position) {
        SwipeLayout layout = findLayout(rowView, position);
        if (layout == null) {
            return;
        }
        PositionListener old = shownLayouts.get(layout);
        if (old != null) {
            layout.removeSwipeListener(old);
        }
        PositionListener listener = new PositionListener(position);
        shownLayouts.put(layout, listener);
        if (openPositions.contains(position)) {
            layout.open();
        } else {
            layout.close();
        }
        layout.addSwipeListener(listener);
    }

    public boolean isOpen(int position) {
        return openPositions.contains(position);
    }

    /** Closes the row at position, if its view is shown. */
    public void closeItem(int position) {
        openPositions.remove(position);
        for (Map.Entry<SwipeLayout, PositionListener> entry : new HashMap<>(shownLayouts).entrySet()) {
            if (entry.getValue().position == position) {
                entry.getKey().close();
            }
        }
    }

    /** Records position as closed without touching its view. */
    public void markClosed(int position) {
        openPositions.remove(position);
    }

    private class PositionListener implements SwipeListener {
        final int position;

        PositionListener(int position) {
            this.position = position;
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            for (Integer other : new HashSet<>(openPositions)) {
                if (other != position) {
                    closeItem(other);
                }
            }
            openPositions.add(position);
            if (adapter instanceof SwipeItemListener) {
                ((SwipeItemListener) adapter).onOpenItem(position, layout);
            }
        }

        @Override
        public void onClose(SwipeLayout layout) {
            openPositions.remove(position);
            if (adapter instanceof SwipeItemListener) {
                ((SwipeItemListener) adapter).onCloseItem(position, layout);
            }
        }
    }
}
