/*
 * Backs a list of countries in which each row is a map with a "name" label and a "value" key. Rows
 * whose value is "title" act as section headers: they are 30dp tall, disabled and not clickable.
 * Other rows are 48dp tall and show a check icon when their name equals the selected name. Callers
 * set the selected name and call updateCountries to swap in new data, which triggers a redraw.
 */
package com.mm.android.easy4ip.me.myprofile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.helper.app.ui.utils.DensityUtils;

import com.mm.android.yale.R;

import java.util.List;
import java.util.Map;

public class CountryAdapter extends BaseAdapter {

    private List<Map<String, String>> countries;
    private Context context;
    //是否选择当前国家
    private String selectedName;

    /**
     * 本地当前国家的位置
     */
    private int position = 0;

    /**
     * Caches a row's views in the row's tag, so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        TextView nameText;
        ImageView checkIcon;
        RelativeLayout layout;
    }

    public CountryAdapter(Context context, List<Map<String, String>> countries) {
        this.context = context;
        this.countries = countries;
    }

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Replaces the backing list wholesale and redraws. The adapter keeps the caller's list by
     * reference.
     */
    public void updateCountries(List<Map<String, String>> countries) {
        this.countries = countries;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int i) {
        return countries.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not stay stable across updateCountries.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.me_myprofile_country_item, viewGroup, false);
            holder = new ViewHolder();
            holder.layout = view.findViewById(R.id.me_country_letter_layout);
            holder.nameText = view.findViewById(R.id.country_name_item);
            holder.checkIcon = view.findViewById(R.id.checked_iv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        String name = countries.get(i).get("name");
        holder.nameText.setText(name);
        // Rows are recycled, so both branches set the enabled state and the height. Otherwise a
        // header view reused as a country row, or the reverse, would keep the old settings. Each
        // row map must contain "value", or this lookup throws.
        if(countries.get(i).get("value").equals("title")){
            holder.nameText.setBackgroundColor(context.getResources().getColor(R.color.c43));
            holder.nameText.setEnabled(false);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 30));
            holder.layout.setLayoutParams(layoutParams);
        }else{
            holder.nameText.setBackgroundColor(context.getResources().getColor(R.color.c43));
            holder.nameText.setEnabled(true);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 48));
            holder.layout.setLayoutParams(layoutParams);
        }
        // The match is by name, so two rows with the same name both show the check icon.
        holder.checkIcon.setVisibility(name.equals(this.selectedName) ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows report disabled, so the list ignores taps on them; this matches the disabled
        // text that getView sets.
        if(countries.get(position).get("value").equals("title")){
            return false;
        }
        return super.isEnabled(position);
    }
}
