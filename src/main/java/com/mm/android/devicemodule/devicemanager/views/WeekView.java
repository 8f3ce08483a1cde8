/*
 * A horizontal row with one square cell for every value of InterfaceConstant.Period. It tracks two
 * separate states. selectedPeriods sets each cell's highlighted background and can be changed by
 * callers. selectedPosition shows the indicator under a single cell and moves when a cell is
 * tapped or setSelectedPeriod is called. Every mutator calls notifyDataSetChanged so all cells
 * rebind from these fields. Taps are reported through OnPeriodClickListener.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.mobilecommon.utils.ClickUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 周选
 *
 */
public class WeekView extends RelativeLayout
{
	private Context context;
	private List<InterfaceConstant.Period> allPeriods;
	private Set<InterfaceConstant.Period> selectedPeriods;

	private DayAdapter adapter;
	private int itemMargin;
	/**
	 * Starts at 0, so the first period's indicator shows until another cell is chosen. A value of
	 * -1 shows no indicator.
	 */
	private int selectedPosition;
	private RecyclerView recyclerView;
	private OnPeriodClickListener itemClickListener;

	public WeekView(Context context)
	{
		this(context, null);
	}

	public WeekView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public WeekView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		this.context = context;
		this.itemMargin = ClickUtils.dp2px(context, 5);
		allPeriods = new ArrayList<>();
		selectedPeriods = new HashSet<>();
		Collections.addAll(allPeriods, InterfaceConstant.Period.values());
		initRecyclerView();
	}

	private void initRecyclerView()
	{
		View contentView = LayoutInflater.from(context).inflate(LayoutRes.week_view, this, true);

		recyclerView = contentView.findViewById(IdRes.week_recycler_view);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);

		adapter = new DayAdapter();

		recyclerView.setAdapter(adapter);
	}

	public void addSelectedPeriod(InterfaceConstant.Period period){
		if (period == null) {
			return;
		}
		// Being a set, adding a period that is already selected changes nothing but still rebinds.
		selectedPeriods.add(period);
		adapter.notifyDataSetChanged();
	}

	public void removeSelectedPeriod(InterfaceConstant.Period period){
		if (period == null){
			return;
		}
		// Matched by name, ignoring case. The loop breaks right after removing because going on
		// iterating the set after a removal would throw ConcurrentModificationException.
		for (InterfaceConstant.Period period1 : selectedPeriods){
			if (period1.name().equalsIgnoreCase(period.name())){
				selectedPeriods.remove(period1);
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnPeriodClickListener clickListener)
	{
		this.itemClickListener = clickListener;
	}

	/**
	 * A null list is ignored, but an empty list clears every highlight.
	 */
	public void setSelectedDays(List<InterfaceConstant.Period> days)
	{
		if (days == null)
		{
			return;
		}

		selectedPeriods.clear();
		for (InterfaceConstant.Period period : days)
		{
			selectedPeriods.add(period);
		}
		adapter.notifyDataSetChanged();
	}

	public void setSelectedPeriod(InterfaceConstant.Period period)
	{
		// A period that is null or not in allPeriods gives -1, which hides every indicator.
		selectedPosition = allPeriods.indexOf(period);
		adapter.notifyDataSetChanged();
	}

	private class DayAdapter extends RecyclerView.Adapter<DayViewHolder>
	{
		@Override
		public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view = LayoutInflater.from(context).inflate(LayoutRes.week_day_item, parent, false);
			final DayViewHolder holder = new DayViewHolder(view);

			int width = recyclerView.getWidth();
			int height = recyclerView.getHeight();
			// Each cell gets the row width minus two margins per cell, and the square side is the
			// smaller of that and the row height. For example, width 700, itemMargin 10 and 7
			// periods give (700-140)/7 = 80, and with height 60 the cell is 60×60. The sizes
			// depend on the RecyclerView being laid out when holders are created.
			int itemWidth = ((width - itemMargin * 2 * allPeriods.size()) / allPeriods.size());
			int itemHeight = height < itemWidth ? height : itemWidth;

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
					(itemHeight, itemHeight);
			params.setMargins(itemMargin, itemMargin, itemMargin, 0);
			holder.getTitleView().setLayoutParams(params);
			holder.getTitleView().setBackgroundResource(DrawableRes.day_normal_bg);

			return holder;
		}

		@Override
		public void onBindViewHolder(final DayViewHolder holder, int position)
		{
			final InterfaceConstant.Period period = allPeriods.get(position);
			// Any period without its own branch falls back to the Sunday label.
			String title = period == InterfaceConstant.Period.Monday ? context.getResources().getString(StringRes.week_monday)
					: period == InterfaceConstant.Period.Tuesday ? context.getResources().getString(StringRes.week_tuesday)
					: period == InterfaceConstant.Period.Wednesday ? context.getResources().getString(StringRes.week_wednesday)
					: period == InterfaceConstant.Period.Thursday ? context.getResources().getString(StringRes.week_thursday)
					: period == InterfaceConstant.Period.Friday ? context.getResources().getString(StringRes.week_friday)
					: period == InterfaceConstant.Period.Saturday ? context.getResources().getString(StringRes.week_saturday)
					: period == InterfaceConstant.Period.Sunday ? context.getResources().getString(StringRes.week_sunday)
					: context.getResources().getString(StringRes.week_sunday);
			holder.getTitleView().setText(title);

			boolean selected = false;
			// Selection is tested by a case-insensitive name match, the same rule
			// removeSelectedPeriod uses.
			for (InterfaceConstant.Period p : selectedPeriods)
			{
				if (p.name().equalsIgnoreCase(period.name()))
				{
					selected = true;
					break;
				}
			}
			if (selected)
			{
				holder.getTitleView().setBackgroundResource(DrawableRes.day_selected_bg);
				holder.itemView.setSelected(true);
			}
			else
			{
				holder.getTitleView().setBackgroundResource(DrawableRes.day_normal_bg);
				holder.itemView.setSelected(false);
			}

			if (selectedPosition == position)
			{
				holder.getIndicatorView().setVisibility(VISIBLE);
			}
			else
			{
				holder.getIndicatorView().setVisibility(INVISIBLE);
			}

			holder.itemView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The live adapter position is read at click time because the bound position
					// can be stale. NO_POSITION means the item is no longer placed.
					int position = holder.getAdapterPosition();
					if (position == RecyclerView.NO_POSITION)
					{
						return;
					}
					InterfaceConstant.Period period = allPeriods.get(position);
					if (itemClickListener != null)
					{
						itemClickListener.onPeriodClick(period);
					}
					// The listener sees the tapped period before the indicator moves. Rebinding
					// everything clears the previous cell's indicator.
					selectedPosition = position;
					adapter.notifyDataSetChanged();
				}
			});
		}

		@Override
		public int getItemCount()
		{
			return allPeriods.size();
		}
	}

	class DayViewHolder extends RecyclerView.ViewHolder
	{
		private TextView titleView;
		private ImageView indicatorView;

		DayViewHolder(View itemView)
		{
			super(itemView);
		}

		/**
		 * Both views are looked up on first use and then cached for later binds.
		 */
		ImageView getIndicatorView()
		{
			if (indicatorView == null)
			{
				indicatorView = itemView.findViewById(IdRes.day_indicator);
			}

			return indicatorView;
		}

		TextView getTitleView()
		{
			if (titleView == null)
			{
				titleView = itemView.findViewById(IdRes.day_title);
			}

			return titleView;
		}
	}

	public interface OnPeriodClickListener
	{
		void onPeriodClick(InterfaceConstant.Period period);
	}

}
