/*
 * Hosts a PlayFragment for one device channel when the activity is started or re-delivered with an
 * isRemindRegionPlay extra. onCreate on first creation and onNewIntent both go through
 * checkRegionPlayIntent to showVideoFragment, which builds a channel uuid from the intent and the
 * device and channel caches. Back presses and results for request code 203 are passed to the
 * fragment, and onDestroy releases video resources and dismisses the current dialog.
 */
package com.mm.android.olddevicemodule.view.playfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import app.device.legacy.olddevice.IdRes;
import app.device.legacy.olddevice.LayoutRes;

import com.lorreno.videoview.LCVideoView;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.utils.DialogManager;
import com.mm.android.playmodule.playback2.MediaPlayBaseFragment;

import java.util.List;

public class SettingVideoActivity extends BaseFragmentActivity {
    private MediaPlayBaseFragment playFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 203 is forwarded, and only when the hosted fragment is a PlayFragment.
        if (requestCode != 203) {
            return;
        }
        if (playFragment != null && playFragment instanceof PlayFragment) {
            playFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void checkRegionPlayIntent() {
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("isRemindRegionPlay")) {
            showVideoFragment();
        }

    }

    private void showVideoFragment() {
        // Without devSN or a cached device nothing is shown and the container stays empty.
        if (!getIntent().hasExtra("devSN")) {
            return;
        }
        String devSN = getIntent().getStringExtra("devSN");
        Device device = DeviceManager.getInstance().getDevice(devSN);
        if (device == null) {
            return;
        }
        int channelNumber = 0;
        // An explicit channelNum extra wins; otherwise the first cached channel's number is used,
        // and an empty list keeps 0.
        if (getIntent().hasExtra("channelNum")) {
            channelNumber = getIntent().getIntExtra("channelNum", 0);
        } else {
            List<Channel> channelList = ChannelManager.getInstance().getChannelList(devSN);
            if (channelList.size() > 0) {
                channelNumber = channelList.get(0).getNum();
            }
        }
        int shareFrom = 4;
        if (device.getIsShared() == 1) {
            shareFrom = 1;
        }
        // Format is serial$shareFrom$channel, so a non-shared device on channel 2 gives "<SN>$4$2"
        // and a shared one "<SN>$1$2".
        String channelUuid = device.getSN() + "$" + shareFrom + "$" + channelNumber;
        playFragment = new PlayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channel_uuid", channelUuid);
        playFragment.setArguments(bundle);
        // replace swaps out any fragment from an earlier intent, and commitAllowingStateLoss lets
        // the commit go through even after state has been saved, as can happen in onNewIntent.
        getSupportFragmentManager().beginTransaction().replace(IdRes.fragment_container, playFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_setting_video);
        // A recreated activity skips the intent check, so no second fragment is added and the
        // playFragment field stays unset.
        if (savedInstanceState == null) {
            checkRegionPlayIntent();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shared video resources are released only when the dialog list exists and is empty.
        if ((DialogManager.getDialogs() != null) && (DialogManager.getDialogs().size() == 0)) {
            LCVideoView.releaseResources();
        }
        if (DialogManager.getCurrentDialog() != null) {
            DialogManager.dismissCurrentDialog();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (this.playFragment!= null){
                // The fragment gets the back key first; if it does not consume it the activity
                // finishes, and the back key is always reported as handled.
                if (this.playFragment.handleBackPressed())
                    return true;
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onNewIntent(Intent intent) {
        if(DialogManager.getCurrentDialog() != null) {
            DialogManager.dismissCurrentDialog();
        }
        // The new intent is stored before checking so checkRegionPlayIntent and showVideoFragment
        // read its extras instead of the old ones.
        this.setIntent(intent);
        this.checkRegionPlayIntent();
        super.onNewIntent(intent);
    }
}
