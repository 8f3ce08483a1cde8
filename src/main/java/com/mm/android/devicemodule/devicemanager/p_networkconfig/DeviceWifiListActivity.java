/*
 * Shows the Wi-Fi networks a device can see and the network it is on now, and returns that
 * current-network info to whoever started the screen. A WifiListPresenterImpl created in initExtra
 * holds the data and pushes it back through showWifiList, showCurrentWifi and showStateTip.
 * initListeners binds the views and an initially empty adapter, then asks the presenter for a
 * first scan 100 ms later. Tapping a row opens DeviceWifiPasswordActivity under request code 208.
 * A successful result from that screen closes this one as well and passes
 * "DEVICE_CURRENT_WIFI_INFO" on, and leaving by back or the title back button returns the
 * presenter's current info.
 */
package com.mm.android.devicemodule.devicemanager.p_networkconfig;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.adapter.WifiSignalAdapter;
import com.mm.android.devicemodule.contract.WifiInfoView;
import com.mm.android.devicemodule.contract.WifiListView;
import com.mm.android.devicemodule.presenter2.WifiListPresenterImpl;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * T is bound to WifiInfoView, and every use of the presenter casts it to that interface.
 */
public class DeviceWifiListActivity<T extends WifiInfoView> extends BaseManagerFragmentActivity<T> implements WifiListView, CommonTitle.OnTitleClickListener, AdapterView.OnItemClickListener {
    protected TextView wifiSsidText;
    protected ImageView wifiSignalIcon;
    protected ListView wifiListView;
    protected WifiSignalAdapter adapter;

    public DeviceWifiListActivity() {
    }

    @Override
    public void onCommonTitleClick(int type) {
        // createAnchorView puts a back icon and a refresh icon on the title; type 0 returns the
        // current info and closes, type 2 starts a new scan, and any other type does nothing.
        switch (type) {
            case 0:
                Intent intent = new Intent();
                intent.putExtra("DEVICE_CURRENT_WIFI_INFO", ((WifiInfoView) this.presenter).getCurWifiInfo());
                // -1 is Activity.RESULT_OK, so the caller gets a success result with the
                // presenter's current info even when no network was changed here.
                this.setResult(-1, intent);
                this.finish();
                break;
            default:
                break;
            case 2:
                ((WifiInfoView) this.presenter).scanWifiList();
        }

    }

