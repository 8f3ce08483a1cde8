/*
 * Shows the seven weekdays as a horizontal row of square, toggleable cells and tracks which of
 * them are selected. The constructor fills allPeriods in enum order and inflates a RecyclerView,
 * and the adapter is attached after a 50 ms post. onCreateViewHolder sizes each cell from the
 * list's width and height as they are at that moment. Each tap flips that day in selectedPeriods,
 * asks LastItemCancelListener before removing the only selected day, then calls
 * PeriodChangeListener and ItemClickListener in that order and rebinds every cell. The selected
 * list is shared by reference with callers of setSelectedPeriods and getSelectedPeriods.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.utils.ClickUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 星期调整控件
 */
public class PeriodView extends RelativeLayout {
    /**
     * Declaration order fixes the cell order, so Monday is the first cell and Sunday the last.
     */
    public enum Period{
        MON, TUE, WED, THU, FRI, SAT, SUN
    }
    private Context context;
    private RecyclerView recyclerView;
    /**
     * Every weekday in enum order; adapter positions index straight into this list.
     */
    private List<Period> allPeriods;
    /**
     * Days currently highlighted; contains() here decides each cell's selected state, and
     * setSelectedPeriods can swap in a caller's list.
     */
    private List<Period> selectedPeriods;
    private PeriodAdapter adapter;
    /**
     * Set to 5 dp converted to pixels and applied as the left and right margin of each cell, so
     * the gap between neighbours is twice this value.
     */
    private int itemSpacing;//item之间的间隔
    private PeriodChangeListener periodChangeListener;
    private ItemClickListener itemClickListener;
    private LastItemCancelListener lastItemCancelListener;

    public PeriodView(Context context) {
        this(context ,null);
    }

    public PeriodView(Context context, AttributeSet attrs) {
        this(context, attrs ,0);
    }


    public PeriodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        itemSpacing = ClickUtils.dp2px(context ,5.0f);
        allPeriods = new ArrayList<>();
        selectedPeriods = new ArrayList<>();
        // Always holds all seven values, so getItemCount returns 7.
        Collections.addAll(allPeriods, Period.values());
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.week_item_layout,this ,true);
        recyclerView = view.findViewById(R.id.period_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PeriodAdapter();
        // Until this runs the RecyclerView has no adapter and shows no cells.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.setAdapter(adapter);
            }
        },50);

    }

    /**
     * 获取已选择的
     * @return
     */
    public List<Period> getSelectedPeriods() {
        // Returns the live list, not a copy, so later taps change what the caller holds.
        return selectedPeriods;
    }

    /**
     * 设置最后一个item的取消监听器
     * @param lastItemCancelListener
     */
    public void setLastItemCancelListener(LastItemCancelListener lastItemCancelListener) {
        this.lastItemCancelListener = lastItemCancelListener;
    }

    /**
     * 设置item点击监听
     * @param itemClickListener
     */
    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 设置星期指定监听器
     * @param periodChangeListener
     */
    public void setPeriodChangeListener(PeriodChangeListener periodChangeListener) {
        this.periodChangeListener = periodChangeListener;
    }

    /**
     * 设置已选择列表
     * 注意：本列表将与控件内部的已选择列表同步
     * @param selectedPeriods
     */
    public void setSelectedPeriods(List<Period> selectedPeriods) {
        // Keeps the caller's list itself, so it must be non-null and mutable: binding calls
        // contains on it and taps call add and remove.
        this.selectedPeriods = selectedPeriods;
        adapter.notifyDataSetChanged();
    }

    /**
     * item点击监听接口
     */
    public interface ItemClickListener{
        void onItemClick(Period period);
    }

    /**
     * 星期变化监听器
     */
    public interface PeriodChangeListener{
        /**
         * Receives the live selected list after the tap has already been applied.
         */
        void onSelectedPeriodsChanged(List<Period> perioods);
    }

    public interface LastItemCancelListener{
        /**
         * Called only when the tapped day is the single selected one; returning false keeps it
         * selected.
         */
        boolean canRemove(Period period);
    }
    private class PeriodAdapter extends RecyclerView.Adapter<DayViewHolder> {
        @Override
        public void onBindViewHolder(DayViewHolder holder, int position) {
            // Maps the enum value to its localized label; the seven cases cover every value, so
            // the default branch is never taken.
            Period p = allPeriods.get(position);
            String pText = switch (p) {
                case MON -> context.getResources().getString(R.string.common_week_monday);
                case TUE -> context.getResources().getString(R.string.common_week_tuesday);
                case WED -> context.getResources().getString(R.string.common_week_wednesday);
                case THU -> context.getResources().getString(R.string.common_week_thursday);
                case FRI -> context.getResources().getString(R.string.common_week_friday);
                case SAT -> context.getResources().getString(R.string.common_week_saturday);
                case SUN -> context.getResources().getString(R.string.common_week_sunday);
                default -> context.getResources().getString(R.string.common_week_sunday);
            };
            holder.getLabel().setText(pText);
            //处理选择态
            if (selectedPeriods.contains(allPeriods.get(position))) {
                holder.getLabel().setSelected(true);
                holder.itemView.setSelected(true);
            }else {
                holder.getLabel().setSelected(false);
                holder.itemView.setSelected(false);
            }
            //处理点击态
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position at tap time rather than the one captured at bind time,
                    // and ignores taps while the holder has no adapter position.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Period clickPeriod = allPeriods.get(position);
                    if (selectedPeriods.contains(clickPeriod)) {//从已选择列表中移除
                        // The veto applies only to the last remaining day and only when a listener
                        // is set; with no listener the selection can become empty.
                        if (selectedPeriods.size() == 1 && lastItemCancelListener != null) {
                            if (!lastItemCancelListener.canRemove(clickPeriod)) {//不能移除这一个
                                return;
                            }
                        }
                        selectedPeriods.remove(clickPeriod);
                    }else {
                        // New days are appended, so the list follows tap order, not weekday order.
                        selectedPeriods.add(clickPeriod);
                    }
                    //回调已选周
                    if (null != periodChangeListener) {
                        periodChangeListener.onSelectedPeriodsChanged(selectedPeriods);
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(clickPeriod);
                    }
                    // Rebinds all cells so every highlight matches the updated list.
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public DayViewHolder onCreateViewHolder(ViewGroup parent, int p1) {
            View view = LayoutInflater.from(context).inflate(R.layout.week_layout, parent, false);
            DayViewHolder holder = new DayViewHolder(view);
            //设置view的大小和背景
            int width = recyclerView.getWidth();
            int height = recyclerView.getHeight();

            // Cell side is the smaller of the per-cell width left after margins and the list
            // height; e.g. width 700 px, spacing 10 px, height 90 px: (700 - 10*2*7) / 7 = 80,
            // min(80, 90) = 80.
            int boundle = Math.min((width - itemSpacing * 2 * allPeriods.size()) / allPeriods.size(), height);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(boundle, boundle);
            layoutParams.setMargins(itemSpacing ,0 ,itemSpacing ,0);
            holder.getLabel().setLayoutParams(layoutParams);
            holder.getLabel().setBackgroundResource(R.drawable.recyclerview_item_bg);
            return holder;
        }

        @Override
        public int getItemCount() {
            return allPeriods.size();
        }


    }

    class DayViewHolder extends RecyclerView.ViewHolder {
        private TextView label;
        DayViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Looks up the label once on first use and caches it for later binds.
         */
        private TextView getLabel() {
            if (label == null) {
                label = itemView.findViewById(R.id.week_item_tv);
            }
            return label;
        }
    }
}
