/*
 * Shows one flip toggle per channel of a device and saves changes through VideoFlipPresenter. The
 * flip options come from the intent extra "options", and the channels come from ChannelManager for
 * the devSN extra. When a row is tapped, onChannelSelected shows a saving dialog and asks the
 * presenter to load that channel's options. The presenter reports back through setItemEnabled,
 * which closes the progress and updates the row. initData must run before initList, because the
 * title and list need the presenter, channels and options it sets up.
 */
package com.mm.android.olddevicemodule.view;

import android.os.Bundle;
import android.widget.ListView;

import app.device.settings.VideoFlipPresenter;

import app.device.settings.ui.IdRes;
import app.device.settings.ui.LayoutRes;
import app.device.settings.ui.StringRes;
import app.device.settings.ui.adapter.VideoFlipAdapter;

import com.company.NetSDK.CFG_VIDEO_IN_OPTIONS;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.olddevicemodule.base.DeviceBaseActivity;
import com.mm.android.olddevicemodule.share.views.title.DeviceCommonTitle;
import com.mm.android.olddevicemodule.view.callback.ItemStateView;

import java.util.ArrayList;
import java.util.List;

public class VideoFlipActivity extends DeviceBaseActivity implements ItemStateView,
        VideoFlipAdapter.FlipListener {

    private VideoFlipPresenter presenter;

    private VideoFlipAdapter adapter;
    private DeviceCommonTitle titleBar;
    private ListView channelList;

    private List<Channel> channels;
    private ArrayList<CFG_VIDEO_IN_OPTIONS> flipOptions;

    private String deviceSn;

		private void initData() {
        // The options list is index-aligned with the channels; entry i describes the row at
        // position i.
        flipOptions = (ArrayList<CFG_VIDEO_IN_OPTIONS>) getIntent().getSerializableExtra("options");
        for (int i = 0; i < flipOptions.size(); i++) {
        }
        deviceSn = getIntent().getExtras().getString("devSN");
        ChannelManager channelManager = ChannelManager.getInstance();
        channels = channelManager.getChannels(deviceSn);
        DeviceManager deviceManager = DeviceManager.getInstance();
        Device device = deviceManager.getDevice(deviceSn);
        presenter = new VideoFlipPresenter(this, device, flipOptions, this);
    }

		private void initTitle() {
        titleBar = findViewById(IdRes.device_video_flip_title);
        titleBar.setTitleText(getResources().getString(StringRes.module_device_video_flip));
        titleBar.setRightVisibility(false);
        titleBar.setLeftListener(presenter);
    }

		private void initList() {
        initTitle();
        channelList = findViewById(IdRes.device_video_flip_list);
        adapter = new VideoFlipAdapter(this, channels);
        adapter.setListener(this);
        // Only options whose bFlip is true are pushed to the adapter; the rest keep the adapter's
        // initial state.
        for (int i = 0; i < flipOptions.size(); i++) {
            if (flipOptions.get(i).bFlip) {
                adapter.setFlipState(i, flipOptions.get(i).bFlip);
            }
        }
        channelList.setAdapter(adapter);
    }

    @Override
    public void setItemEnabled(int index, boolean isSelected) {
        dismissProgress();
        adapter.setFlipState(index, isSelected);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isItemEnabled(int index) {
        // Once the adapter exists, it holds the current state; before that, the intent's options
        // answer.
        if (null != adapter) return adapter.isFlipped(index);
        return flipOptions.get(index).bFlip;
    }

    @Override
    public void hideProgress() {
        dismissProgress();
    }

    @Override
    public void showResultCode(int id, int arg) {
        showStatus(id, arg);
    }

    @Override
    public void showTip(String msg) {
        showMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and initData runs before initList so the views
        // bound in initTitle and initList find their data ready.
        this.setContentView(LayoutRes.video_flip);
        super.onCreate(savedInstanceState);
        initData();
        initList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    @Override
    public void onChannelSelected(int arg) {
        // The saving dialog stays up until the presenter calls setItemEnabled or hideProgress.
        showLoadingDialog(StringRes.device_setting_saving, false);
        presenter.loadChannelOptions(arg);
    }
}
