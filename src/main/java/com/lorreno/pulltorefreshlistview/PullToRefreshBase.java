package com.lorreno.pulltorefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that wraps a scrolling view (the refreshable view) and lets the user pull it past its
 * start or end to refresh. Which ends may be pulled is the mode; a pull far enough, then released,
 * starts a refresh and calls the listener back; onRefreshComplete ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Called when a pull at either end starts a refresh.
     */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Called when a pull at the start (down) or at the end (up) starts a refresh.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Sets the labels of the loading layouts it was made for.
     */
    public static class LoadingLayoutProxy {
        private final List<LoadingLayout> layouts = new ArrayList<>();

        LoadingLayoutProxy(LoadingLayout... loadingLayouts) {
            for (LoadingLayout layout : loadingLayouts) {
                if (layout != null) {
                    layouts.add(layout);
                }
            }
        }

        public void setPullLabel(CharSequence label) {
            for (LoadingLayout layout : layouts) {
                layout.setPullLabel(label);
            }
        }

        public void setReleaseLabel(CharSequence label) {
            for (LoadingLayout layout : layouts) {
                layout.setReleaseLabel(label);
            }
        }

        public void setRefreshingLabel(CharSequence label) {
            for (LoadingLayout layout : layouts) {
                layout.setRefreshingLabel(label);
            }
        }
    }

    private static final float FRICTION = 2.0f;
    private static final int LOADING_SIZE_DP = 60;

    protected T mRefreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int touchSlop;
    private final int loadingSize;
    private Mode mode = Mode.PULL_FROM_START;
    /**
     * The end being pulled or refreshing: PULL_FROM_START or PULL_FROM_END.
     */
    private Mode currentMode;
    private boolean refreshing;
    private boolean beingDragged;
    private boolean pulledFarEnough;
    private float initialMotion;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean vertical = getPullToRefreshScrollDirection() != Orientation.HORIZONTAL;
        setOrientation(vertical ? VERTICAL : HORIZONTAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadingSize = (int) (LOADING_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        headerLayout = new LoadingLayout(context);
        footerLayout = new LoadingLayout(context);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(headerLayout, vertical ? new LayoutParams(LayoutParams.MATCH_PARENT, 0)
                : new LayoutParams(0, LayoutParams.MATCH_PARENT));
        addView(mRefreshableView, vertical ? new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f)
                : new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        addView(footerLayout, vertical ? new LayoutParams(LayoutParams.MATCH_PARENT, 0)
                : new LayoutParams(0, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public abstract Orientation getPullToRefreshScrollDirection();

    /**
     * Whether the refreshable view shows its very start, so a pull from the start may begin.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * Whether the refreshable view shows its very end, so a pull from the end may begin.
     */
    protected abstract boolean isReadyForPullEnd();

    /**
     * Extra condition for a pull from the start; always met here.
     */
    boolean allowsPullFromStart() {
        return true;
    }

    /**
     * Extra condition for a pull from the end; always met here.
     */
    boolean allowsPullFromEnd() {
        return true;
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode == null ? Mode.DISABLED : mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public LoadingLayoutProxy getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    /**
     * The labels of the start strip, of the end strip, or of both.
     */
    public LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        return new LoadingLayoutProxy(includeStart ? headerLayout : null, includeEnd ? footerLayout : null);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Starts a refresh from the start, as a pull there would, and calls the listener back.
     */
    public void setRefreshing(boolean doScroll) {
        if (refreshing) {
            return;
        }
        startRefresh(Mode.PULL_FROM_START);
    }

    /**
     * Ends the refresh: the strip is hidden and the view can be pulled again.
     */
    public void onRefreshComplete() {
        refreshing = false;
        currentMode = null;
        headerLayout.reset();
        footerLayout.reset();
    }

    private boolean isVertical() {
        return getPullToRefreshScrollDirection() != Orientation.HORIZONTAL;
    }

    private float position(MotionEvent event) {
        return isVertical() ? event.getY() : event.getX();
    }

    private void startRefresh(Mode end) {
        refreshing = true;
        currentMode = end;
        LoadingLayout layout = end == Mode.PULL_FROM_END ? footerLayout : headerLayout;
        layout.refreshing(loadingSize, isVertical());
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (end == Mode.PULL_FROM_END) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialMotion = position(event);
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    float diff = position(event) - initialMotion;
                    if (diff > touchSlop && mode.permitsPullFromStart() && allowsPullFromStart()
                            && isReadyForPullStart()) {
                        beingDragged = true;
                        currentMode = Mode.PULL_FROM_START;
                    } else if (diff < -touchSlop && mode.permitsPullFromEnd() && allowsPullFromEnd()
                            && isReadyForPullEnd()) {
                        beingDragged = true;
                        currentMode = Mode.PULL_FROM_END;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialMotion = position(event);
                return mode.permitsPullFromStart() && isReadyForPullStart()
                        || mode.permitsPullFromEnd() && isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (beingDragged) {
                    pull(position(event) - initialMotion);
                    return true;
                }
                return onInterceptTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    Mode end = currentMode;
                    if (pulledFarEnough && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        headerLayout.reset();
                        footerLayout.reset();
                        startRefresh(end);
                    } else {
                        onRefreshComplete();
                    }
                    pulledFarEnough = false;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void pull(float diff) {
        boolean fromEnd = currentMode == Mode.PULL_FROM_END;
        int size = (int) (Math.max(0f, fromEnd ? -diff : diff) / FRICTION);
        pulledFarEnough = size >= loadingSize;
        (fromEnd ? footerLayout : headerLayout).pull(size, pulledFarEnough, isVertical());
    }
}
