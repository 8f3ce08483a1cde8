/*
 * Picks one playback fragment from intent extras and hosts it in a single container. A boolean
 * mode flag (live, recorded, local file or alarm message) selects a create method. That method
 * checks its required extra, chooses between a `playback` fragment for NVR sources and a
 * `playback2` fragment otherwise, and copies extras into the fragment's arguments. The chosen
 * fragment is kept in `currentFragment`, which `finish`, back-key handling and `onActivityResult`
 * route through. A new intent reruns the selection and replaces the fragment, and recreation
 * reuses the restored one.
 */
package com.mm.android.playmodule;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import app.provider.ProviderLocator;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.lorreno.videoview.LCVideoView;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.eventbus.event.RefreshEvent;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.DialogManager;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.playback.CloudRecordPlayFragment;
import com.mm.android.playmodule.playback.CorridorAlarmMessagePlaybackFragment;
import com.mm.android.playmodule.playback.DevRecordPlayFragment;
import com.mm.android.playmodule.playback.LocalFilePlayFragment;
import com.mm.android.playmodule.playback.RealPlayFragment;
import com.mm.android.playmodule.playback2.FilePlaybackFragment;
import com.mm.android.playmodule.playback2.LivePlaybackFragment;
import com.mm.android.playmodule.playback2.MediaAlarmMessagePlaybackFragment;
import com.mm.android.playmodule.playback2.MediaPlayBaseFragment;
import com.mm.android.playmodule.playback2.PublicCloudPlaybackFragment;
import com.mm.android.playmodule.playback2.RecordPlaybackFragment;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;

@Route(path = "/playModule/activity/MediaPlayActivity")
public class MediaPlayActivity extends BaseFragmentActivity {

    /**
     * Null when no mode flag is set, the required extra is missing, or after `onDestroy`, so every
     * callback null-checks it first.
     */
    private MediaPlayBaseFragment currentFragment;

    private MediaPlayBaseFragment createMessagePlayFragment() {
        if (!getIntent().hasExtra("MESSAGE_INFO")) return null;

        // Reusing `getExtras()` instead of a new `Bundle` passes every intent extra into the
        // fragment's arguments, not only the keys put below.
        Bundle mBundle = getIntent().getExtras();
        mBundle.putSerializable("MESSAGE_INFO", getIntent().getSerializableExtra("MESSAGE_INFO"));
        // The cast assumes `MESSAGE_INFO` holds a `UniAlarmMessageInfo`, and its device id alone
        // decides the NVR branch.
        boolean isNvrChannel = MediaPlayFuncSupportUtils.isNvrDevice(((UniAlarmMessageInfo)getIntent().getSerializableExtra("MESSAGE_INFO")).getDeviceId());

        if(getIntent().hasExtra("ALARM_MESSAGE_LIST")){
            mBundle.putSerializable("ALARM_MESSAGE_LIST", getIntent().getSerializableExtra("ALARM_MESSAGE_LIST"));
        }

        // An absent extra is stored as false, so the fragment always finds this key.
        mBundle.putBoolean("is_message_switch_support", getIntent().getBooleanExtra("is_message_switch_support", false));
        MediaPlayBaseFragment messagePlaybackFragment = isNvrChannel ? new CorridorAlarmMessagePlaybackFragment() : new MediaAlarmMessagePlaybackFragment();
        messagePlaybackFragment.setArguments(mBundle);
        return messagePlaybackFragment;
    }

