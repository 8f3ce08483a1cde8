/*
 * Lists a device's channels with a checked state for local alarm on each, backed by an
 * AlarmConfigPresenter and by AlarmStateCache keyed by device serial. If the intent carries a
 * channel ID that passes validation, the screen forwards straight to AlarmMessageDetailActivity
 * for that channel and finishes without building views or a presenter. Otherwise initViews asks
 * the presenter to load the config. The presenter then calls setSwitchState to size the list and
 * cache the channel count, showDeviceName to apply the checked channels from the result, and
 * updateItem after a toggle. An AlarmLocalEvent with code "alarmLocal" starts a save through the
 * presenter.
 */
package com.mm.android.olddevicemodule.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import app.device.legacy.common.util.ChannelIdValidator;
import app.device.legacy.module.IdRes;
import app.device.legacy.module.LayoutRes;
import app.device.legacy.module.StringRes;
import app.device.legacy.module.adapter.AlarmChannelAdapter;
import app.device.settings.AlarmConfigPresenter;

import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.olddevicemodule.base.BaseEvent;
import com.mm.android.olddevicemodule.base.DeviceBaseActivity;
import com.mm.android.olddevicemodule.share.AlarmLocalEvent;
import com.mm.android.olddevicemodule.share.helper.AlarmStateCache;
import com.mm.android.olddevicemodule.share.views.title.DeviceCommonTitle;
import com.mm.android.olddevicemodule.view.callback.DeviceSettingView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlarmMessageChannelsActivity extends DeviceBaseActivity implements DeviceSettingView {
    private DeviceCommonTitle titleBar;
    private ListView channelList;
    private String devSN;
    private AlarmChannelAdapter adapter;
    private AlarmConfigPresenter presenter;
    private Device device;

    private void initData() {
        // get data
        devSN = getIntent().getStringExtra("devSN");
        String channelId = getIntent().getStringExtra("channelID");
        // Both checks run before Integer.valueOf below, which throws NumberFormatException on text
        // that is not an integer.
        if (!TextUtils.isEmpty(channelId) && ChannelIdValidator.isValid(channelId)) {
            Bundle extras = new Bundle();
            extras.putString("devSN", devSN);
            extras.putBoolean("multiChannel", true);
            extras.putInt("channelNum", Integer.valueOf(channelId));
            Intent it = new Intent();
            it.setClass(this, AlarmMessageDetailActivity.class);
            it.putExtras(extras);
            startActivity(it);
            // Finishing here keeps this screen out of the back stack, so back from the detail
            // screen skips it.
            finish();
        }
        else
        {
            device = DeviceManager.getInstance().getDevice(devSN);

            // init data
            presenter = new AlarmConfigPresenter(this, devSN, this);

            // init views
            initViews();
        }
    }

    private void initViews() {
        titleBar = findViewById(IdRes.alarm_channels_title);
        channelList = findViewById(IdRes.alarm_channels_list);

        // init titleBar
        titleBar.setTitleText(getResources().getString(StringRes.alarm_message_title));
        titleBar.setRightVisibility(false);
        // The presenter is the back button's TitleBar listener. The right button is hidden because
        // this screen has no right action.
        titleBar.setLeftListener(presenter);

        // init channelList
        adapter = new AlarmChannelAdapter(this, devSN);
        channelList.setAdapter(adapter);
        channelList.setOnItemClickListener(presenter);

        // refresh data
        presenter.loadAlarmConfig();
    }

    @Override
    public void setSwitchState(boolean isOpen, int channelNum) {
        if (isOpen)
        {
            // Rows are channel numbers 0 to channelNum-1; for example, channelNum 4 gives [0, 1,
            // 2, 3]. The same count is cached, and showDeviceName later reads it back.
            List<Integer> c = new ArrayList<Integer>();
            for (int i = 0 ; i < channelNum; i++)
            {
                c.add(i);
            }
            adapter.setData(c);
            AlarmStateCache.setChannelCount(devSN, channelNum);
        }
        else
        {
            // When the switch is off, a count of 0 is written only if nothing is cached yet, so a
            // count from an earlier visit is kept.
            if (!AlarmStateCache.isCached(devSN))
            {
                AlarmStateCache.setChannelCount(devSN, 0);
            }
        }
    }

    @Override
    public void updateItem(String tag, int channel, boolean isChecked) {
        hideLoading4();
        if (tag.equals("AlarmLocal"))
        {
            // Stores the opposite of isChecked in both the adapter and the cache, so a call with
            // isChecked true leaves the channel unchecked.
            adapter.setChecked(channel, !isChecked);
            adapter.notifyDataSetChanged();
            AlarmStateCache.setChannelChecked(devSN, channel, !isChecked);
        }
    }

    @Override
    public void showDeviceName(String result) {
        // The presenter parses the result into a map from alarm type to channel numbers, and only
        // the "AlarmLocal" entry is applied. Example: with a cached count of 4 and list [1, 3],
        // channels 1 and 3 are checked and 0 and 2 are unchecked. With a cached count of 0, no
        // channel is unchecked.
        Map<String, List<Integer>> objMap = presenter.loadAlarmMap(device, result);
        if (objMap.size()>0)
        {
            for (Map.Entry<String, List<Integer>> map : objMap.entrySet())
            {
                if ("AlarmLocal".equals(map.getKey()))
                {
                    List<Integer> list = map.getValue();
                    for (int i = 0; i < list.size(); i++)
                    {
                        adapter.setChecked(list.get(i), true);
                        adapter.notifyDataSetChanged();
                        AlarmStateCache.setChannelChecked(devSN, list.get(i), true);
                    }
                    int chanelSize = AlarmStateCache.getChannelCount(devSN);
                    for (int j = 0; j < chanelSize; j++)
                    {
                        if (!list.contains(j))
                        {
                            adapter.setChecked(j, false);
                            adapter.notifyDataSetChanged();
                            AlarmStateCache.setChannelChecked(devSN, j, false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void hideLoading4() {
        dismissProgress();
    }

    @Override
    public void showErrorCode(int code) {
        showChannel(code);
    }

    @Override
    public void showResultCode(int result, int channel) {
        showStatus(result, channel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(LayoutRes.activity_alarm_message_channels);
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is null when initData forwarded to the detail screen.
        if (presenter != null)
        {
            presenter.release();
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // The event code is lowercase "alarmLocal", while the map key used elsewhere is
        // "AlarmLocal".
        if (event instanceof AlarmLocalEvent && "alarmLocal".equals(event.getCode()))
        {
            showLoadingDialog(StringRes.alarm_local_loading, false);
            Bundle bundle = event.getBundle();
            // Missing bundle values fall back to false and channel 0.
            presenter.saveLocalAlarm(bundle.getBoolean("isCancelPush", false), bundle.getInt("channelNum", 0));
        }
    }

    @Override
    public void refreshList() {
        showLoadingDialogWithText("", false);
    }

    @Override
    public void setItemEnabled(int position, boolean isChecked) {
        showLoadingDialog(position, isChecked);
    }
}
