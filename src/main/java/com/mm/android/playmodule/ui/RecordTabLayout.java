/*
 * Shows a two-tab strip over a horizontal record list, with a loading spinner and an empty area
 * holding a hint text that appear in its place. Choosing a tab disables that tab and returns the
 * view to the loading state. A later call then shows either the records or one of the hint states.
 * Tab clicks, hint clicks and record clicks all post a ChargeServiceEvent on the default EventBus
 * carrying the clicked view. Detaching drops the adapter and the list reference, so the next
 * setRecordList after reattaching builds a new adapter.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.eventbus.event.ChargeServiceEvent;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.playmodule.ColorIds;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.StringIds;
import com.mm.android.playmodule.liveplaybackmix.adapter.RecordAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecordTabLayout extends LinearLayout implements View.OnClickListener {

    private TextView firstTab;
    private TextView secondTab;
    private RecyclerView recordList;
    private RecordAdapter adapter;

    public RecordTabLayout(Context context) {
        super(context);
        initView(context);
    }

    public RecordTabLayout(Context context, AttributeSet set) {
        super(context, set);
        initView(context);
    }

    public RecordTabLayout(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        initView(context);
    }

    /**
     * Inflates into this view itself, so findViewById resolves the children directly. It wires
     * clicks for both tabs and the hint, hides the empty area, sizes the list and prebuilds the
     * two retry hints.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(LayoutIds.record_tab_layout, this);
        firstTab = findViewById(PlayModuleResourceIds.tab_first);
        secondTab = findViewById(PlayModuleResourceIds.tab_second);
        recordList = findViewById(PlayModuleResourceIds.record_list);
        progressBar = findViewById(PlayModuleResourceIds.progress_bar);
        emptyLayout = findViewById(PlayModuleResourceIds.empty_layout);
        emptyHintView = findViewById(PlayModuleResourceIds.empty_hint);
        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
        emptyHintView.setOnClickListener(this);

        emptyHintView.setVisibility(View.GONE);
        emptyLayout.setVisibility(GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(recordList.getContext().getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recordList.setLayoutManager(layoutManager);
        // The height is set on the list's parent, not on the list. It uses integer division from
        // left to right: a 1080 px wide screen gives 1080*2/5 = 432, then 432*9/16 = 243 px.
        ViewGroup.LayoutParams layoutParams = ((ViewGroup)recordList.getParent()).getLayoutParams();

        // Height of a 16:9 item that is 2/5 of the screen width
        layoutParams.height = recordList.getResources().getDisplayMetrics().widthPixels * 2 / 5 * 9 / 16;

        ((ViewGroup)recordList.getParent()).setLayoutParams(layoutParams);

        // Each hint is the plain text followed by the action text, and only the action part is
        // colored. For example, a 10-char text plus a 4-char action spans chars 10 to 14.
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncolored.
        String retryHint = getResources().getString(StringIds.first_hint_text);
        String retryTip = retryHint + getResources().getString(StringIds.first_hint_action);
        firstHint = new SpannableString(retryTip);
        firstHint.setSpan(new ForegroundColorSpan(getResources().getColor(ColorIds.highlight_color)), retryHint.length(), retryTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        retryHint = getResources().getString(StringIds.second_hint_text);
        retryTip = retryHint + getResources().getString(StringIds.second_hint_action);
        secondHint = new SpannableString(retryTip);
        secondHint.setSpan(new ForegroundColorSpan(getResources().getColor(ColorIds.highlight_color)), retryHint.length(), retryTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The tab's selected flag is the only record of which tab is active. Only showFirstTab and
     * showSecondTab change it.
     */
    public boolean isFirstTabSelected() {
        return firstTab.isSelected();
    }

    /**
     * Selecting a tab resets the view to the loading state until the caller shows records or a
     * tip. The chosen tab is disabled, so clicking it again does not reach onClick; the other tab
     * stays enabled.
     */
    public void showFirstTab() {
        progressBar.setVisibility(VISIBLE);
        emptyLayout.setVisibility(GONE);
        emptyHintView.setVisibility(GONE);
        recordList.setVisibility(GONE);
        firstTab.setSelected(true);
        secondTab.setSelected(false);
        firstTab.setTextColor(getResources().getColor(ColorIds.highlight_color));
        secondTab.setTextColor(getResources().getColor(ColorIds.normal_text_color));
        firstTab.setBackgroundResource(DrawableIds.tab_selected_background);
        secondTab.setBackgroundColor(getResources().getColor(ColorIds.tab_background_color));
        firstTab.setEnabled(false);
        secondTab.setEnabled(true);
    }


    public void showSecondTab() {
        progressBar.setVisibility(VISIBLE);
        emptyHintView.setVisibility(GONE);
        emptyLayout.setVisibility(GONE);
        recordList.setVisibility(GONE);
        secondTab.setSelected(true);
        firstTab.setSelected(false);
        firstTab.setTextColor(getResources().getColor(ColorIds.normal_text_color));
        secondTab.setTextColor(getResources().getColor(ColorIds.highlight_color));
        secondTab.setBackgroundResource(DrawableIds.tab_selected_background);
        firstTab.setBackgroundColor(getResources().getColor(ColorIds.tab_background_color));
        firstTab.setEnabled(true);
        secondTab.setEnabled(false);
    }

    /**
     * The no-record, load-failed, no-permission and no-more states differ only in their text. Each
     * one disables the hint, clears its tag and removes any end arrow left by showRetryTip.
     */
    public void showNoRecordTip() {
        progressBar.setVisibility(GONE);
        recordList.setVisibility(GONE);
        emptyLayout.setVisibility(VISIBLE);
        emptyHintView.setVisibility(VISIBLE);
        emptyHintView.setText(StringIds.no_record_tip);
        emptyHintView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        emptyHintView.setEnabled(false);
        emptyHintView.setTag(null);
    }

    public void showLoadFailedTip() {
        progressBar.setVisibility(GONE);
        recordList.setVisibility(GONE);
        emptyLayout.setVisibility(VISIBLE);
        emptyHintView.setVisibility(VISIBLE);
        emptyHintView.setText(StringIds.load_failed_tip);
        emptyHintView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        emptyHintView.setEnabled(false);
        emptyHintView.setTag(null);
    }

    public void showNoPermissionTip() {
        progressBar.setVisibility(GONE);
        recordList.setVisibility(GONE);
        emptyLayout.setVisibility(VISIBLE);
        emptyHintView.setVisibility(VISIBLE);
        emptyHintView.setText(StringIds.no_permission_tip);
        emptyHintView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        emptyHintView.setEnabled(false);
        emptyHintView.setTag(null);
    }

    /**
     * These fields are assigned in initView, which every constructor calls.
     */
    private LinearLayout emptyLayout;
    private TextView emptyHintView;
    private ProgressBar progressBar;
    SpannableString firstHint;
    SpannableString secondHint;

    /**
     * This is the only state in which the hint is clickable. true shows secondHint with no arrow;
     * false shows firstHint with an arrow drawable at its end. The flag is kept as the view's tag,
     * so event consumers can tell which hint was tapped.
     */
    public void showRetryTip(boolean isUpDate) {
        progressBar.setVisibility(GONE);
        recordList.setVisibility(GONE);
        emptyLayout.setVisibility(VISIBLE);
        emptyHintView.setVisibility(VISIBLE);
        emptyHintView.setText(isUpDate ? secondHint :firstHint);
        emptyHintView.setEnabled(true);
        emptyHintView.setTag(Boolean.valueOf(isUpDate));

        emptyHintView.setCompoundDrawablesWithIntrinsicBounds(0, 0, isUpDate ? 0 : DrawableIds.hint_arrow_icon, 0);
    }

    public void showNoMoreTip() {
        progressBar.setVisibility(GONE);
        recordList.setVisibility(GONE);
        emptyLayout.setVisibility(VISIBLE);
        emptyHintView.setVisibility(VISIBLE);
        emptyHintView.setText(StringIds.no_more_tip);
        emptyHintView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        emptyHintView.setEnabled(false);
        emptyHintView.setTag(null);
    }

    /**
     * Does nothing while no records are loaded or while the second tab is active. Otherwise it
     * passes the name to the adapter and redraws every item. It synchronizes on this view, like
     * setRecordList.
     */
    public synchronized void filterRecords(String deviceName) {
        if (adapter == null || adapter.getItemCount() == 0 || secondTab.isSelected()) {
            return;
        }
        adapter.setDeviceName(deviceName);
        adapter.notifyDataSetChanged();
    }

    /**
     * Needs at least two items. With the first tab active it returns index 1 and skips index 0,
     * otherwise index 0. For example, three items on the first tab return the item at 1, while a
     * single item returns null.
     */
    public RecordInfo getFirstRecordInList() {
        return adapter.getItemCount() >= 2 ? adapter.getItem(isFirstTabSelected() ? 1 : 0) : null;
    }

    /**
     * Hides the spinner and hint whatever the list holds, so an empty list is not turned into a
     * tip here. The first call creates the adapter and its click listener; later calls only
     * replace the records. Both paths end in a full redraw.
     */
    public synchronized void setRecordList(List<RecordInfo> list) {
        progressBar.setVisibility(GONE);
        emptyHintView.setVisibility(GONE);
        emptyLayout.setVisibility(GONE);

        // recordList is null while the view is detached.
        if (recordList != null) {
            recordList.setVisibility(VISIBLE);
        }

        if (adapter == null) {
            adapter = new RecordAdapter(list);
            adapter.setListener(new RecordAdapter.OnRecordClickListener() {
                @Override
                public void onRecordClick(View view, int position) {
                    // Ignores positions outside the current data, which can happen if the records
                    // change between layout and click.
                    if (adapter.getItemCount() == 0 || position >= adapter.getItemCount() || position < 0) {
                        return;
                    }
                    // Repeated taps within the debounce window from ClickUtils are dropped.
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    // The tapped record travels as the view's tag, and event consumers read it
                    // from the view in the event.
                    view.setTag(adapter.getItem(position));
                    EventBus.getDefault().post(new ChargeServiceEvent(view));
                }
            });
            if (recordList != null) {
                recordList.setAdapter(adapter);
            }
        } else {
            adapter.setRecords(list);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // A tab click resets the view first and a hint click is debounced. Every path that does
        // not return posts the event with the clicked view.
        if (v.getId() == PlayModuleResourceIds.tab_first) {
            showFirstTab();
        } else if (v.getId() == PlayModuleResourceIds.tab_second){
            showSecondTab();
        } else {
            if (ClickUtils.isFastClick()) {
                return;
            }
        }

        EventBus.getDefault().post(new ChargeServiceEvent(v));
    }

    @Override
    protected void onAttachedToWindow() {
        // Restores the list reference cleared on detach. No adapter is attached here; the next
        // setRecordList creates one and sets it on this list.
        super.onAttachedToWindow();
        recordList = findViewById(PlayModuleResourceIds.record_list);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unbinds and empties the adapter and then drops both references. This is why
        // setRecordList and onAttachedToWindow allow for a null list and a null adapter.
        super.onDetachedFromWindow();
        if (recordList != null) {
            recordList.setAdapter(null);
            if (adapter != null) {
                adapter.clear();
                adapter.notifyDataSetChanged();
                adapter = null;
            }
            recordList = null;
        }
    }
}
