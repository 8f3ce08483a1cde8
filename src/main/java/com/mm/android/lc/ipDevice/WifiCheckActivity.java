/*
 * Hosts the WiFi tip screen opened when a search starts without WiFi. It sets up the title,
 * replacing its text with the TOOLS_TITLE_PARAM resource when the launch extras carry it, and
 * places a WifiTipFragment built from the same extras in the container.
 */
package com.mm.android.lc.ipDevice;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

@Route(path = "/DeviceAddModule/activity/WifiCheckActivity")
public class WifiCheckActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {

    private CommonTitle titleBar;

    private void showCheckFragment() {
        commitCheckFragment();
    }

    private void commitCheckFragment() {
        Bundle bundle = getIntent() != null ? getIntent().getExtras() : null;
        WifiTipFragment fragment = WifiTipFragment.newInstance(bundle);
        // replace without addToBackStack, so opening the tip adds no back-stack entry.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
    }

    private void initViews() {
        titleBar = findViewById(R.id.device_search_title);
        titleBar.setTitleBar(R.drawable.new_back_bg, 0, 0);
        titleBar.setOnTitleClickListener(this);
        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("TOOLS_TITLE_PARAM")) {
            titleBar.setTitleTextCenter(getIntent().getExtras().getInt("TOOLS_TITLE_PARAM"));
        }
        showCheckFragment();
    }

    /**
     * Position 0 is the back icon, and it goes through the same back handling as the system back
     * key.
     */
    @Override
    public void onCommonTitleClick(int position) {
        switch (position) {
            case 0:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Fragment current = ClickUtils.getCurrentFragment(this);
        FragmentManager fm = getSupportFragmentManager();
        int fragmentBackStackLength = fm.getBackStackEntryCount();
        // Finishes when there is no current fragment or at most one back-stack entry; otherwise
        // the default back handling pops a level.
        if (current == null || fragmentBackStackLength <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up the title view.
        setContentView(R.layout.wifi_check_activity);
        initViews();
    }
}
