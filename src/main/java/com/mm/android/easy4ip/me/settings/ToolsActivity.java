/*
 * Lists device tools and sends each tap to another module's screen through an ARouter path.
 * onCreate sets the layout and then calls initViews, which binds the title and the three items and
 * makes this activity their click listener. onClick then picks the route by view id.
 */
package com.mm.android.easy4ip.me.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.yale.R;

public class ToolsActivity extends BaseFragmentActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {
    private CommonTitle titleBar;
    private CommonItem wifiCheckItem;
    private CommonItem pwdResetItem;

    private void initViews() {
        titleBar = findViewById(R.id.common_title);
        titleBar.initView(R.drawable.mobile_common_title_back, 0, R.string.me_tool_settings);
        titleBar.setOnTitleClickListener(this);
        wifiCheckItem = findViewById(R.id.wifi_check_item);
        wifiCheckItem.setTitle(R.string.mobile_common_wifi_check_tool);
        wifiCheckItem.setOnClickListener(this);
        CommonItem p2pIpDeviceSearchItem = findViewById(R.id.p2p_device_search_item);
        p2pIpDeviceSearchItem.setTitle(R.string.mobile_common_lan_preview);
        p2pIpDeviceSearchItem.setOnClickListener(this);
        pwdResetItem = findViewById(R.id.pwd_reset_item);
        // Hidden, yet still wired. If shown, it opens the same device search with RESET_MODE set
        // to true.
        pwdResetItem.setVisibility(View.GONE);
        pwdResetItem.setTitle(R.string.mobile_common_reset_device_pwd);
        pwdResetItem.setOnClickListener(this);
    }

    @Override
    public void onCommonTitleClick(int position) {
        // Position 0 is the back icon set in initViews, and tapping it closes the screen.
        if (position == 0) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped so a route is not opened twice.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.wifi_check_item:
                ARouter.getInstance().build("/DeviceAddModule/activity/WifiCheckActivity").navigation();
                break;
            case R.id.p2p_device_search_item:
                // The LAN search opens for a result with request code 0x001000, unlike the other
                // two routes.
                ARouter.getInstance().build("/P2pDeviceModule/activity/IPDeviceSearchActivity").navigation(this, 0x001000);
                break;
            case R.id.pwd_reset_item:
                Bundle bundleData = new Bundle();
                bundleData.putBoolean(LCConfiguration.RESET_MODE, true);
                // Unlike the search item, this passes RESET_MODE=true in the extras and opens
                // without a request code.
                ARouter.getInstance().build("/P2pDeviceModule/activity/IPDeviceSearchActivity").with(bundleData).navigation();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_tools_layout);
        initViews();
    }
}