    @Override
    public void showWifiList(List<WifiInfo> list) {
        // The adapter exists only after initListeners, so a list pushed before then is dropped;
        // clearing before adding replaces the rows instead of appending to them.
        if (this.adapter != null) {
            this.adapter.clearData();
            this.adapter.addData(list);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showCurrentWifi(CurWifiInfo curWifiInfo) {
        // The current-network header and row appear only for a non-null, link-enabled info with a
        // non-empty SSID; in every other case both are hidden.
        if (curWifiInfo != null && curWifiInfo.isLinkEnable() && !TextUtils.isEmpty(curWifiInfo.getSSID())) {
            this.findViewById(com.mm.android.devicemodule.IdRes.current_wifi_header).setVisibility(View.VISIBLE);
            this.findViewById(com.mm.android.devicemodule.IdRes.current_wifi_item).setVisibility(View.VISIBLE);
            this.wifiSsidText.setText(curWifiInfo.getSSID());
            this.wifiSignalIcon.setVisibility(View.VISIBLE);
            // Intensity is bucketed as below 2 weak, 2 fair, 3 good, 4 or more strong, so
            // intensity 3 gives the good icon; auth "OPEN" in any letter case picks the open
            // variant and any other value the lock variant.
            if (curWifiInfo.getIntensity() < 2) {
                this.wifiSignalIcon.setImageResource("OPEN".equalsIgnoreCase(curWifiInfo.getAuth()) ? com.mm.android.devicemodule.DrawableRes.wifi_signal_weak_open : com.mm.android.devicemodule.DrawableRes.wifi_signal_weak_lock);
            } else if (curWifiInfo.getIntensity() < 3) {
                this.wifiSignalIcon.setImageResource("OPEN".equalsIgnoreCase(curWifiInfo.getAuth()) ? com.mm.android.devicemodule.DrawableRes.wifi_signal_fair_open : com.mm.android.devicemodule.DrawableRes.wifi_signal_fair_lock);
            } else if (curWifiInfo.getIntensity() < 4) {
                this.wifiSignalIcon.setImageResource("OPEN".equalsIgnoreCase(curWifiInfo.getAuth()) ? com.mm.android.devicemodule.DrawableRes.wifi_signal_good_open : com.mm.android.devicemodule.DrawableRes.wifi_signal_good_lock);
            } else {
                this.wifiSignalIcon.setImageResource("OPEN".equalsIgnoreCase(curWifiInfo.getAuth()) ? com.mm.android.devicemodule.DrawableRes.wifi_signal_strong_open : com.mm.android.devicemodule.DrawableRes.wifi_signal_strong_lock);
            }
        } else {
            this.findViewById(com.mm.android.devicemodule.IdRes.current_wifi_header).setVisibility(View.GONE);
            this.findViewById(com.mm.android.devicemodule.IdRes.current_wifi_item).setVisibility(View.GONE);
        }

    }

    @Override
    public void showStateTip(boolean isShow, boolean enableWifi) {
        // The tip replaces the whole list layout while shown, and enableWifi only chooses which
        // tip text appears.
        if (isShow) {
            this.findViewById(com.mm.android.devicemodule.IdRes.wifi_state_tip).setVisibility(View.VISIBLE);
            this.findViewById(com.mm.android.devicemodule.IdRes.wifi_list_layout).setVisibility(View.GONE);
            ((TextView) this.findViewById(com.mm.android.devicemodule.IdRes.wifi_state_tip)).setText(enableWifi ? com.mm.android.devicemodule.StringRes.wifi_state_tip_enabled : com.mm.android.devicemodule.StringRes.wifi_state_tip_disabled);
        } else {
            this.findViewById(com.mm.android.devicemodule.IdRes.wifi_state_tip).setVisibility(View.GONE);
            this.findViewById(com.mm.android.devicemodule.IdRes.wifi_list_layout).setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void closeActivity() {
        this.finish();
    }

    @Override
    protected void initViews() {
        ((WifiInfoView) this.presenter).dispatchIntentData(this.getIntent());
    }

    @Override
    protected void initData() {
        this.setContentView(LayoutRes.device_wifi_list_activity);
    }

    @Override
    public void initExtra() {
        // Unchecked cast: the presenter type is fixed here while T is declared only by its bound.
        this.presenter = (T) new WifiListPresenterImpl<>(this);
    }

    @Override
    protected View createAnchorView() {
        // Back on the left, refresh on the right; both clicks arrive in onCommonTitleClick.
        CommonTitle commonTitle = this.findViewById(IdRes.wifi_list_title);
        commonTitle.initView(DrawableRes.title_back_icon, DrawableRes.title_refresh_icon, StringRes.wifi_config_title);
        commonTitle.setOnTitleClickListener(this);
        return commonTitle;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        this.wifiListView = this.findViewById(IdRes.wifi_list);
        this.wifiSsidText = this.findViewById(IdRes.current_wifi_ssid);
        this.wifiSignalIcon = this.findViewById(IdRes.current_wifi_signal);
        this.wifiListView.setOnItemClickListener(this);
        // The adapter starts empty and is filled only through showWifiList.
        this.adapter = new WifiSignalAdapter(LayoutRes.wifi_list_item, new ArrayList<>(), this);
        this.wifiListView.setAdapter(this.adapter);
        // Start the first scan shortly after the views are set up
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity can be destroyed within the 100 ms delay, so the scan is skipped
                // then.
                if (!DeviceWifiListActivity.this.isActivityDestroyed()) {
                    ((WifiInfoView) DeviceWifiListActivity.this.presenter).scanWifiList();
                }

            }
        }, 100L);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Row position i is looked up in the presenter, so the adapter rows must stay in the same
        // order as the presenter's list.
        Intent intent = new Intent(this, DeviceWifiPasswordActivity.class);
        intent.putExtra("DEVICE_WIFI_CONFIG_INFO", ((WifiInfoView) this.presenter).getWifiInfo(i));
        // Assumes the presenter already holds a device, read from the intent in initViews.
        intent.putExtra("device_id", ((WifiInfoView) this.presenter).getDevice().getDeviceId());
        this.startActivityForResult(intent, 208);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Same result as the title back button, so both exits hand the current info back.
        intent.putExtra("DEVICE_CURRENT_WIFI_INFO", ((WifiInfoView) this.presenter).getCurWifiInfo());
        this.setResult(-1, intent);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK with data from the password screen closes this screen; a cancel leaves
        // the list open so another network can be picked.
        if (requestCode == 208 && resultCode == -1 && data != null) {
            CurWifiInfo curWifiInfo = (CurWifiInfo) data.getSerializableExtra("DEVICE_CURRENT_WIFI_INFO");
            // The info is copied into a new intent, so only the current-network extra reaches the
            // caller.
            Intent intent = new Intent();
            intent.putExtra("DEVICE_CURRENT_WIFI_INFO", curWifiInfo);
            this.setResult(-1, intent);
            this.finish();
        }

    }
}
