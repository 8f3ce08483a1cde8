/*
 * Screen for choosing how a device connects: soft-AP, LAN or sound wave. The choice is stored as
 * the config mode in the shared DeviceAddInfo, and the add flow then starts with the search flag
 * set to false. The inflated view is cached in the fragment and handed back when the view is
 * created again, so initViews and onViewReady run only on the first inflate.
 */
package com.mm.android.deviceaddmodule.connectmode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mm.android.deviceaddmodule.DeviceAddIds;
import com.mm.android.deviceaddmodule.DeviceAddLayouts;
import com.mm.android.deviceaddmodule.base.DeviceAddBaseFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;

public class ConnectModeFragment extends DeviceAddBaseFragment {
    private RelativeLayout softApLayout;
    private RelativeLayout lanLayout;
    private RelativeLayout soundWaveLayout;
    /**
     * Kept across onCreateView calls so the same view hierarchy, with its click listeners, is
     * reused.
     */
    View rootView;

    public ConnectModeFragment() {
    }

    public static ConnectModeFragment newInstance() {
        ConnectModeFragment fragment = new ConnectModeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared on every onCreateView, including the reuse path.
        viewDestroyed = false;
        //直接复用上一次的view,避免view的重新创建;
        if (rootView != null) {
            // A View can have only one parent, so the cached view is detached from its old
            // container before it is returned for reattachment.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(DeviceAddLayouts.fragment_connect_mode, container, false);

            initViews(rootView);

            // Only the first inflate reaches this call; a reused view keeps its state.
            onViewReady();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Nothing to prepare; all behaviour is wired in initViews.
     */
    @Override
    protected void onViewReady() {

    }

    @Override
    protected void initViews(View rootView) {
        softApLayout = rootView.findViewById(DeviceAddIds.softap_layout);
        softApLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is stored as the enum constant's name string in the shared
                // DeviceAddInfo before navigating, so later steps can read it there.
                DeviceAddManager.getInstance().getDeviceAddInfo().setConfigMode(DeviceAddInfo.ConfigMode.SoftAP.name());

                // false goes to the parameter that DeviceModelListFragment fills from its
                // isSearchDev flag.
                DeviceAddNavigator.goAddFlow(ConnectModeFragment.this, false);
            }
        });

        lanLayout = rootView.findViewById(DeviceAddIds.lan_layout);
        lanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceAddManager.getInstance().getDeviceAddInfo().setConfigMode(DeviceAddInfo.ConfigMode.LAN.name());

                DeviceAddNavigator.goAddFlow(ConnectModeFragment.this, false);
            }
        });

        soundWaveLayout = rootView.findViewById(DeviceAddIds.soundwave_layout);
        soundWaveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceAddManager.getInstance().getDeviceAddInfo().setConfigMode(DeviceAddInfo.ConfigMode.SoundWave.name());

                DeviceAddNavigator.goAddFlow(ConnectModeFragment.this, false);
            }
        });
    }

}
