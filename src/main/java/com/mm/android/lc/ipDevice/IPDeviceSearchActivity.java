/*
 * Entry screen for searching devices on the local network. With WiFi up it adds the search
 * fragment; without WiFi it opens WifiCheckActivity. When no account is logged in, it also sets up
 * the P2P login SDK on a background thread. A search can start from the start button, from a
 * WiFi-connected network event or from a new intent flagged as connected. The searching flag
 * blocks a second search fragment until searchListener hears that the fragment's view was
 * destroyed. isToolsMode, read from the launch extras, switches the title, image and texts and is
 * passed on to the WiFi check screen.
 */
package com.mm.android.lc.ipDevice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.provider.ProviderLocator;
import app.login.P2pLoginManager;
import app.login.UserSessionApi;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lorreno.lcsdk.LCSDK_Login;
import com.mm.android.lc.ipDevice.play.ViewLifecycleListener;
import com.mm.android.mobilecommon.base.BackgroundExecutor;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.eventbus.event.TalkEvents;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/P2pDeviceModule/activity/IPDeviceSearchActivity")
public class IPDeviceSearchActivity extends BaseFragmentActivity implements View.OnClickListener {

    private CommonTitle titleBar;

    /**
     * False unless the launch extras carry the isResetDevicePwd key.
     */
    private boolean isToolsMode;

    /**
     * Set inside the synchronized startSearch and cleared by searchListener. Because it is
     * volatile, the cleared value is seen by whichever thread calls startSearch next.
     */
    volatile boolean searching = false;
    //make sure start search device only once
    public synchronized void startSearch() {
        if(searching) return;
        searching =  true;
        // The activity's launch extras are forwarded unchanged to the search fragment.
        Bundle bundle = getIntent() != null ? getIntent().getExtras() : null;
        DeviceSearchFragment fragment = DeviceSearchFragment.newInstance(bundle, searchListener);
        // commitAllowingStateLoss lets the add go through even after the activity's state has been
        // saved, for example when a network event arrives late. The back-stack entry lets the
        // fragment pop itself on back.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.search_enter, R.anim.search_exit, R.anim.search_pop_enter, R.anim.search_pop_exit ).add(R.id.fragment_container, fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // If a fragment is present, back is left entirely to it; the cast requires every fragment
        // in the container to be a BaseFragment. The activity finishes only when the container is
        // empty.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment != null) {
            BaseFragment baseFragment = (BaseFragment) fragment;
            baseFragment.isInterceptingBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.start_search) {
            if (NetworkUtils.isWifiConnected(getApplicationContext())) {
                startSearch();
            } else {
                // The fast-click guard covers only the no-WiFi path, so a double tap cannot open
                // WifiCheckActivity twice.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(this, WifiCheckActivity.class);
                intent.putExtra(LCConfiguration.isResetDevicePwd, isToolsMode);
                // The chosen title resource travels as an extra and is shown by WifiCheckActivity
                // as its title.
                intent.putExtra("TOOLS_TITLE_PARAM", isToolsMode ? R.string.ip_device_title_search_not_same_lan : R.string.ip_device_search_wifi_guide_title);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ip_device_search_activity);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(LCConfiguration.isResetDevicePwd)) {
            isToolsMode = bundle.getBoolean(LCConfiguration.isResetDevicePwd);
        }
        findViewById(R.id.start_search).setOnClickListener(this);
        titleBar = findViewById(R.id.device_search_title);
        titleBar.setTitleBar(R.drawable.new_back_bg, 0, isToolsMode ? R.string.ip_device_title_search_not_same_lan : R.string.ip_device_search_wifi_guide_title);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int position) {
                if (position == 0) {
                    finish();
                }
            }
        });
        ImageView img = findViewById(R.id.icon);
        img.setImageResource(isToolsMode ? R.drawable.img_hotspot_start_bg : R.drawable.img_device_start_bg);
        TextView textview = findViewById(R.id.text1);
        textview.setText(isToolsMode ? R.string.ip_device_configwifi_msg : R.string.ip_device_search_start_msg_2);
        TextView textview2 = findViewById(R.id.text2);
        textview2.setText(isToolsMode ? R.string.ip_device_configwifi_error_sm_msg : R.string.ip_device_search_start_msg_1);
        // A logged-in account skips the SDK setup below.
        if (ProviderLocator.getAccountProvider().isLogin()) {
            return;
        }
        // Runs the SDK setup off the UI thread in this order: uninit, set the listener, set the
        // client ID, collect the server addresses, initSDK, then the P2P server setup.
        BackgroundExecutor.submit(new Runnable() {
            @Override
            public void run() {
                LCSDK_Login.getInstance().uninit();
                LCSDK_Login.getInstance().setListener(P2pLoginManager.loginListener);
                List<ServerInfo> serverInfoList = ProviderLocator.getP2PProvider().getServerInfoList();
                UserSessionApi userProvider = ProviderLocator.getUserProvider();
                LCSDK_Login.getInstance().setClientId(userProvider.getClientId());
                // 进入后台 请求mtp p2p 服务器ip
                String mtpServerIp = "";
                int mtpServerPort = 0;
                String p2pServerIp = "";
                int p2pServerPort = 0;

                // For each type the last matching entry wins: "p2p" fills the P2P address and
                // "pss" the MTP address. Other types are ignored. With a null list, empty IPs and
                // port 0 are passed on.
                if (serverInfoList != null) {
                    for (ServerInfo serverInfo : serverInfoList) {
                        if (serverInfo.getType().equals("p2p")) {
                            p2pServerIp = serverInfo.getIp();
                            p2pServerPort = serverInfo.getPort();
                        } else if (serverInfo.getType().equals("pss")) {
                            mtpServerIp = serverInfo.getIp();
                            mtpServerPort = serverInfo.getPort();
                        }
                    }
                }
                // The relay preference defaults to true only when the app's login type is 1; a
                // stored "isP2pRelay" value overrides the default.
                boolean defaultP2pRelay = ProviderLocator.getAppProvider().getLoginType() == 1;
                boolean isP2pRelay = PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getContext()).getBoolean("isP2pRelay",
                        defaultP2pRelay);
                LCSDK_Login.getInstance().initSDK();
                LCSDK_Login.getInstance().initP2PSeverAfterSDK(p2pServerIp, p2pServerPort, mtpServerIp, mtpServerPort, "default", "admin", isP2pRelay);
            }
        });
    }

    /**
     * An EventBus subscriber delivered on the main thread. It starts a search only when the event
     * reports a connected WIFI network.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(TalkEvents event) {
        if (event.connected && TextUtils.equals(event.networkType, "WIFI")) {
            startSearch();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean bIsWifiNotConnected = intent.getBooleanExtra("IP_DEVICE_WIFI_DISCONNECTED", false);
        boolean bIsWifiConnected = intent.getBooleanExtra("IP_DEVICE_WIFI_CONNECTED", false);
        // A disconnected flag ends the activity with result code 4097. A connected flag starts the
        // search instead; the disconnected flag is checked first.
        if (bIsWifiNotConnected) {
            setResult(4097);
            finish();
        } else if (bIsWifiConnected) {
            startSearch();
        }
    }

    ViewLifecycleListener searchListener = new ViewLifecycleListener() {
        @Override
        public void onChildViewCreated(String childTag) {

        }

        @Override
        public void onChildViewDestroyed(String childTag) {
            // Clears the flag when the search fragment's view is destroyed, so the next trigger
            // can add a new search fragment.
            searching = false;
        }
    };



}
