/*
 * Date strip for browsing records: previous and next arrows plus start and end date labels, all
 * four clickable. Taps become item codes 1001 to 1004 (previous, next, start date, end date) that
 * are passed to a ToolBarListener. getViewById maps the same codes back to the views so callers
 * can change them.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;

public class DateSelectForRecordLayout extends LinearLayout implements View.OnClickListener {

    private ToolBarListener toolbarListener;
    private ImageView previousButton;
    private ImageView nextButton;
    private TextView startDateView;
    private TextView endDateView;

    /**
     * Each constructor inflates and wires the views itself rather than chaining, so every creation
     * path runs initViews once.
     */
    public DateSelectForRecordLayout(Context context) {
        super(context);
        initViews(context);
    }

    public DateSelectForRecordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DateSelectForRecordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(LayoutIds.date_select_for_record, this);
        previousButton = findViewById(PlayModuleResourceIds.previous_button);
        nextButton = findViewById(PlayModuleResourceIds.next_button);
        startDateView = findViewById(PlayModuleResourceIds.start_date_text);
        endDateView = findViewById(PlayModuleResourceIds.end_date_text);

        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
    }

    /**
     * Codes match the ones onClick reports. Any other code throws NullPointerException rather than
     * returning null.
     */
    public View getViewById(int id){
        switch (id){
            case 1001:
                return previousButton;
            case 1002:
                return nextButton;
            case 1003:
                return startDateView;
            case 1004:
                return endDateView;
            default:
                throw new NullPointerException("no id for view");
        }
    }

    @Override
    public void onClick(View v) {
        // Until setToolbarListener is called, all taps are dropped.
        if(toolbarListener == null)
            return;

        int id = v.getId();
        int item = -1;
        if (id == PlayModuleResourceIds.previous_button) {
            item = 1001;
        } else if (id == PlayModuleResourceIds.next_button) {
            item = 1002;
        } else if (id == PlayModuleResourceIds.start_date_text) {
            item = 1003;
        } else if (id == PlayModuleResourceIds.end_date_text) {
            item = 1004;
        }

        // item stays -1 only for a view that is not one of the four, and such taps are not
        // reported.
        if (item != -1) {
            toolbarListener.onToolBarItemClick(this, item);
        }
    }

    public void setToolbarListener(ToolBarListener toolbarListener) {
        this.toolbarListener = toolbarListener;
    }

    /** See getViewById. */
    public View findItem(int id) {
        return getViewById(id);
    }
}
