/*
 * Hosts the scene-mode screen for a gateway device. The static start helper puts the device into
 * the launching intent under DEVICE_INFO. onCreate then sets up the title bar and places a
 * GatewayModeFragment into the fragment container. That fragment passes this activity's intent to
 * its presenter, so the extras written in start are what the screen works from.
 */
package com.mm.android.devicemodule.devicemainpage.p_mode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class GatewayModeChangeActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener{
    /**
     * The context must be an Activity because startActivity is called on it directly, and the
     * device travels as a Serializable extra.
     */
    public static void start(Activity context, DHDevice device){
        Bundle bundle=new Bundle();
        bundle.putSerializable("DEVICE_INFO", device);

        Intent intent=new Intent(context, GatewayModeChangeActivity.class);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_mode);

        CommonTitle mTitle = findViewById(IdRes.common_title);
        mTitle.initView(DrawableRes.common_title_back, 0, StringRes.scene_mode_title);
        mTitle.setOnTitleClickListener(this);

        // Adds the fragment only on a fresh start. After recreation the fragment manager restores
        // the existing fragment, and replacing it again would throw away that restored instance
        // and its state.
        if(savedInstanceState==null){
            GatewayModeFragment modeFragment=new GatewayModeFragment<>();
            getSupportFragmentManager().beginTransaction().replace(IdRes.fragment_container, modeFragment).commit();
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            // Title id 0 is treated as back and closes the screen; every other id is ignored.
            case 0:
                finish();
                break;
            default:
                break;
        }
    }
}
