/*
 * Backs a single-choice list of cities by keeping one selected row position, with -1 meaning none;
 * getView ticks only the row at that position.
 */
package app.device.legacy.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.mm.android.mobilecommon.utils.CityHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The cities of the time zone list, "(zone) name", one of them selected.
 */
public class CityAdapter extends BaseAdapter {
    private final Context context;
    private final List<CityHelper.City> cities = new ArrayList<>();
    private int selected = -1;

    public CityAdapter(Context context, List<CityHelper.City> cities) {
        this.context = context;
        if (cities != null) {
            this.cities.addAll(cities);
        }
    }

    /**
     * Takes a row position, not a city. The value is not range-checked here and the list is not
     * refreshed, so call notifyDataSetChanged to move the tick.
     */
    public void setSelected(int position) {
        selected = position;
    }

    /** The selected city, or null before one is selected. */
    public CityHelper.City getSelectedCity() {
        // Also returns null when the stored position lies outside the list, for example 5 when
        // there are three cities.
        return selected >= 0 && selected < cities.size() ? cities.get(selected) : null;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public CityHelper.City getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        CityHelper.City city = getItem(position);
        // No space is added between zone and name, so a zone Z and a name N give "(Z)N".
        row.setText("(" + city.getTimeZone() + ")" + city.getName());
        row.setChecked(position == selected);
        return row;
    }
}
