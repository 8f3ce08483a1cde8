/*
 * Shows a cached device's information string in a selectable text view, with a search box that
 * scrolls the text to the first match. onCreate requires a device_id extra, looks the device up in
 * the device cache, and shows a fixed failure message when it is not cached. The activity then
 * acts as the search view's listener for text changes and focus changes.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Layout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.provider.ProviderLocator;
import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.CustomSearchView;

public class DeviceInfoDetailActivity extends BaseFragmentActivity implements CustomSearchView.OnTextChangedListener, CustomSearchView.OnSearchFocusChangeListener {
    CustomSearchView searchView;
    TextView infoView;

    @Override
    public void onTextChanged(View v, CharSequence cs) {
        int index = -1;
        String searchText = cs.toString();
        String allText = infoView.getText().toString();
        index = allText.indexOf(searchText);
        if (index == -1) {
            index = 0;
        }
        //find line
        Layout layout = infoView.getLayout();
        int line = layout.getLineForOffset(index);

        Rect bounds = new Rect();
        layout.getLineBounds(line, bounds);
        int y = bounds.top;
        infoView.scrollTo(0, y);
    }

    @Override
    public void onSearchFocusChange(View view, boolean b) {
        // Hides the soft keyboard only when the search box loses focus.
        if (!b) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.device_info_detail_activity);

        Bundle extra = getIntent().getExtras();
        // Without a device_id extra the activity closes before any view is bound.
        if (extra == null || !extra.containsKey("device_id")) {
            finish();
            return;
        }
        CommonTitle title = findViewById(IdRes.common_title);
        title.initView(DrawableRes.web_station_titlebar_back_btn, 0, StringRes.web_station_setting_device_info_query);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int index) {
                if (index == 0) {
                    finish();
                }
            }
        });
        String device_id = extra.getString("device_id");
        DHDevice device=ProviderLocator.getDeviceCacheManager().getDevice(device_id);
        infoView = findViewById(IdRes.info_text_view);
        infoView.setText(device!=null?device.deviceInfoString():"设备信息查询失败");
        infoView.setTextIsSelectable(true);
        infoView.setCursorVisible(true);
        searchView = findViewById(IdRes.search_view);
        searchView.setOnTextChangedListener(this);
        searchView.setOnSearchFocusChangeListener(this);
    }
}
