/*
 * Screen that waits for the phone's network to return. It listens for connectivity broadcasts and
 * reads the state from WifiUtils. When that state becomes 0 after a different value, it tells a
 * NetworkWatchPresenter, created in onViewReady, that the network is available. The presenter
 * answers through NetworkWatchView callbacks that navigate to the device list, network check or
 * connect-device page. A tappable text opens the system network settings.
 */
package com.mm.android.deviceaddmodule.step;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddmodule.DeviceAddIds;
import com.mm.android.deviceaddmodule.DeviceAddLayouts;
import com.mm.android.deviceaddmodule.base.DeviceAddBaseFragment;
import com.mm.android.deviceaddmodule.contract.TextPresenter;
import com.mm.android.deviceaddmodule.contract.NetworkWatchView;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.helper.WifiUtils;
import com.mm.android.deviceaddmodule.presenter.NetworkWatchPresenter;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.utils.AppUtils;
import com.mm.android.mobilecommon.utils.Logger2;

public class NetworkWatchFragment extends DeviceAddBaseFragment implements NetworkWatchView {
    TextView statusText;
    TextPresenter networkPresenter;
    /**
     * Holds the state from the previous broadcast; it starts at -3, which is not 0, so the first
     * broadcast reporting 0 counts as a change.
     */
    private int lastNetworkState = -3;
    public static NetworkWatchFragment newInstance(){
        NetworkWatchFragment fragment = new NetworkWatchFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onRetryConnect() {
        DeviceAddNavigator.gotoDeviceListPage(this);
    }

    @Override
    public void onNetworkCheck() {
        // This fragment is passed both as the caller and as the second argument, where
        // SoundWaveFragment passes null.
        DeviceAddNavigator.gotoNetworkCheckPage(this, this);
    }

    @Override
    protected IntentFilter getReceiverFilter() {
        IntentFilter intentFilter = new IntentFilter();
        // Only CONNECTIVITY_ACTION is added to the filter.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return intentFilter;
    }

    @Override
    protected void onDynamicReceive(Context context, Intent intent) {
        super.onDynamicReceive(context, intent);
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // The state is read fresh from WifiUtils rather than from the intent's extras.
            int netWorkState = WifiUtils.getNetworkState(getSafeContext());
            Logger2.debug("28140","netWorkState : "+netWorkState);
            // react only when the state changes to 0
            if (netWorkState == 0 && lastNetworkState != 0) {
                networkPresenter.onNetworkAvailable();
            }
            // Stored on every broadcast, so the sequence 0, 0 calls onNetworkAvailable once, while
            // 0, 1, 0 calls it twice.
            lastNetworkState = netWorkState;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(DeviceAddLayouts.fragment_network_watch, container, false);
    }

    @Override
    protected void onViewReady() {
        networkPresenter = new NetworkWatchPresenter(this);
        String configMode = networkPresenter.getConfigMode();
        // MORE is chosen when the mode is exactly LAN (any case) or does not contain LAN at all.
        // MORE2 is chosen only when LAN appears inside a longer string. For example, "lan" and
        // "SoftAP" give MORE.
        if(DeviceAddInfo.ConfigMode.LAN.name().equalsIgnoreCase(configMode)
                || !configMode.contains(DeviceAddInfo.ConfigMode.LAN.name())) {
            DeviceAddHelper.updateTitleMode(DeviceAddHelper.TitleMode.MORE);
        }else{
            DeviceAddHelper.updateTitleMode(DeviceAddHelper.TitleMode.MORE2);
        }
        // Applied last, so an "IPC Other" model always ends on MORE7.
        if(DeviceAddManager.getInstance().getDeviceInfo().getModelName().equalsIgnoreCase("IPC Other")){
            DeviceAddHelper.updateTitleMode(DeviceAddHelper.TitleMode.MORE7);
        }
    }

    @Override
    protected void initViews(View view) {
        statusText = view.findViewById(DeviceAddIds.tv_network_setting);
        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system network settings from the hosting activity.
                AppUtils.openNetworkSettings(getBaseActivity());
            }
        });
    }

    @Override
    public void onDeviceNetInfo(DEVICE_NET_INFO_EX netinfo) {
        // Any network info result moves on to the connect-device page; the argument is not read.
        DeviceAddNavigator.gotoConnectDevicePage(this);
    }
}
