/*
 * Hosts one preview fragment, chosen from intent flags. IS_LINKAGE_VIDEO_SETTINT selects the
 * linkage-setting fragment; otherwise IS_REMIND_REGION selects the motion-area fragment; with
 * neither flag the container stays empty. onCreate adds the fragment only on a fresh start, and on
 * recreation it picks the restored one up from the container. onNewIntent rebuilds it from the new
 * intent. The back key, finish and results for request code 10086 are routed through
 * previewFragment, whose playback is stopped before the activity closes.
 */
package com.mm.android.playmodule.previewsetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lorreno.videoview.LCVideoView;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.utils.DialogManager;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.playback2.MediaPlayBaseFragment;
import com.mm.android.playmodule.previewsetting.fragment.PreviewSettingFragment;
import com.mm.android.playmodule.previewsetting.motion.MotionAreaFragment;

@Route(path = "/playModule/activity/PreviewSettingActivity")
public class PreviewSettingActivity extends BaseFragmentActivity {

    /**
     * The fragment shown in fragment_container, or null when no flag chose one. It is read by
     * finish, onKeyDown and onActivityResult.
     */
    private MediaPlayBaseFragment previewFragment;

    private MediaPlayBaseFragment createLinkageFragment() {
        // Passes the intent extras straight into the fragment's arguments under the same keys. An
        // extra that is missing becomes a null argument.
        return PreviewSettingFragment.newInstance(getIntent().getStringExtra("device_id"), getIntent().getStringExtra("channel_id"), (LinkageInfo) getIntent().getSerializableExtra("linkage_info"), getIntent().getStringExtra("ap_parent_id"), getIntent().getStringExtra("ap_id"), getIntent().getStringExtra("be_linkage_device_id"), getIntent().getStringExtra("be_linkage_channel_id"));
    }

    private MediaPlayBaseFragment createRegionFragment() {
        return MotionAreaFragment.newInstance(getIntent().getStringExtra("device_id"),getIntent().getStringExtra("channel_id"));
    }

    private void addPreviewFragment() {
        if (getIntent() == null) {
            return;
        }
        // The linkage flag is checked first, so an intent carrying both flags gets the linkage
        // fragment.
        if (getIntent().getBooleanExtra("IS_LINKAGE_VIDEO_SETTINT", false)) {
            previewFragment = createLinkageFragment();
        } else if (getIntent().getBooleanExtra("IS_REMIND_REGION", false)) {
            previewFragment = createRegionFragment();
        }
        if (previewFragment == null) return;
        // commitAllowingStateLoss lets this run from onNewIntent even after state has been saved.
        // The cost is that the transaction can be lost if the activity is then recreated.
        getSupportFragmentManager().beginTransaction().replace(PlayModuleResourceIds.fragment_container, previewFragment).commitAllowingStateLoss();
    }

    @Override
    public void finish() {
        if (previewFragment != null) {
            // Playback stops before super.finish. This happens whether finish comes from the back
            // key or from the fragment after a successful save.
            previewFragment.stopPlayback();
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10086 is forwarded to the fragment; results with other codes stop at
        // the activity.
        if (requestCode == 10086) {
            if (previewFragment != null) {
                previewFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_preview_setting);
        // On recreation the fragment manager restores the fragment itself. Here it is only looked
        // up, not added again, which would otherwise create a duplicate.
        if (savedInstanceState == null) {
            addPreviewFragment();
        } else if (getSupportFragmentManager().findFragmentById(PlayModuleResourceIds.fragment_container) instanceof MediaPlayBaseFragment) {
            previewFragment = (MediaPlayBaseFragment) getSupportFragmentManager().findFragmentById(PlayModuleResourceIds.fragment_container);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shared video resources are released only when DialogManager reports a non-null, empty
        // tag list.
        if (DialogManager.getTags() != null && DialogManager.getTags().size() == 0) {
            LCVideoView.releaseResources();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The fragment gets the first chance to handle back, such as closing its encrypt
            // dialog. If it declines, finish runs, which stops playback.
            if (previewFragment != null && previewFragment.isInterceptingBack()) {
                return true;
            }
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is set first because addPreviewFragment reads getIntent().
        super.setIntent(intent);
        addPreviewFragment();
        super.onNewIntent(intent);
    }
}
