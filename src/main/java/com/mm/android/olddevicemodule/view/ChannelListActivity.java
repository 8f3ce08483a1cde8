/*
 * Lets the user pick one of a device's channels and returns its number to the caller as the
 * "channelNum" result extra. A ChannelItemClickListener, configured with the selectchanneltype
 * extra (default 3), handles list taps. It is given this activity as its view, so it can record a
 * choice through selectOption and return it through showOptions. For type 203, rows are made
 * unselectable and the back button finishes without setting a result.
 */
package com.mm.android.olddevicemodule.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.device.legacy.module.IdRes;
import app.device.legacy.module.LayoutRes;
import app.device.legacy.module.StringRes;
import app.device.legacy.module.adapter.ChannelAdapter;
import app.device.settings.ChannelItemClickListener;

import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.olddevicemodule.base.DeviceBaseActivity;
import com.mm.android.olddevicemodule.share.views.title.DeviceCommonTitle;
import com.mm.android.olddevicemodule.share.views.title.TitleBar;
import com.mm.android.olddevicemodule.view.callback.OptionListView;

import java.util.ArrayList;

public class ChannelListActivity extends DeviceBaseActivity implements OptionListView {
    private ListView channelList;
    private DeviceCommonTitle titleBar;
    private ChannelItemClickListener clickListener;
    private String devSN;
    private int selectType;
    private int selectedChannel;
    private ChannelAdapter adapter;
    private ArrayList<Channel> channels;

    private void initData() {
        selectType = getIntent().getIntExtra("selectchanneltype", 3);
        devSN = getIntent().getStringExtra("devSN");
        // initData runs before initViews because the adapter built there uses this list.
        channels = (ArrayList) ChannelManager.getInstance().getChannels(devSN);

        //init data
        clickListener = new ChannelItemClickListener(this, selectType);
        clickListener.setChannels(channels);
        clickListener.setView(this);
    }

    private void initViews() {
        channelList = findViewById(IdRes.channel_list_view);
        titleBar = findViewById(IdRes.channel_list_title);
        titleBar.setTitleText(getResources().getString(StringRes.channel_list_title));
        titleBar.setLeftListener(new TitleBar() {
            @Override
            public void onClick(View view) {
                if (selectType != 203)
                {
                    // Back returns the last selected channel, or 0 if nothing was picked.
                    Intent it = new Intent();
                    it.putExtra("channelNum", selectedChannel);
                    setResult(RESULT_OK, it);
                }
                finish();
            }
        });
        titleBar.setRightVisibility(false);
        adapter = new ChannelAdapter(this, channels);
        if (selectType == 203) {
            adapter.setSelectable(false);
        }
        channelList.setAdapter(adapter);
        channelList.setOnItemClickListener(clickListener);
    }

    @Override
    public void showOptions() {
        Intent it = new Intent();
        // Returns the channel stored by the last selectOption call and closes the screen.
        it.putExtra("channelNum", selectedChannel);
        setResult(RESULT_OK, it);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 刷新数据
        ArrayList<Channel> cs = (ArrayList<Channel>) ChannelManager.getInstance().getChannels(devSN);
        channels = cs;
        clickListener.setChannels(channels);
        adapter.setData(channels);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(LayoutRes.activity_channel_list);
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    @Override
    public void selectOption(int channel) {
        selectedChannel = channel;
    }
}