    private MediaPlayBaseFragment createOnlineVideoFragment() {
        // Returns null only when both channel keys are absent; either one is enough to build a
        // live fragment.
        if (!getIntent().hasExtra("CHANNEL_UUID") && !getIntent().hasExtra("CHANNEL_UUID_ARRAY")) { return null; }

        Bundle bundle = new Bundle();
        // When both keys are present the array wins and the single `CHANNEL_UUID` is not put into
        // the bundle.
        if (getIntent().hasExtra("CHANNEL_UUID_ARRAY")) {
            bundle.putStringArrayList("CHANNEL_UUID_ARRAY", getIntent().getStringArrayListExtra("CHANNEL_UUID_ARRAY"));
        } else if (getIntent().hasExtra("CHANNEL_UUID")) {
            bundle.putString("CHANNEL_UUID", getIntent().getStringExtra("CHANNEL_UUID"));
        }

        // Null when the intent carries only `CHANNEL_UUID_ARRAY`, which makes `isNvrChannel` false
        // and leaves the choice to the play mode.
        String channelId = getIntent().getStringExtra("CHANNEL_UUID");

        bundle.putBoolean("IS_HIDE_TITLE_ACTION", getIntent().getBooleanExtra("IS_HIDE_TITLE_ACTION", false));
        bundle.putBoolean("is_go_live_share", getIntent().getBooleanExtra("is_go_live_share", false));
        // Copied only when present, so the fragment can tell an absent flag from an explicit
        // false.
        if(getIntent().hasExtra("IS_LIVE_PREVIEW_FROM_ALARM"))
            bundle.putBoolean("IS_LIVE_PREVIEW_FROM_ALARM",getIntent().getBooleanExtra("IS_LIVE_PREVIEW_FROM_ALARM", false));

        boolean isNvrChannel = channelId  != null && MediaPlayFuncSupportUtils.isNvrChannel(channelId);
        boolean isDirectIpc = ProviderLocator.getAppProvider().getPlayMode() == 1;
        MediaPlayBaseFragment realPlayFragment;

        // Both the NVR case and the default case give `RealPlayFragment`, and only a non-NVR
        // channel with play mode 1 gets `LivePlaybackFragment`; e.g. array-only extras with play
        // mode 1 give `LivePlaybackFragment`, and with play mode 0 give `RealPlayFragment`.
        if (isNvrChannel) {
            realPlayFragment = new RealPlayFragment();
        } else if (isDirectIpc) {
            realPlayFragment = new LivePlaybackFragment();
        } else {
            realPlayFragment = new RealPlayFragment();
        }
        realPlayFragment.setArguments(bundle);
        return realPlayFragment;
    }

    private MediaPlayBaseFragment createLocalFileFragment() {
        if (!getIntent().hasExtra("file_path")) return null;

        Bundle mBundle = new Bundle();
        mBundle.putString("file_path", getIntent().getStringExtra("file_path"));

        // The file path alone decides between the NVR player and the `playback2` file player.
        boolean isNvrChannel = MediaPlayFuncSupportUtils.isNvrFile(getIntent().getStringExtra("file_path"));
        MediaPlayBaseFragment fileFragment = isNvrChannel ? new LocalFilePlayFragment() : new FilePlaybackFragment();

        fileFragment.setArguments(mBundle);

        return fileFragment;
    }

    private MediaPlayBaseFragment createRecordPlayFragment() {

        if (!getIntent().hasExtra("MediaPlayBackRecordItem")) { return null; }

        // The cast assumes a `RecordInfo`, and its device serial code drives the NVR check.
        RecordInfo recordItem = (RecordInfo) getIntent().getSerializableExtra("MediaPlayBackRecordItem");

        boolean isNvrChannel = MediaPlayFuncSupportUtils.isNvrDevice(recordItem.getDeviceSnCode());

        MediaPlayBaseFragment showPlayFragment;

        // Two tests give four outcomes: a `PublicCloud` record goes to `CloudRecordPlayFragment`
        // for NVR or `PublicCloudPlaybackFragment` otherwise, and any other type goes to
        // `DevRecordPlayFragment` or `RecordPlaybackFragment`.
        if (recordItem.getType() == RecordInfo.RecordType.PublicCloud) {
            showPlayFragment = isNvrChannel ? new CloudRecordPlayFragment() : new PublicCloudPlaybackFragment();
        } else {
            showPlayFragment = isNvrChannel ? new DevRecordPlayFragment() : new RecordPlaybackFragment();
        }

        Bundle mBundle = new Bundle();
        mBundle.putSerializable("MediaPlayBackRecordItem", recordItem);
        // Stored as null when the intent has no `CHANNEL_UUID`.
        mBundle.putString("CHANNEL_UUID", getIntent().getStringExtra("CHANNEL_UUID"));

        showPlayFragment.setArguments(mBundle);

        return showPlayFragment;
    }

