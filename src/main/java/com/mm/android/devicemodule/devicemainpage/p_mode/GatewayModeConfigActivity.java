/*
 * Hosts GatewayModeConfigFragment for one device and scene mode, both passed in as intent extras
 * by start. Each back press goes to the fragment first, which may show an exit confirmation
 * instead of letting the screen close.
 */
package com.mm.android.devicemodule.devicemainpage.p_mode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.mobilecommon.base.BaseSingleFragmentActivity;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class GatewayModeConfigActivity extends BaseSingleFragmentActivity<GatewayModeConfigFragment>{

    /**
     * GatewayModeFragment calls this with the presenter's getSerial() value as sceneMode, stored
     * under key_scene_mode.
     */
    public static void start(Activity context, String sceneMode, DHDevice device){
        Bundle bundle=new Bundle();
        bundle.putSerializable("DEVICE_INFO", device);
        bundle.putString("key_scene_mode", sceneMode);

        Intent intent=new Intent(context, GatewayModeConfigActivity.class);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    @Override
    protected GatewayModeConfigFragment createFragment() {
        return new GatewayModeConfigFragment<>();
    }

    @Override
    public void onBackPressed() {
        // A true result means the fragment has already shown its confirm dialog, so the default
        // back handling is skipped.
        if(!fragment.isInterceptingBack()) {
            super.onBackPressed();
        }
    }
}
