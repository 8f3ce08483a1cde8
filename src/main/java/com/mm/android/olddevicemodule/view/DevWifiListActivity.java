/*
 * Lists the Wi-Fi networks seen by a device and connects the device to one of them. The Device
 * arrives serialized in the "device" extra and goes to a WifiSettingsPresenter, which handles list
 * clicks, the back and refresh buttons, and the loading view, and drives the screen through the
 * WlanView callbacks. Tapping a network opens DevWifiPwdActivity with request code 0x93. A
 * returned "ssidPassword" string goes to showWlanName, which shows a connecting toast and asks the
 * presenter to connect with it. The presenter is released in onDestroy.
 */
package com.mm.android.olddevicemodule.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.device.settings.WifiSettingsPresenter;

import app.mobile.modules.device.ColorRes;
import app.mobile.modules.device.IdRes;
import app.mobile.modules.device.LayoutRes;
import app.mobile.modules.device.StringRes;
import app.mobile.modules.device.adapter.WlanAdapter;

import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.DeviceBaseActivity;
import com.mm.android.olddevicemodule.entity.WlanInfo;
import com.mm.android.olddevicemodule.share.views.DeviceLoadingView;
import com.mm.android.olddevicemodule.share.views.title.DeviceCommonTitle;
import com.mm.android.olddevicemodule.view.callback.WlanView;

import java.util.ArrayList;
import java.util.List;

public class DevWifiListActivity extends DeviceBaseActivity implements WlanView {
    private ListView wifiList;
    private DeviceLoadingView loadingView;
    private LinearLayout infoLayout;
    private DeviceCommonTitle commonTitle;
    private TextView ssidText;
    private TextView encryptText;
    private ImageView lockIcon;
    private ImageView signalIcon;
    private LinearLayout listLayout;
    /**
     * This is the backing list of wlanAdapter; it is cleared and refilled in place, so the adapter
     * keeps the same list object.
     */
    private List<WlanInfo> wlanList;
    private WlanAdapter wlanAdapter;
    private Device device;
    private WifiSettingsPresenter presenter;

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, device stays null and is passed to the presenter as null.
        if (bundle != null)
            device = (Device) bundle.getSerializable("device");
        presenter = new WifiSettingsPresenter(this,
                this, device);
        wlanList = new ArrayList<>();
        wlanAdapter = new WlanAdapter(LayoutRes.wifiListItem, wlanList, this);
        wifiList.setAdapter(wlanAdapter);
        wifiList.setOnItemClickListener(presenter);
        infoLayout.setOnClickListener(presenter);
        loadingView.setLoadingHandler(presenter);
        commonTitle.setLeftVisibility(true);
        commonTitle.setRightVisibility(true);
        // Refresh starts disabled. showWlanList enables it once a scan result arrives, and
        // hideWlanList disables it again when the list is empty.
        commonTitle.setRightEnable(false);
        commonTitle.setRightIcon(ColorRes.titleRefresh);
        commonTitle.setLeftListener(presenter);
        commonTitle.setRightListener(presenter);
    }

    private void initViews() {
        wifiList = findViewById(IdRes.wifiList);
        infoLayout = findViewById(IdRes.wifiCurrentLayout);
        ssidText = findViewById(IdRes.wifiCurrentSsid);
        encryptText = findViewById(IdRes.wifiCurrentStatus);
        lockIcon = findViewById(IdRes.wifiCurrentLock);
        signalIcon = findViewById(IdRes.wifiCurrentSignal);
        listLayout = findViewById(IdRes.wifiListLayout);
        loadingView = findViewById(IdRes.wifiLoading);
        commonTitle = findViewById(IdRes.wifiListTitle);
    }

    @Override
    public void showWlanEmpty() {
        encryptText.setVisibility(View.GONE);
        infoLayout.setVisibility(View.GONE);
    }

    @Override
    public void updateWlan(String wifiName, WlanInfo wlanInfo) {
        encryptText.setVisibility(View.VISIBLE);
        infoLayout.setVisibility(View.VISIBLE);
        ssidText.setText(wlanInfo.getWlanSSID());
        encryptText.setText(wifiName);
        // The lock icon is hidden only when both the auth mode and the encryption algorithm are 0;
        // any non-zero value shows it.
        if (wlanInfo.getWlanAuthMode() == 0 && wlanInfo.getWlanEncrAlgr() == 0) {
            lockIcon.setVisibility(View.INVISIBLE);
        } else {
            lockIcon.setVisibility(View.VISIBLE);
        }
        // Quality falls into three bands: below 35 is low, 35 to 74 is medium, and 75 and up is
        // high. For example, 60 shows the medium icon.
        if (wlanInfo.getWlanQuality() < 35) {
            signalIcon.setImageResource(ColorRes.wifiSignalLow);
        } else if (wlanInfo.getWlanQuality() < 75) {
            signalIcon.setImageResource(ColorRes.wifiSignalMedium);
        } else {
            signalIcon.setImageResource(ColorRes.wifiSignalHigh);
        }
    }

    @Override
    public void hideWlanList() {
        dismissProgress();
        // If a list is already shown, a failed scan keeps it and shows a message; with an empty
        // list the loading view shows its failure state instead.
        if (wlanList.size() > 0) {
            showChannel(StringRes.wifiSearchFailed);
        } else {
            commonTitle.setRightEnable(false);
            loadingView.showLoadFailed();
        }
    }

    @Override
    public void showProgress() {
        finish();
    }

    @Override
    public void onConnectStart() {
        // While a connection is in progress, the list and the current-network row are hidden and
        // the loading view is shown.
        listLayout.setVisibility(View.GONE);
        infoLayout.setVisibility(View.GONE);
        encryptText.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToast(String msg) {
        showMessage(msg);
    }

    @Override
    public void hideProgress() {
        loadingView.stopLoading();
    }

    @Override
    public void showPasswordError(String errMsg) {
        loadingView.showLoadError();
    }

    @Override
    public void showWlanList(List<WlanInfo> list) {
        dismissProgress();
        commonTitle.setRightEnable(true);
        listLayout.setVisibility(View.VISIBLE);
        // Clearing and then calling addAll keeps the adapter's list reference, so
        // notifyDataSetChanged redraws the new items.
        wlanList.clear();
        wlanList.addAll(list);
        wlanAdapter.notifyDataSetChanged();
    }

    @Override
    public void connectWlan(Device device, WlanInfo wlanInfo) {
        Intent intent = new Intent(this, DevWifiPwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("wlanInfo", wlanInfo);
        bundle.putSerializable("device", device);
        intent.putExtras(bundle);
        // This request code must match the 0x93 checked in onActivityResult.
        startActivityForResult(intent, 0x93);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x93 && resultCode == RESULT_OK) {
            // data is dereferenced on RESULT_OK, so the password screen must return an intent; a
            // missing extra is ignored.
            String name = data.getStringExtra("ssidPassword");
            if (name != null) {
                showWlanName(name);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(LayoutRes.activityDevWifiList);
        // Views must be found before initData wires them up.
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is always built in initData during onCreate, so it is non-null here.
        presenter.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back is ignored while the title's back button is hidden
        return (keyCode != KeyEvent.KEYCODE_BACK || commonTitle.getLeftVisibility() != View.INVISIBLE) && super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConnected() {
        showLoadingDialog(StringRes.commonLoading, false);
    }

    @Override
    public void showWlanName(String name) {
        showToast(getResources().getString(StringRes.wifiConnectingTip));
        presenter.connect(name);
    }
}
