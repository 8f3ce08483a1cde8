/*
 * Hosts a vertically scrolling list of month views and keeps simple scroll state for them. The
 * constructor reads the view's styled attributes and then calls initView(), but only outside the
 * layout editor's edit mode. initView() sets a LinearLayoutManager and builds a scroll listener,
 * which initRecyclerView() then registers. On each scroll, the listener stores the latest vertical
 * delta and copies currentPosition into previousPosition.
 */
package com.mm.android.mobilecommon.widget.calendar.month;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import res.base.app.ui.Styleable;

import java.util.List;
import java.util.Map;

public class MonthPickerView extends RecyclerView {

    /**
     * Stays null when the view is built in edit mode, so getTypedArray() then returns null.
     */
    private TypedArray styledAttributes;
    protected long scrollOffset;
    protected int currentPosition = 0;
    protected int previousPosition = 0;
    private OnScrollListener scrollListener;
    protected Context context;

    public MonthPickerView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MonthPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In edit mode, initView() is skipped, so the preview has no layout manager or scroll
        // listener.
        if (!isInEditMode()) {
            this.styledAttributes = context.obtainStyledAttributes(attrs, Styleable.MonthPickerView);
            initView(context);
        }
    }

    public Map<String, SelectedMonth> getSelectedMonthList() {
        throw null;
    }

    protected TypedArray getTypedArray() {
        return this.styledAttributes;
    }

    public void setSelectedMonthList(List<SelectedMonth> list) {
        if (list != null && list.size() <= 5) {
            throw null;
        }
    }

    public void initView(Context context) {
        setLayoutManager(new LinearLayoutManager(context));
        this.context = context;
        this.scrollListener = new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // The first visible child must be a MonthSelectView or the cast throws
                // ClassCastException. With no child, nothing is recorded, and scrollOffset keeps
                // only the last dy, not a running total.
                if (((MonthSelectView) view.getChildAt(0)) != null) {
                    MonthPickerView.this.scrollOffset = dy;
                    MonthPickerView.this.previousPosition = MonthPickerView.this.currentPosition;
                }
            }
        };
        // The listener must exist before it is registered in initRecyclerView()
        initRecyclerView();
    }

    protected void initRecyclerView() {
        setVerticalScrollBarEnabled(false);
        setOnScrollListener(this.scrollListener);
        setFadingEdgeLength(0);
        setItemViewCacheSize(15);
    }
}
