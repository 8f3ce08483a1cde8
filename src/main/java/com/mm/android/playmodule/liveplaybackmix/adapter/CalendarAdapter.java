/*
 * Feeds a seven-column month grid: one header row of weekday names, followed by day cells. Days
 * that are marked get an icon, and taps are reported as grid positions. The constructor (through
 * loadMonth) and setDate each build a fixed list of 42 days, with column 0 as Sunday because
 * Calendar.SUNDAY minus 1 is 0, and weekRows limits how many of those rows getCount exposes. Grid
 * position p maps to days[p - 7], because the first seven positions are headers. setDayStates
 * copies a per-day-of-month boolean array into dayStates and switches the matching cells to the
 * icon type, which getView reads to draw the mark.
 */
package com.mm.android.playmodule.liveplaybackmix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.provider.ProviderLocator;

import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.playmodule.ArrayIds;
import com.mm.android.playmodule.ColorIds;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.liveplaybackmix.entity.CalendarItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class CalendarAdapter extends BaseAdapter implements View.OnClickListener {
	
	private Context context;
	
	/**
	 * These are the view type ids; day cells start as TYPE_DAY, and setDayStates sets them by
	 * literal value to 1 (icon) or 2 (plain).
	 */
	private final int TYPE_HEADER = 0;
	private final int TYPE_DAY_ICON = 1;
	private final int TYPE_DAY = 2;
	
	private final int COLUMNS = 7;
	/**
	 * Six rows of seven are enough for any month: the longest case, 31 days starting in column 6,
	 * needs 37 cells.
	 */
	private final int CELL_COUNT = 42;
	
	private final LayoutInflater inflater;
	private Calendar today;
	private Calendar displayedMonth;
	
	private final String[] weekdayNames;
	private final List<CalendarItem> days = new ArrayList<CalendarItem>();
	
	private static final int STATE_ACTIVE = 1;
	
	/**
	 * Indexed like days; a value of 1 (STATE_ACTIVE) marks a cell that is drawn with the icon
	 * type.
	 */
	private final int[] dayStates = new int[CELL_COUNT];
	
	private OnDayClickListener dayClickListener;
	
	private int weekRows;
	/**
	 * Column of the anchor date in the first day row; cell i holds the date i - firstDayOffset
	 * days away from that anchor.
	 */
	private int firstDayOffset;
	
	public CalendarAdapter(Context context, Calendar calendar) {
		this.context = context;
		weekdayNames = context.getResources().getStringArray(ArrayIds.week_names);
		inflater = LayoutInflater.from(context);
		loadMonth(calendar);
	}
	
	private void loadMonth(Calendar d){
		if (d == null) {
			d = Calendar.getInstance();
		} else {
			d = (Calendar) d.clone();
		}
		// today is captured only here, and setDate does not refresh it.
		today = (Calendar) Calendar.getInstance().clone();
		displayedMonth = (Calendar) d.clone();
		
		weekRows = getWeekRows(displayedMonth);
		
		// Example: if the 1st falls on a Wednesday, DAY_OF_WEEK is 4 and the offset is 3, so cell
		// 0 is three days before the 1st and cell 3 is the 1st.
		d.set(d.get(Calendar.YEAR), d.get(Calendar.MONTH), 1);
		firstDayOffset = d.get(Calendar.DAY_OF_WEEK) - 1;
		Calendar dTmp;
		CalendarItem item;
		
		for (int i = 0; i < CELL_COUNT; i++) {
			item = new CalendarItem();
			item.setType(TYPE_DAY);
			dTmp = (Calendar) d.clone();
			dTmp.add(Calendar.DATE, i - firstDayOffset);
			item.setCalendar(dTmp);
			// The list is appended to, not cleared; this code runs only from the constructor,
			// while the list is still empty.
			days.add(item);
		}
		
	}
	
	private int getWeekRows(Calendar calendar) {
		Calendar thisCalendar = null;
		if (calendar == null) {
			thisCalendar = Calendar.getInstance();
		} else {
			thisCalendar = (Calendar) calendar.clone();
		}
		thisCalendar.set(Calendar.DATE, 1);
		int dayOfWeek = thisCalendar.get(Calendar.DAY_OF_WEEK) - 1;
		// Example: a 31-day month whose 1st is a Saturday gives 31 + 6 = 37, which is five weeks
		// with a remainder, so 6 rows; a 28-day February starting on a Sunday gives exactly 4.
		int days = thisCalendar.getActualMaximum(Calendar.DAY_OF_MONTH) + dayOfWeek;
		if (days % 7 == 0) {
			return days / 7;
		} else {
			return days / 7 + 1; 
		}
	}
	
	/**
	 * 展现指定日期
	 */
	public void setDate(int year, int month, int day) {
		days.clear();
		// The states are cleared to match the rebuilt cells, which all start as TYPE_DAY, so
		// setDayStates has to be called again for the new month.
		Arrays.fill(dayStates, 0);
		displayedMonth.set(year, month, day);
		// The offset comes from the weekday of the given date itself, and the loop places that
		// date at cell firstDayOffset; passing day 1 gives the same layout that loadMonth builds.
		firstDayOffset = displayedMonth.get(Calendar.DAY_OF_WEEK) - 1;
		Calendar dTmp;
		CalendarItem item;
		// 补齐6行
		for (int i = 0; i < CELL_COUNT; i++) {
			item = new CalendarItem();
			item.setType(TYPE_DAY);
			dTmp = (Calendar) displayedMonth.clone();
			dTmp.add(Calendar.DATE, i - firstDayOffset);
			item.setCalendar(dTmp);
			days.add(item);
		}
		weekRows = getWeekRows(displayedMonth);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// One extra row holds the weekday headers; for example, 5 week rows give 42 positions, and
		// the cells past those rows stay in days but are not shown.
		return (weekRows + 1) * COLUMNS;
	}

	@Override
	public Object getItem(int position) {
		int location = position - COLUMNS;
		// Returns null for header positions and for anything past the 42 cells.
		if (days != null && days.size() > 0 && location >= 0 && location <= days.size() - 1) {
			return days.get(location);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		int location = position - COLUMNS;
		if (location < 0 && position >= 0) {
			return TYPE_HEADER;
		}
		if (days != null && days.size() > 0 && location >= 0 && location <= days.size() - 1) {
			return days.get(location).getType();
		}
		// Positions out of range fall back to the header type instead of failing.
		return TYPE_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DayViewHolder holder;
		int viewType = getItemViewType(position);
		// Because getViewTypeCount returns 3, ListView recycles views per type, so a reused view
		// comes from the same type and its tag holds a matching holder.
		if (convertView == null) {
			switch (viewType) {
			case TYPE_HEADER:
				holder = new DayViewHolder();
				convertView = inflater.inflate(LayoutIds.item_calendar_week, null);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ClickUtils.dip2px(context, 55)));
				holder.dayText = convertView.findViewById(PlayModuleResourceIds.tv_week_name);
				break;
			default:
				holder = new DayViewHolder();
				convertView = inflater.inflate(LayoutIds.item_calendar_day, null);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ClickUtils.dip2px(context, 55)));
				holder.container = convertView.findViewById(PlayModuleResourceIds.rl_day_container);
				holder.dayText = convertView.findViewById(PlayModuleResourceIds.tv_day);
				holder.iconView = convertView.findViewById(PlayModuleResourceIds.iv_day_mark);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (DayViewHolder) convertView.getTag();
		}

		switch (viewType) {
		case TYPE_HEADER:
			// Header positions run from 0 to 6, so the week_names array must hold at least seven
			// names in column order.
			holder.dayText.setText(weekdayNames[position]);
			break;
		case TYPE_DAY_ICON:
		case TYPE_DAY:
			// The grid position is stored on the container so that onClick can report it.
			holder.container.setTag(PlayModuleResourceIds.tag_day_position, position);
			holder.container.setOnClickListener(this);
			CalendarItem item = days.get(position - COLUMNS);
			Calendar calenadr = item.getCalendar();
			int day = calenadr.get(Calendar.DATE);
			
			boolean isInThisRange = DateUtils.isInRange(calenadr);
			// In app mode 1, every day is enabled whatever DateUtils.isInRange returns.
			if (ProviderLocator.getAppProvider().getAppMode() == 1) {
				isInThisRange = true;
			}
			holder.container.setEnabled(isInThisRange);
			// Days from neighbouring months hide their number; in the first day row (positions 7
			// to 13) they keep the normal cell background, while lower rows use the other-month
			// colour.
			if (calenadr.get(Calendar.MONTH) != displayedMonth
					.get(Calendar.MONTH)) {
				holder.dayText.setVisibility(View.INVISIBLE);
				if (position < COLUMNS * 2) {
					convertView.setBackgroundResource(DrawableIds.calendar_cell_background);
				} else {
					convertView.setBackgroundResource(ColorIds.calendar_other_month_background);
				}
			} else {
				holder.dayText.setVisibility(View.VISIBLE);
				// A current-month day whose cell directly above (seven positions back, so
				// days[position - 14]) belongs to another month also gets the other-month colour.
				if (position >= COLUMNS * 2 && days.get(position - COLUMNS * 2).getCalendar().get(Calendar.MONTH) != displayedMonth.get(Calendar.MONTH)) {
					convertView.setBackgroundResource(ColorIds.calendar_other_month_background);
				} else {
					convertView.setBackgroundResource(DrawableIds.calendar_cell_background);
				}
				// Removes any text background left over on a recycled view.
				holder.dayText.setBackgroundResource(0);
				
				if (viewType == TYPE_DAY_ICON) {
					holder.dayText.setTextColor(context.getResources().getColor(ColorIds.calendar_day_text));
					holder.iconView.setImageResource(DrawableIds.calendar_record_mark);
				} else {
					holder.dayText.setTextColor(context.getResources().getColor(ColorIds.calendar_day_text));
					holder.iconView.setImageResource(0);
				}
				
				// Date, month and year are all compared against today, so the same day number in
				// another month is not highlighted.
				if (day == today.get(Calendar.DATE)
						&& calenadr.get(Calendar.MONTH) == today
								.get(Calendar.MONTH)
						&& calenadr.get(Calendar.YEAR) == today
								.get(Calendar.YEAR)) {
					if (viewType != TYPE_DAY_ICON) {
						holder.iconView.setImageResource(0);
					}
					holder.dayText.setTextColor(context.getResources().getColor(ColorIds.calendar_today_text));
				}
			}
			
			// Out-of-range days are greyed only in app mode 0, and this colour overrides the today
			// colour set above.
			if (ProviderLocator.getAppProvider().getAppMode() == 0) {
				if (!isInThisRange) {
					holder.dayText.setTextColor(context.getResources().getColor(ColorIds.calendar_disabled_text));
				}
			}
			holder.dayText.setText(day + "");
			break;
		}

		return convertView;
	}

	private static class DayViewHolder {
		private RelativeLayout container;
		private TextView dayText;
		private ImageView iconView;
	}
	
	public Calendar getDisplayedMonth() {
		return displayedMonth;
	}

	public boolean isInDisplayedMonth(Calendar day) {
		// Only the month is compared, not the year.
		return day.get(Calendar.MONTH) == displayedMonth.get(Calendar.MONTH);
	}

	/**
	 * Returns true when no cell is active, either because setDayStates marked no day or because
	 * every mark fell outside the month.
	 */
	public boolean hasNoSelection() {
		if (dayStates != null) {
			for (int state : dayStates) {
				if (state == STATE_ACTIVE)
					return false;
			}
		}
		return true;
	}

	/**
	 * dayStates[k] describes day k + 1 of the displayed month; cells outside the month are forced
	 * to 0, and entries beyond the month's length are ignored.
	 */
	public void setDayStates(boolean[] dayStates) {
		if (dayStates == null) {
			return;
		}

		int days = displayedMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
		int realState = 0;
		int changeCount = 0;
		for (int i = 0; i < this.dayStates.length; i++) {
			if (i < firstDayOffset || i >= firstDayOffset + days) {
				realState = 0;
			} else {
				// Example: with firstDayOffset 3, cell 5 reads dayStates[2], which is the 3rd of
				// the month; a shorter array leaves the later days at 0.
				if ((dayStates.length - 1) >= (i - firstDayOffset)
						&& (i - firstDayOffset) >= 0)
					realState = dayStates[i - firstDayOffset] ? 1 : 0;
				else
					realState = 0;
			}

			if (this.dayStates[i] == realState) {
				continue;
			}
			changeCount++;

			this.dayStates[i] = realState;

			if (this.days != null && i >= 0 && i <= this.days.size() - 1) {
				// Active cells become type 1 (TYPE_DAY_ICON), so getView draws the record mark;
				// inactive cells go back to type 2.
				this.days.get(i).setType(this.dayStates[i] == 0 ? 2 : 1);
			}
		}

		// The grid is redrawn only if at least one cell changed state.
		if (changeCount > 0) {
			notifyDataSetChanged();
		}
	}
	
	public void setDayClickListener(OnDayClickListener listener) {
		this.dayClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (dayClickListener != null) {
			// Cells that getView disabled as out of range are ignored.
			if (!v.isEnabled()) {
				return;
			}
			// The reported value is the full grid position, including the seven header cells, so a
			// listener can pass it to getItem to get the CalendarItem.
			int position = (int) v.getTag(PlayModuleResourceIds.tag_day_position);
			int location = position - COLUMNS;
			if (location < 0) {
				return;
			}
			dayClickListener.onDayClick(position);
		}
	}
	
	public interface OnDayClickListener{
		public void onDayClick(int position);
	}
	

}
