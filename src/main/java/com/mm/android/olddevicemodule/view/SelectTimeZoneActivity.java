/*
 * Shows the city list from CityHelper and returns the row the user taps to the screen that opened
 * it, which is reachable by its ARouter path. onCreate builds views, then the adapter, then the
 * listeners, and finally preselects and scrolls to the row matching the "AreaIndex" extra. A tap
 * marks the row in the adapter, sends that city under "city" with RESULT_OK and finishes; the
 * title's left button finishes without setting a result.
 */
package com.mm.android.olddevicemodule.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.device.legacy.module.IdRes;
import app.device.legacy.module.LayoutRes;

import app.device.legacy.module.adapter.CityAdapter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.utils.CityHelper;
import com.mm.android.olddevicemodule.base.DeviceBaseActivity;
import com.mm.android.olddevicemodule.share.views.title.DeviceCommonTitle;
import com.mm.android.olddevicemodule.share.views.title.TitleBar;

@Route(path = "/OldDeviceModule/activity/SelectTimeZoneActivity")
public class SelectTimeZoneActivity extends DeviceBaseActivity {

    private DeviceCommonTitle title;
    private ListView listView;
    private CityAdapter cityAdapter;

    private void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // setSelected must come before getSelectedCity so the returned city is the tapped
                // row.
                cityAdapter.setSelected(position);
                cityAdapter.notifyDataSetChanged();
                Intent intent = new Intent();
                intent.putExtra("city", cityAdapter.getSelectedCity());
                setResult(RESULT_OK, intent);
                SelectTimeZoneActivity.this.finish();
            }
        });
        title.setLeftListener(new TitleBar() {
            @Override
            public void onClick(View v) {
                // No setResult here, so the caller gets the activity's default RESULT_CANCELED.
                SelectTimeZoneActivity.this.finish();
            }
        });
    }

    private void initAdapter() {
        cityAdapter = new CityAdapter(this, CityHelper.getHelper().getCityList(this));
        listView.setAdapter(cityAdapter);
    }

    private void initViews() {
        title = findViewById(IdRes.timezone_title);
        listView = findViewById(IdRes.city_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(LayoutRes.activity_time_zone);
        super.onCreate(savedInstanceState);
        initViews();
        initAdapter();
        initListeners();
        // A missing "AreaIndex" extra falls back to 0. getListIndex turns it into a list position
        // that drives both the highlight and the scroll, which is why the adapter must be built
        // first.
        int AreaIndex = getIntent().getIntExtra("AreaIndex", 0);
        int position = CityHelper.getHelper().getListIndex(this, AreaIndex);
        cityAdapter.setSelected(position);
        listView.setSelection(position);
    }
}
