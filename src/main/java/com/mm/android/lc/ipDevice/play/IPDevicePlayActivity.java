/*
 * Hosts a single media play fragment built from the serializable "IPPlayActivityParams" intent
 * extra, adding it to the container on first creation and again on every new intent. The back key
 * is offered to the current fragment first, and the activity finishes only when the fragment does
 * not take it; finishing stops playback before the activity closes. onDestroy frees the shared
 * video view resources only when no dialog tags remain, and page pause and resume are reported to
 * the statistics provider.
 */
package com.mm.android.lc.ipDevice.play;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import app.provider.ProviderLocator;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lorreno.videoview.LCVideoView;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.utils.DialogManager;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.playback2.MediaPlayBaseFragment;

@Route(path = "/P2pDeviceModule/activity/IPDevicePlayActivity")
public class IPDevicePlayActivity extends BaseFragmentActivity {
    /**
     * Points at the most recently added fragment; it stays null after the activity is recreated
     * from saved state, because onCreate then skips showPlayFragment.
     */
    private MediaPlayBaseFragment playFragment;

    private MediaPlayBaseFragment createPlayFragment() {
        Bundle bundle = new Bundle();
        // Without the extra the fragment gets an empty bundle.
        if (getIntent().hasExtra("IPPlayActivityParams")) {
            bundle.putSerializable("IPPlayActivityParams", getIntent().getSerializableExtra("IPPlayActivityParams"));
        }
        IpPlayFragment ipPlayFragment = new IpPlayFragment();
        ipPlayFragment.setArguments(bundle);
        return ipPlayFragment;
    }

    private void showPlayFragment() {
        if (getIntent() == null) {
            return;
        }
        this.playFragment = createPlayFragment();
        if (this.playFragment == null) {
            return;
        }
        // Each call adds a new fragment on top of any earlier one and puts it on the back stack;
        // commitAllowingStateLoss lets this run even after state was saved, as can happen when it
        // is reached from onNewIntent.
        getSupportFragmentManager().beginTransaction().add(PlayModuleResourceIds.fragment_container, this.playFragment).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void finish() {
        if (this.playFragment != null) {
            this.playFragment.stopPlayback();
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request codes 513 and 514 are forwarded, and only to an IpPlayFragment.
        if (requestCode == 513 || requestCode == 514) {
            if (this.playFragment != null && (this.playFragment instanceof IpPlayFragment)) {
                this.playFragment.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.activity_ip_device_play);
        if (bundle == null) {
            showPlayFragment();
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    protected void onDestroy() {
        super.onDestroy();
        // A null tag list also skips the release.
        if (DialogManager.getTags() != null && DialogManager.getTags().size() == 0) {
            LCVideoView.releaseResources();
        }
        getSupportFragmentManager().getFragments().clear();
        this.playFragment = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        // With no fragment, or one that does not intercept, back finishes the activity; in both
        // branches the key is consumed.
        if (this.playFragment == null || !this.playFragment.isInterceptingBack()) {
            finish();
            return true;
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        showPlayFragment();
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ProviderLocator.getStatisticsProvider().onPagePause(this.context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ProviderLocator.getStatisticsProvider().onPageResume(this.context);
    }
}
