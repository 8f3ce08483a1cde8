/*
 * Shows the city list with the caller's area preselected and returns the tapped city. The area
 * index from the intent is mapped to a list position through CityHelper.getListIndex, and that row
 * is marked and scrolled to. A tap marks the row, returns the adapter's selected city under "CITY"
 * with RESULT_OK, and finishes; closing from the title finishes with no result.
 */
package com.mm.android.devicemodule.devicemanager.p_timezone;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.adapter.CityAdapter;
import com.mm.android.mobilecommon.utils.CityHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class TimeZoneSelectActivity extends BaseManagerFragmentActivity implements AdapterView.OnItemClickListener {
    ListView cityList;
    CityAdapter cityAdapter;
    CommonTitle titleBar;
    private int areaIndex;

    @Override
    protected void initViews() {
        // A missing extra defaults to area 0, the same start value TimeZoneConfigActivity uses for
        // cityIndex.
        areaIndex = getIntent().getIntExtra("AREA_INDEX", 0);
    }

    @Override
    protected void initData() {
        setContentView(LayoutRes.activity_time_zone_select);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The returned city is read from the adapter's selection, so setSelectedIndex must run
        // before getSelectedCity.
        cityAdapter.setSelectedIndex(position);
        cityAdapter.notifyDataSetChanged();
        Intent intent = new Intent();
        intent.putExtra("CITY", cityAdapter.getSelectedCity());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        cityList = findViewById(IdRes.city_list);

        cityAdapter = new CityAdapter(LayoutRes.item_time_zone_city, CityHelper.getHelper().getCityList(this), this);
        cityList.setAdapter(cityAdapter);
        cityList.setOnItemClickListener(this);

        // An area index is not necessarily a list position, so getListIndex maps it before the row
        // is marked and scrolled to.
        int index = CityHelper.getHelper().getListIndex(this, areaIndex);
        cityAdapter.setSelectedIndex(index);
        cityList.setSelection(index);
    }

    @Override
    protected View createAnchorView() {
        titleBar = findViewById(IdRes.title);
        titleBar.initView(DrawableRes.title_close, 0, StringRes.select_time_zone);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int position) {
                // Every title click closes without calling setResult, so the caller receives
                // RESULT_CANCELED and keeps its current city.
                finish();
            }
        });
        return titleBar;
    }

}
