/*
 * Base adapter for local-file grids that groups items under sticky date headers. It expects each
 * file name, after the last slash, to start with eight digits in yyyyMMdd order. It keeps a BitSet
 * of checked positions and an edit-mode flag, which subclasses read through isChecked and
 * isEditMode when they build cells. Header ids, header titles and dates are taken from paths,
 * while getItem prefers displayPaths when that list is non-empty. notifyDataSetChanged also tells
 * an EmptyStateListener whether the grid is empty.
 */
package com.mm.android.easy4ip.me.localfile.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.mobilecommon.widget.sticky.stickygridheaders.StickyHeaderAdapter;
import com.mm.android.yale.R;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Calendar;

public abstract class DateGroupedAdapter
        extends BaseAdapter
        implements StickyHeaderAdapter {
    private EmptyStateListener listener;
    private Context context;
    private ArrayList<String> paths;
    private ArrayList<String> displayPaths;
    /**
     * One bit per position, where a set bit means the item is checked. The bits are indexed by
     * position in paths.
     */
    BitSet checkedItems;
    private boolean editMode;

    public DateGroupedAdapter(Context context, ArrayList<String> paths, ArrayList<String> displayPaths) {
        this.context = context;
        this.paths = paths;
        this.displayPaths = displayPaths;
        // The size is only a starting capacity, because a BitSet grows when a higher bit is set.
        this.checkedItems = new BitSet(this.paths.size());
        this.editMode = false;
    }

    /**
     * Both helpers use the same yyyy-MM-dd form that getHeaderTitle builds from file names, so
     * plain string equality can match today and yesterday.
     */
    private String getTodayDate() {
        return (String) DateFormat.format("yyyy-MM-dd", Calendar.getInstance().getTime());
    }

    private String getYesterdayDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        return (String) DateFormat.format("yyyy-MM-dd", calendar.getTime());
    }


    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {
        HeaderViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.localfile_grid_header_item, null);
            holder = new HeaderViewHolder();
            holder.title = view.findViewById(R.id.text);
            view.setTag(holder);
        } else {
            holder = (HeaderViewHolder) view.getTag();
        }
        holder.title.setText(getHeaderTitle(position));
        return view;
    }

    @Override
    public long getHeaderId(int position) {
        // the first eight characters of the file name (yyyyMMdd) identify the group
        String str = this.paths.get(position);
        // When a path has no slash, lastIndexOf returns -1 and the name starts at index 0.
        int i = str.lastIndexOf("/") + 1;
        // The name needs at least eight characters after the last slash, because this substring
        // sits outside the try. Characters that are not digits fail parsing, and the result is
        // then 0, which puts all such files under one header.
        str = str.substring(i, i + 8);
        try {
            return Long.parseLong(str);
        } catch (Exception e) {
        }
        return 0L;
    }

    public void selectAll(boolean selected) {
        // Sets or clears bits 0 to size-1, since the end index is exclusive.
        this.checkedItems.set(0, this.paths.size(), selected);
        notifyDataSetChanged();
    }

    public void toggleItem(int position) {
        this.checkedItems.set(position, !this.checkedItems.get(position));
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public int getCount() {
        return this.paths.size();
    }

    public String getHeaderTitle(int position) {
        String today = getTodayDate();
        String yesterday = getYesterdayDate();
        String path = this.paths.get(position);
        int i = path.lastIndexOf("/") + 1;
        int j = i + 4;
        int k = i + 6;
        int dIndex = i + 8;
        // The first eight characters are split 4/2/2 into year, month and day. A date equal to
        // today or yesterday is replaced by the localized word for it.
        String mGeneratedDate = String.format("%1$s-%2$s-%3$s", path.substring(i, j), path.substring(j, k), path.substring(k, dIndex));
        if (mGeneratedDate.equals(today)) {
            mGeneratedDate = this.context.getString(R.string.me_localfile_grid_header_today);
        } else if (mGeneratedDate.equals(yesterday)) {
            mGeneratedDate = this.context.getString(R.string.me_localfile_grid_header_yesterday);
        }
        return mGeneratedDate;
    }

    @Override
    public String getItem(int position) {
        // Builds a fresh copy of the chosen list on every call. The position must be valid in
        // whichever list is chosen: displayPaths when it is non-null and non-empty, otherwise
        // paths.
        ArrayList<String> paths1 = new ArrayList<>();
        if ((this.displayPaths != null) && (this.displayPaths.size() > 0)) {
            paths1.addAll(this.displayPaths);
        } else {
            paths1.addAll(this.paths);
        }
        return paths1.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getItemDate(int position) {
        String str = this.paths.get(position);
        int i = str.lastIndexOf("/") + 1;
        int j = i + 4;
        int k = i + 6;
        int m = i + 8;
        // Produces the same yyyy-MM-dd string as getHeaderTitle, but without the today and
        // yesterday substitution.
        return String.format("%1$s-%2$s-%3$s", str.substring(i, j), str.substring(j, k), str.substring(k, m));
    }

    public BitSet getCheckedItems() {
        return this.checkedItems;
    }

    public boolean isAllChecked() {
        // With no paths, both sides are 0, so an empty grid counts as fully checked.
        return this.checkedItems.cardinality() == this.paths.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (this.listener != null) {
            // The listener gets true exactly when getCount, the size of paths, is zero.
            this.listener.onEmptyChanged(getCount() == 0);
        }
    }

    public boolean hasCheckedItems() {
        return this.checkedItems.cardinality() != 0;
    }

    public boolean isChecked(int position) {
        return this.checkedItems.get(position);
    }

    public boolean isSingleChecked() {
        return this.checkedItems.cardinality() == 1;
    }

    public void setListener(EmptyStateListener emptyStateListener) {
        this.listener = emptyStateListener;
    }

    public void setEditMode(boolean editMode) {
        if (editMode) {
            // Entering edit mode starts a new, empty BitSet, which drops earlier checks. A BitSet
            // fetched earlier from getCheckedItems then no longer tracks the selection. Leaving
            // edit mode keeps the bits.
            this.checkedItems = new BitSet(this.paths.size());
        }
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public static abstract interface EmptyStateListener {
        public abstract void onEmptyChanged(boolean isEmpty);
    }

    class HeaderViewHolder {
        TextView title;

        HeaderViewHolder() {
        }
    }
}
