/*
 * Shows a tip asking the user to join Wi-Fi, with a link to the system Wi-Fi settings and a
 * message chosen by whether the screen was opened for a password reset. onCreate reads that flag
 * from the arguments before onCreateView builds the views, so the message can use it.
 */
package com.mm.android.lc.ipDevice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.eventbus.event.TalkEvents;
import com.mm.android.mobilecommon.utils.AppUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Wi-Fi tip screen. It calls finish() on getActivity() as soon as a connected Wi-Fi event arrives.
 */
public class WifiTipFragment extends BaseFragment {
    private TextView tipView;
    /**
     * Copied from the isResetDevicePwd argument; it stays false when the key or the arguments are
     * absent.
     */
    private boolean fromLogin;
    boolean linkClicked = false;

    /**
     * Ready only when getActivity() is non-null and the fragment is added.
     */
    private boolean isViewReady() {
        if (getActivity() == null) {
            return false;
        }
        return isAdded();
    }

    public static WifiTipFragment newInstance(Bundle params) {
        WifiTipFragment fragment = new WifiTipFragment();
        // A null bundle is replaced, so fragments made here always have arguments.
        if (params == null) {
            params = new Bundle();
        }
        fragment.setArguments(params);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(IpDeviceLayoutIds.wifiTipFragment, container, false);
        initViews(view);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(TalkEvents event) {
        // Returns only when the fragment is both not ready and not visible; either condition alone
        // lets the event through.
        if (!isViewReady() && !isVisible()) {
            return;
        }
        if (event.isConnected) {
            // Only a connected event whose type is exactly "WIFI" closes the activity; other
            // connections are ignored.
            if (TextUtils.equals(event.netType, "WIFI")) {
                getActivity().finish();
            }
        }
    }

    protected void readArguments() {
        Bundle arg = getArguments();
        if (arg == null) {
            return;
        }
        if (arg.containsKey(LCConfiguration.isResetDevicePwd)) {
            fromLogin = arg.getBoolean(LCConfiguration.isResetDevicePwd);
        }
    }

    protected void initViews(View view) {
        tipView = view.findViewById(IpDeviceViewIds.tipLink);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linkClicked = true;
                AppUtils.openWifiSettings(getActivity());
            }
        });
        TextView ignoreBtn = view.findViewById(IpDeviceViewIds.tipText);
        // The reset flow shows the reset tip, and any other flow shows the init tip.
        ignoreBtn.setText(fromLogin ? IpDeviceTextIds.resetPasswordWifiTip : IpDeviceTextIds.initWifiTip);
    }
}
