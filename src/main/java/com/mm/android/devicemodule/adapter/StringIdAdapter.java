/*
 * Shows a fixed array of string resource ids as text rows, resolving each id to its text when the
 * row is drawn. The array given to the constructor is kept and returned by getStringIds, and row
 * views are reused through a holder stored as the tag.
 */
package com.mm.android.devicemodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;

public class StringIdAdapter extends BaseAdapter {
    private Context context;
    private int[] stringIds;

    public StringIdAdapter(Context c, int[] ids) {
        this.context = c;
        this.stringIds = ids;
    }

    public int[] getStringIds() {
        return stringIds;
    }

    @Override
    public int getCount() {
        // One row per array entry; the array must not be null because its length is read directly.
        return stringIds.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the raw resource id, boxed as an Integer, not the resolved text.
        return stringIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(LayoutRes.devmgr_string_id_item, null);
            holder.labelView = view.findViewById(IdRes.label);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Resolved on every bind, so the current locale's text is shown.
        holder.labelView.setText(context.getString(stringIds[i]));
        return view;
    }

    private class ViewHolder {
        TextView labelView;
    }
}
