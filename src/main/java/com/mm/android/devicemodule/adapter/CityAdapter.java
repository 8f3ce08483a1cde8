/*
 * Shows a single-choice list of cities, each labelled with its time zone and name, and marks one
 * row with a check image. The chosen row is tracked only by its index: setSelectedIndex moves it,
 * and getSelectedCity reads that index back from the same list the base adapter renders.
 */
package com.mm.android.devicemodule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.utils.CityHelper;
import com.mm.android.mobilecommon.utils.CryptoUtils;

import java.util.List;

public class CityAdapter extends BaseListAdapter<CityHelper.City> {
    /**
     * Starts at 0, so the first city counts as selected until a caller sets another index.
     */
    private int selectedIndex = 0;
    private List<CityHelper.City> cities;

    public CityAdapter(int layout, List<CityHelper.City> cities, Context context) {
        super(layout, cities, context);
        this.cities = cities;
    }

    @Override
    public void convert(ViewHolder viewHolder, CityHelper.City city, int position, ViewGroup parent) {
        TextView cityNameView = (TextView) viewHolder.findView(IdRes.item_name);
        final ImageView selectImage = (ImageView) viewHolder.findView(IdRes.item_check);
        // The label is built by CryptoUtils.concat from the time zone wrapped in parentheses,
        // followed by the city name.
        cityNameView.setText(CryptoUtils.concat("(", city.getTimeZone(), ")", city.getName()));
        // Both branches are needed because row views are reused, and INVISIBLE keeps the image's
        // space in the row.
        if (position == selectedIndex) {
            selectImage.setVisibility(View.VISIBLE);
        } else {
            selectImage.setVisibility(View.INVISIBLE);
        }
    }

    public CityHelper.City getSelectedCity() {
        return cities.get(selectedIndex);
    }

    /**
     * Only stores the index, so the check image moves on the next redraw. The caller must keep the
     * index within the list, because getSelectedCity uses it unchecked.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
