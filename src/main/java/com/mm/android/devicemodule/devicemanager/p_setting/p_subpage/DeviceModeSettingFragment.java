package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemainpage.p_mode.GatewayModeConfigActivity;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;

/**
 * Entry page for the scene-mode settings of one DHDevice: home mode, away mode and away delay
 * time.
 */
public class DeviceModeSettingFragment extends BaseMvpFragment implements CommonTitle.OnTitleClickListener, View.OnClickListener {
    protected CommonTitle titleBar;
    protected CommonItem homeModeItem;
    protected CommonItem awayModeItem;
    protected CommonItem delayItem;

    private DHDevice device;

    public static DeviceModeSettingFragment newInstance(DHDevice device) {
        DeviceModeSettingFragment fragment = new DeviceModeSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHDEVICE_INFO", device);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCommonTitleClick(int id) {
        if (id == 0 && getHostActivity() != null) {
            getHostActivity().onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Items are compared by identity with the views found in initViews.
        if (v == homeModeItem) {
            GatewayModeConfigActivity.start(getHostActivity(), DHDevice.SceneMode.Home.name(), device);
        } else if (v == awayModeItem) {
            GatewayModeConfigActivity.start(getHostActivity(), DHDevice.SceneMode.Away.name(), device);
        } else if (v == delayItem) {
            // The delay page needs only the device id, while the mode pages get the whole device.
            AwayDelayedTimeConfigActivity.start(getHostActivity(), device.getDeviceId());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.mode_setting_fragment, container, false);
    }

    @Override
    protected void initListeners() {
        if (getArguments() == null) {
            return;
        }
        // onClick uses this device, so clicks depend on initListeners having set it.
        device = (DHDevice)getArguments().getSerializable("DHDEVICE_INFO");
        // The away-delay item is shown only when the device reports the "DDT" ability.
        delayItem.setVisibility(device.hasAbility("DDT") ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initViews(View view) {
        // The items must be found here before initListeners, which changes delayItem's visibility.
        titleBar = view.findViewById(IdRes.title);
        titleBar.initView(DrawableRes.mode_title_back, 0, StringRes.mode_setting_title);
        titleBar.setOnTitleClickListener(this);

        homeModeItem = view.findViewById(IdRes.home_mode_item);
        awayModeItem = view.findViewById(IdRes.away_mode_item);
        delayItem =  view.findViewById(IdRes.away_delay_item);
        homeModeItem.setTitle(StringRes.home_mode);
        awayModeItem.setTitle(StringRes.away_mode);
        delayItem.setTitle(StringRes.away_delay_time);
        homeModeItem.setOnClickListener(this);
        awayModeItem.setOnClickListener(this);
        delayItem.setOnClickListener(this);

    }
}
