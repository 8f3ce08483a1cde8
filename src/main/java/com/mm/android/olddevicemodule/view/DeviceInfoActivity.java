/*
 * Shows one device's image, name, first channel name, serial and a Wi-Fi entry, looked up in
 * DeviceManager by the "devSN" extra. initData must run before initViews: it loads the device and
 * builds the DevicePanelPresenter, and initViews returns without finding any view when no device
 * was found. The presenter handles every row click and calls onConfirm to close the screen.
 * onActivityResult refreshes the image, the name or the channel label, depending on which request
 * code comes back.
 */
package com.mm.android.olddevicemodule.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.device.settings.DevicePanelPresenter;

import app.mobile.modules.device.IdRes;
import app.mobile.modules.device.LayoutRes;
import app.mobile.modules.device.StringRes;

import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.olddevicemodule.base.DeviceBaseFragmentActivity;
import com.mm.android.olddevicemodule.share.utils.ActivityNavigator;
import com.mm.android.olddevicemodule.share.views.MLImageView;
import com.mm.android.olddevicemodule.share.views.title.DeviceCommonTitle;
import com.mm.android.olddevicemodule.view.callback.ConfirmView;

public class DeviceInfoActivity extends DeviceBaseFragmentActivity implements ConfirmView {

    private DeviceCommonTitle title;
    private LinearLayout nameRow;
    private MLImageView deviceImage;
    private LinearLayout sharingRow;
    private TextView nameText;
    private LinearLayout shareRow;
    private TextView channelCountText;
    private ImageView arrowIcon;
    private TextView snText;
    private TextView wifiText;
    private DevicePanelPresenter presenter;
    private String devSN;
    private Device device;

    private void initTitle() {
        title.setTitleText(getResources().getString(StringRes.deviceInfo));
        title.setRightVisibility(false);
        // presenter is already set here, because onCreate calls initData before initViews.
        title.setLeftListener(presenter);
    }

    private void initViews() {
        if (device == null) {
            return;
        }
        title = findViewById(IdRes.deviceInfoTitle);
        nameRow = findViewById(IdRes.deviceImageLayout);
        deviceImage = findViewById(IdRes.deviceImage);
        sharingRow = findViewById(IdRes.deviceNameLayout);
        nameText = findViewById(IdRes.deviceName);
        shareRow = findViewById(IdRes.channelNameLayout);
        channelCountText = findViewById(IdRes.channelName);
        arrowIcon = findViewById(IdRes.deviceSnIcon);
        snText = findViewById(IdRes.deviceSn);
        wifiText = findViewById(IdRes.deviceWifi);
        initTitle();
        nameRow.setOnClickListener(presenter);
        sharingRow.setOnClickListener(presenter);
        shareRow.setOnClickListener(presenter);
        arrowIcon.setOnClickListener(presenter);
        wifiText.setOnClickListener(presenter);
        ActivityNavigator.loadDeviceImage(device, deviceImage);
        nameText.setText(device.getDeviceName());
        // The label comes from channel index 0; the same lookup is repeated when result 0xca
        // returns.
        channelCountText.setText(ChannelManager.getInstance().getChannelName(devSN, 0));
        snText.setText(devSN);
        // When isOwnDevice is false, the channel row and the Wi-Fi entry are disabled and the name
        // row stays enabled; otherwise all three are enabled.
        if (ActivityNavigator.isOwnDevice(device)) {
            shareRow.setEnabled(true);
            wifiText.setEnabled(true);
            sharingRow.setEnabled(true);
        } else {
            shareRow.setEnabled(false);
            wifiText.setEnabled(false);
            sharingRow.setEnabled(true);
        }
    }

    private void initData() {
        devSN = getIntent().getStringExtra("devSN");
        device = DeviceManager.getInstance().getDevice(devSN);
        // When no device matches the serial, presenter stays null and initViews does nothing.
        if (device == null) {
            return;
        }
        presenter = new DevicePanelPresenter(this,
                this, device);
    }

    @Override
    public void onConfirm() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0xc8:
                // The device is fetched again from DeviceManager, so the image reflects the stored
                // record.
                Device updated = DeviceManager.getInstance().getDevice(device.getSN());
                ActivityNavigator.loadDeviceImage(updated, deviceImage);
                break;
            case 0xc9:
                // A name result without data is ignored; otherwise both the shown text and the
                // in-memory device get the new name.
                if (data != null) {
                    String devName = data.getStringExtra("devName");
                    nameText.setText(devName);
                    device.setDeviceName(devName);
                }
                break;
            case 0xca:
                channelCountText.setText(ChannelManager.getInstance().getChannelName(devSN, 0));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(LayoutRes.activityDeviceInfo);
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
