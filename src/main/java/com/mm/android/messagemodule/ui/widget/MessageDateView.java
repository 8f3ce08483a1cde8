/*
 * Shows a month title over a horizontal strip of recent days and reports which day the user picks.
 * The constructor builds the date list first, ending with today and also tomorrow in date mode 1.
 * It then inflates the layout and attaches DateAdapter, which binds one item per date.
 * selectedPosition is the shared state: a tap or scrollToToday changes it. notifyDaySelected then
 * updates the title, informs the OnDayChangeListener and rebinds every item so only the selected
 * one is marked.
 */
package com.mm.android.messagemodule.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.module.message.provider.AppProvider;

import base.module.message.res.IdRes;
import base.module.message.res.ImageRes;
import base.module.message.res.LayoutRes;
import base.module.message.res.MessageResources;
import base.module.message.res.StyleableRes;

import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MessageDateView extends RelativeLayout {
    private Context context;
    private TextView titleView;
    private RecyclerView recyclerView;
    private DateAdapter adapter;
    private List<Date> dateList;
    /**
     * Number of items that share the visible width. It sizes each item but not the date list,
     * which takes its length from the count attribute.
     */
    private int numberPager = 7;
    /**
     * Margin on each side of an item: 5 dp converted to pixels.
     */
    private int itemSpacing;
    private int selectedPosition = 0;
    /**
     * A single Calendar reused by onBindViewHolder to find the weekday of each bound date.
     */
    private Calendar calendar;

    private OnDayChangeListener dayChangeListener;

    public MessageDateView(Context context) {
        this(context, null);
    }

    public MessageDateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Dates must exist before initViews attaches the adapter, since getItemCount reads
        // dateList.
        initDates(attrs, defStyleAttr);
        initViews();
    }

    private void initDates(AttributeSet attrs, int defStyleAttr) {
        calendar = Calendar.getInstance();
        itemSpacing = ClickUtils.dp2px(context, 5.0F);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.MessageDateView, defStyleAttr, 0);
        // Defaults to numberPager, which is still 7 here because the constructor runs before any
        // setNumberPager call.
        int pagerCount = a.getInteger(StyleableRes.count, numberPager);
        a.recycle();

        // the last pagerCount days, ending with today
        dateList = new ArrayList<Date>();
        // Example: count 7 gives today minus 6 days up to today, oldest first, so today is entry
        // 6.
        for (int i = pagerCount - 1; i > -1; i--) {
            // Each date carries the current time of day, not midnight.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -i);
            dateList.add(calendar.getTime());
        }
        // mode 1 also lists tomorrow
        if (AppProvider.getInstance().getDateMode() == 1) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, 1);
            dateList.add(calendar.getTime());
        }
    }

    private void initViews() {
        View contentView = LayoutInflater.from(context).inflate(LayoutRes.messageDateView, this, true);

        titleView = contentView.findViewById(IdRes.title);
        recyclerView = contentView.findViewById(IdRes.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayout.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new DateAdapter();
        recyclerView.setAdapter(adapter);
    }

    public List<Date> getDateList() {
        return dateList;
    }

    private void notifyDaySelected() {
        // Does nothing before the views exist or when selectedPosition is out of range, so the
        // listener only ever gets a valid index and its date.
        if (titleView == null || adapter == null) {
            return;
        }

        if (selectedPosition < 0 || selectedPosition >= dateList.size()) {
            return;
        }

        // The title shows the selected day's four-digit year, a dash and the two-digit month.
        titleView.setText(DateUtils.getDateFormat("yyyy-MM").format(dateList.get(selectedPosition)));
        if (dayChangeListener != null) {
            dayChangeListener.onDayChanged(selectedPosition, dateList.get(selectedPosition));
        }

        // Every item is rebound because the previously selected one must lose its selected state.
        adapter.notifyDataSetChanged();
    }

    public int scrollToToday() {
        if (recyclerView != null && dateList != null && !dateList.isEmpty()) {
            // In mode 1 tomorrow is last, so today is second to last; with 8 entries that is index
            // 6. Otherwise today is index size - 1.
            selectedPosition = (AppProvider.getInstance().getDateMode() == 1 ? dateList.size() - 2 : dateList.size() - 1);
            // Mode 1 scrolls to the first item while still selecting today.
            recyclerView.scrollToPosition(AppProvider.getInstance().getDateMode() == 1 ? 0 : selectedPosition);
            notifyDaySelected();
        }
        return selectedPosition;
    }

    /** Goes back to today and returns its page index; see scrollToToday. */
    public int refresh() {
        return scrollToToday();
    }

    public void setDayChangeListener(OnDayChangeListener listener) {
        this.dayChangeListener = listener;
    }

    /**
     * Affects only holders created afterwards, since item width is set in onCreateViewHolder. It
     * does not change the number of dates.
     */
    public void setNumberPager(int numberPager) {
        this.numberPager = numberPager;
    }

    class DateViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private TextView dayText;
        private TextView weekText;

        DateViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Each getter finds its view on first use and caches it for the holder's life.
         */
        private LinearLayout getItemLayout() {
            if (itemLayout == null) {
                itemLayout = itemView.findViewById(IdRes.itemLayout);
            }
            return itemLayout;
        }

        private TextView getDayText() {
            if (dayText == null) {
                dayText = itemView.findViewById(IdRes.dayText);
            }
            return dayText;
        }

        private TextView getWeekText() {
            if (weekText == null) {
                weekText = itemView.findViewById(IdRes.weekText);
            }
            return weekText;
        }
    }

    private class DateAdapter extends RecyclerView.Adapter<DateViewHolder> {

        @Override
        public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(LayoutRes.dateItem, parent, false);
            final DateViewHolder holder = new DateViewHolder(itemView);
            // numberPager items share the list width, each with a margin on both sides
            int recyclerWidth = recyclerView.getWidth();
            int itemWidth = (recyclerWidth - numberPager * 2 * itemSpacing) / numberPager;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(itemSpacing, 0, itemSpacing, 0);
            holder.getItemLayout().setLayoutParams(lp);
            holder.getItemLayout().setBackgroundResource(ImageRes.dateItemBackground);
            return holder;
        }

        @Override
        public void onBindViewHolder(final DateViewHolder holder, int position) {
            holder.getDayText().setText(DateUtils.getDateFormat("dd").format(dateList.get(position)));
            calendar.setTime(dateList.get(position));
            String weekString;
            // Calendar.DAY_OF_WEEK counts Sunday as 1 through Saturday as 7, and the cases below
            // map these to localized names.
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case 1:
                    weekString = context.getResources().getString(MessageResources.sunday);
                    break;
                case 2:
                    weekString = context.getResources().getString(MessageResources.monday);
                    break;
                case 3:
                    weekString = context.getResources().getString(MessageResources.tuesday);
                    break;
                case 4:
                    weekString = context.getResources().getString(MessageResources.wednesday);
                    break;
                case 5:
                    weekString = context.getResources().getString(MessageResources.thursday);
                    break;
                case 6:
                    weekString = context.getResources().getString(MessageResources.friday);
                    break;
                case 7:
                    weekString = context.getResources().getString(MessageResources.saturday);
                    break;
                default:
                    weekString = context.getResources().getString(MessageResources.monday);
                    break;
            }
            holder.getWeekText().setText(weekString);

            // Both branches set all three views, so a recycled holder never keeps a stale selected
            // state.
            if (position == selectedPosition) {
                holder.getDayText().setSelected(true);
                holder.getWeekText().setSelected(true);
                holder.itemView.setSelected(true);
            } else {
                holder.getDayText().setSelected(false);
                holder.getWeekText().setSelected(false);
                holder.itemView.setSelected(false);
            }

            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that come too soon after the previous one are dropped.
                    if (ClickUtils.isFastDoubleClick()) {
                        return;
                    }

                    // getAdapterPosition is read at tap time instead of the bound position, since
                    // items may have moved since binding. Tapping the already selected day does
                    // nothing.
                    if (selectedPosition == holder.getAdapterPosition()) {
                        return;
                    }

                    selectedPosition = holder.getAdapterPosition();
                    notifyDaySelected();
                }
            });
        }

        @Override
        public int getItemCount() {
            return dateList.size();
        }
    }

    public interface OnDayChangeListener {
        /**
         * Called from notifyDaySelected with the selected index and its date, after the title is
         * updated.
         */
        void onDayChanged(int position, Date date);
    }
}
