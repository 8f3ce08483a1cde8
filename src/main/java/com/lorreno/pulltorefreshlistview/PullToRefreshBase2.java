package com.lorreno.pulltorefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pull-to-refresh view whose ends can each be switched on or off by the subclass
 * (canScrollTop, canScrollBottom), with its own refresh listener.
 */
public abstract class PullToRefreshBase2<T extends View> extends PullToRefreshBase<T> {

    /**
     * Called when a pull at the start (down) or at the end (up) starts a refresh.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase2<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase2<V> refreshView);
    }

    public PullToRefreshBase2(Context context) {
        super(context);
    }

    public PullToRefreshBase2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Whether the start may be pulled.
     */
    protected abstract boolean canScrollTop();

    /**
     * Whether the end may be pulled.
     */
    protected abstract boolean canScrollBottom();

    @Override
    boolean allowsPullFromStart() {
        return canScrollTop();
    }

    @Override
    boolean allowsPullFromEnd() {
        return canScrollBottom();
    }

    public void setOnRefreshListener(final OnRefreshListener2<T> listener) {
        PullToRefreshBase.OnRefreshListener2<T> bridge = null;
        if (listener != null) {
            bridge = new PullToRefreshBase.OnRefreshListener2<T>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<T> refreshView) {
                    listener.onPullDownToRefresh(PullToRefreshBase2.this);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<T> refreshView) {
                    listener.onPullUpToRefresh(PullToRefreshBase2.this);
                }
            };
        }
        super.setOnRefreshListener(bridge);
    }
}