    /**
     * Flags are tested in a fixed order and the first true one wins; e.g. with both
     * `IS_VIDEO_ONLINE` and `IS_RECORD_PLAY_BACK` set, only the live fragment is built.
     */
    private void showInitialFragment() {
        if (getIntent() == null) return;

        if (getIntent().getBooleanExtra("IS_VIDEO_ONLINE", false)) {
            // The statistics event below is reported even when this returns null for lack of a
            // channel extra.
            currentFragment = createOnlineVideoFragment();
            //实况预览统计
            EventReporter.reportEvent(EventBean.EventType.lpm_lp.type, EventBean.EventType.lpm_lp.object, EventBean.EventType.lpm_lp.name);
        } else if (getIntent().getBooleanExtra("IS_RECORD_PLAY_BACK", false)) {
            currentFragment = createRecordPlayFragment();
        } else if (getIntent().getBooleanExtra("IS_LOCAL_FILE_PLAY_BACK", false)) {
            currentFragment = createLocalFileFragment();
        } else if (getIntent().getBooleanExtra("IS_MESSAGE_PLAY_BACK", false)) {
            currentFragment = createMessagePlayFragment();
        }
        // A null result means no flag matched or the chosen mode lacked its required extra, and
        // nothing is shown.
        if (currentFragment == null) return;

        // `replace` drops whatever the container held, and `commitAllowingStateLoss` lets the
        // commit run after state was saved, e.g. from `onNewIntent`, at the price of the change
        // being lost if the activity is then restored.
        getSupportFragmentManager().beginTransaction().replace(PlayModuleResourceIds.ResId.SINGLE_PLAY_LAYOUT_ID, currentFragment).commitAllowingStateLoss();
    }


    @Override
    public void finish() {
        // Playback is stopped before `super.finish()`, and both the back key and the close event
        // reach here through `finish`.
        if (currentFragment != null) {
            currentFragment.stopPlayback();
        }
        super.finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these request codes are forwarded, and only to the live fragment types; every other
        // result gets the base handling alone.
        if (requestCode == 513
                || requestCode == 515
                || requestCode == 516
                || requestCode == 514
                || requestCode == 520
        ) {

            if (currentFragment != null && (currentFragment instanceof LivePlaybackFragment || currentFragment instanceof RealPlayFragment)) {

                currentFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PlayModuleResourceIds.LayoutId.MEDIA_PLAY_ACTIVITY);

        // On recreation the fragment manager restores the fragment itself, so building another
        // would duplicate it. currentFragment is taken from the restored container on this path.
        if (savedInstanceState == null) {
            showInitialFragment();
        } else if (getSupportFragmentManager().findFragmentById(PlayModuleResourceIds.ResId.SINGLE_PLAY_LAYOUT_ID) instanceof MediaPlayBaseFragment) {
            // Reached only when the container holds a `MediaPlayBaseFragment`, so an empty
            // container leaves `currentFragment` null.
            currentFragment = (MediaPlayBaseFragment) getSupportFragmentManager().findFragmentById(PlayModuleResourceIds.ResId.SINGLE_PLAY_LAYOUT_ID);
        }

    }

    @Override
    @SuppressLint("RestrictedApi")
    protected void onDestroy() {
        super.onDestroy();
        // Video resources are released only when the tag list exists and is empty, and a non-empty
        // list skips the release.
        if (DialogManager.getTags() != null && DialogManager.getTags().size() == 0) {
            LCVideoView.releaseResources();
        }
        if (DialogManager.getDialogs() != null) {
            DialogManager.dismissAllDialogs();
        }
        getSupportFragmentManager().getFragments().clear();
        // Cleared so later `finish` or key calls skip the fragment.
        currentFragment = null;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets the first chance to consume back. Either way true is returned, so the
        // base back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (currentFragment != null && currentFragment.isInterceptingBack()) {
                return true;
            }
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }



    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        String name = event.getName();
        // Only a `RefreshEvent` whose name matches `CLOSE_ACTION`, ignoring case, closes the
        // screen.
        if (event instanceof RefreshEvent) {
            if (RefreshEvent.CLOSE_ACTION.equalsIgnoreCase(name)) {
                finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger2.debug("MediaPlayActivity", "MediaPlayActivity onNewIntent");
        if (DialogManager.getDialogs() != null) {
            DialogManager.dismissAllDialogs();
        }
        // `setIntent` must come first because every create method reads `getIntent()`, and without
        // it the old extras would be used again.
        this.setIntent(intent);
        showInitialFragment();
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with `onPageResume` so the statistics provider sees each visible period.
        ProviderLocator.getStatisticsProvider().onPagePause(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ProviderLocator.getStatisticsProvider().onPageResume(context);
    }
}
