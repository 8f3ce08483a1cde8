/*
 * Lists the stored channels of one device and, when a channel is tapped, passes its number and
 * device serial to the app provider to open its cloud-storage settings. The serial comes from the
 * intent's "devSN" extra and keys both the channel query and the device lookup used for deletion.
 * A DeviceDeletePresenter handles title-bar clicks and calls back through the DeviceInfoView
 * methods. onLoadComplete re-queries the channels and installs a fresh adapter.
 */
package com.mm.android.olddevicemodule.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.device.settings.DeviceDeletePresenter;
import app.prefs.CityNameHelper;
import app.provider.ProviderLocator;

import app.mobile.modules.device.ColorRes;
import app.mobile.modules.device.IdRes;
import app.mobile.modules.device.LayoutRes;
import app.mobile.modules.device.StringRes;
import app.mobile.modules.device.adapter.ChannelAdapter;

import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.olddevicemodule.base.DeviceBaseFragmentActivity;
import com.mm.android.olddevicemodule.view.callback.DeviceInfoView;

import java.util.List;

public class CloudStorageActivity extends DeviceBaseFragmentActivity implements AdapterView.OnItemClickListener, DeviceInfoView {

    private List<Channel> channels;
    private ChannelAdapter channelAdapter;
    private ListView channelList;
    private DeviceDeletePresenter channelPresenter;
    private CommonTitle titleBar;
    /**
     * Set once in initViews and read again by onActivityResult and onLoadComplete.
     */
    private String devSN;


    private void initViews() {
        titleBar = findViewById(IdRes.cloudStorageTitle);
        channelList = findViewById(IdRes.cloudStorageList);
        // getExtras() is dereferenced directly, so the launching intent must carry extras.
        devSN = getIntent().getExtras().getString("devSN");
        channels = ChannelManager.getInstance().getChannels(devSN);
        channelPresenter = new DeviceDeletePresenter(this);
        titleBar.initView(ColorRes.titleBack, 0, StringRes.cloudStorage);
        titleBar.setOnTitleClickListener(channelPresenter);
        channelAdapter = new ChannelAdapter(LayoutRes.cloudStorageItem, channels, this);
        channelList.setAdapter(channelAdapter);
        channelList.setOnItemClickListener(this);
    }

    @Override
    public void showDeviceInfo() {
        super.hideProgress();
    }

    @Override
    public void showProgress() {
        finish();
    }

    @Override
    public void showErrorCode(int errorCode) {
        showMessageWithCode(CityNameHelper.getErrorMessage(errorCode, this), errorCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 0x92 deletes the device looked up by the
        // stored serial; any other result goes only to the superclass.
        if (requestCode == 0x92 && resultCode == RESULT_OK) {
            channelPresenter.deleteDevice(DeviceManager.getInstance().getDevice(devSN));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class can already find views in it.
        setContentView(LayoutRes.activityCloudStorage);
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Channel channel = (Channel) parent.getItemAtPosition(position);
        // A null item at the tapped position opens nothing.
        if (channel != null) {
            Bundle carrier = new Bundle();
            // The channel number travels as a string, e.g. channel 3 becomes "3".
            carrier.putString("CHANNEL_INDEX", String.valueOf(channel.getNum()));
            carrier.putString("DEVICE_SNCODE", channel.getDeviceSN());
            ProviderLocator.getAppProvider().openCloudStorageSetting(this, carrier);
        }
    }

    @Override
    public void onLoadComplete() {
        // channels is replaced with a new list, so a new adapter is built around it instead of
        // notifying the old one.
        channels = ChannelManager.getInstance().getChannels(devSN);
        channelAdapter = new ChannelAdapter(LayoutRes.cloudStorageItem, channels, this);
        channelList.setAdapter(channelAdapter);
    }

    @Override
    public void onLoadFailed() {
        showLoadingDialog("", false);
    }
}
