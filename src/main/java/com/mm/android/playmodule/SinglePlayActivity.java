/*
 * Chooses and hosts one playback fragment from intent extras, covering talk previews, local files,
 * alarm messages and seek-bar playback of cloud or device records. `showInitialFragment` tests the
 * mode flags in order, calls the matching create method and swaps the result into the container.
 * The result is stored in `currentFragment`, which `finish`, back handling and `onActivityResult`
 * use. The window is allowed over the lock screen from `onCreate` until `onDestroy`, and a new
 * intent reruns the selection.
 */
package com.mm.android.playmodule;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import app.provider.ProviderLocator;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.lorreno.videoview.LCVideoView;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.eventbus.event.RefreshEvent;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.DialogManager;
import com.mm.android.playmodule.playback.CorridorAlarmMessagePlaybackFragment;
import com.mm.android.playmodule.playback.LocalFilePlayFragment;
import com.mm.android.playmodule.playback.TalkPlayFragment;
import com.mm.android.playmodule.playback2.CloudRecordFragment;
import com.mm.android.playmodule.playback2.FilePlaybackFragment;
import com.mm.android.playmodule.playback2.MediaAlarmMessagePlaybackFragment;
import com.mm.android.playmodule.playback2.MediaPlayBaseFragment;
import com.mm.android.playmodule.playback2.RecordPlaybackFragment2;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;

@Route(path = "/playModule/activity/SinglePlayActivity")
public class SinglePlayActivity extends BaseFragmentActivity{

    /**
     * Protected so subclasses can inspect and forward results to it; null when no mode matched.
     */
    protected MediaPlayBaseFragment currentFragment;
    /* 从消息列表中获取到消息信息查看 */
    private MediaPlayBaseFragment createMessagePlayFragment() {
        if (!getIntent().hasExtra("MESSAGE_INFO")) return null;

        // Reusing the intent's extras bundle passes every extra to the fragment along with the
        // keys put below.
        Bundle mBundle = getIntent().getExtras();
        mBundle.putSerializable("MESSAGE_INFO", getIntent().getSerializableExtra("MESSAGE_INFO"));
        // The cast assumes a `UniAlarmMessageInfo`, and its device id alone picks the NVR or
        // `playback2` message player.
        boolean isNvrChannel = MediaPlayFuncSupportUtils.isNvrDevice(((UniAlarmMessageInfo)getIntent().getSerializableExtra("MESSAGE_INFO")).getDeviceId());

        if(getIntent().hasExtra("ALARM_MESSAGE_LIST")){
            mBundle.putSerializable("ALARM_MESSAGE_LIST", getIntent().getSerializableExtra("ALARM_MESSAGE_LIST"));
        }

        mBundle.putBoolean("is_message_switch_support", getIntent().getBooleanExtra("is_message_switch_support", false));
        MediaPlayBaseFragment messagePlaybackFragment = isNvrChannel ? new CorridorAlarmMessagePlaybackFragment() : new MediaAlarmMessagePlaybackFragment();
        messagePlaybackFragment.setArguments(mBundle);
        return messagePlaybackFragment;
    }

    /* 对讲 */
    private MediaPlayBaseFragment createCorridorCallFragment() {
        // Either channel key is enough; the array wins when both are present, and the result is
        // always a `TalkPlayFragment`.
        if (!getIntent().hasExtra("CHANNEL_UUID") && !getIntent().hasExtra("CHANNEL_UUID_ARRAY")) { return null; }

        TalkPlayFragment mTalkPlayFragment = new TalkPlayFragment();
        Bundle bundle = new Bundle();

        if (getIntent().hasExtra("CHANNEL_UUID_ARRAY")) {
            bundle.putStringArrayList("CHANNEL_UUID_ARRAY", getIntent().getStringArrayListExtra("CHANNEL_UUID_ARRAY"));
        } else if (getIntent().hasExtra("CHANNEL_UUID")) {
            bundle.putString("CHANNEL_UUID", getIntent().getStringExtra("CHANNEL_UUID"));
        }

        // `NOTIFY_ID` is copied only when present, so the fragment can tell it is absent.
        if (getIntent().hasExtra("NOTIFY_ID")) {
            bundle.putInt("NOTIFY_ID", getIntent().getIntExtra("NOTIFY_ID", 0));
        }

        mTalkPlayFragment.setArguments(bundle);

        return mTalkPlayFragment;
    }


    private MediaPlayBaseFragment createLocalFileFragment() {
        if (!getIntent().hasExtra("file_path")) return null;

        Bundle mBundle = new Bundle();
        mBundle.putString("file_path", getIntent().getStringExtra("file_path"));

        boolean isNvrChannel = MediaPlayFuncSupportUtils.isNvrFile(getIntent().getStringExtra("file_path"));
        MediaPlayBaseFragment fileFragment = isNvrChannel ? new LocalFilePlayFragment() : new FilePlaybackFragment();

        fileFragment.setArguments(mBundle);

        return fileFragment;
    }

    private MediaPlayBaseFragment createMediaCallFragment(){
        // Unlike the corridor call, only a single `CHANNEL_UUID` is accepted here, and an
        // array-only intent returns null.
        if (!getIntent().hasExtra("CHANNEL_UUID")) { return null; }

        TalkPlayFragment mCallTalkFragment = new TalkPlayFragment();
        Bundle bundle = new Bundle();

        if (getIntent().hasExtra("CHANNEL_UUID")) {
            bundle.putString("CHANNEL_UUID", getIntent().getStringExtra("CHANNEL_UUID"));
        }

        if (getIntent().hasExtra("NOTIFY_ID")) {
            bundle.putInt("NOTIFY_ID", getIntent().getIntExtra("NOTIFY_ID", 0));
        }

        mCallTalkFragment.setArguments(bundle);

        return mCallTalkFragment;
    }

    /* 云存储-播放 */
    private MediaPlayBaseFragment createCloudRecordFragment() {
        // No required-extra check: this is reached only when `IS_CLOUD_RECORD_SEEK_BAR` is true,
        // so the intent has extras and `getExtras()` is not null.
        Bundle mBundle = getIntent().getExtras();
        mBundle.putSerializable("CHANNEL_INFO", getIntent().getSerializableExtra("CHANNEL_INFO"));
        mBundle.putSerializable("DEVICE_INFO", getIntent().getSerializableExtra("DEVICE_INFO"));
        mBundle.putSerializable("MediaPlayBackRecordItem", getIntent().getSerializableExtra("MediaPlayBackRecordItem"));
        // The record type is keyed by the simple class name, `"RecordType"`, on both the intent
        // and the arguments.
        mBundle.putSerializable(RecordInfo.RecordType.class.getSimpleName(), getIntent().getSerializableExtra(RecordInfo.RecordType.class.getSimpleName()));

        CloudRecordFragment fragment = new CloudRecordFragment();
        fragment.setArguments(mBundle);
        return fragment;
    }

    /* 设备录像-播放 */
    private MediaPlayBaseFragment createDeviceRecordFragment() {
        // Builds the same arguments as the cloud variant, but hosts `RecordPlaybackFragment2`.
        Bundle mBundle = getIntent().getExtras();
        mBundle.putSerializable("CHANNEL_INFO", getIntent().getSerializableExtra("CHANNEL_INFO"));
        mBundle.putSerializable("DEVICE_INFO", getIntent().getSerializableExtra("DEVICE_INFO"));
        mBundle.putSerializable("MediaPlayBackRecordItem", getIntent().getSerializableExtra("MediaPlayBackRecordItem"));
        mBundle.putSerializable(RecordInfo.RecordType.class.getSimpleName(), getIntent().getSerializableExtra(RecordInfo.RecordType.class.getSimpleName()));

        RecordPlaybackFragment2 fragment = new RecordPlaybackFragment2();
        fragment.setArguments(mBundle);
        return fragment;
    }

    /**
     * Order of checks: corridor call, media call, local file, message, cloud seek bar, device seek
     * bar; the first true flag wins.
     */
    private void showInitialFragment() {
        if (getIntent() == null) return;

        if (getIntent().getBooleanExtra("IS_CORRIDOR_CALL_PREVIEW", false)) {
            currentFragment = createCorridorCallFragment();
        }
        else if (getIntent().getBooleanExtra("IS_MEDIA_CALL_PREVIEW", false)) {
            currentFragment = createMediaCallFragment();
        }
        else if (getIntent().getBooleanExtra("IS_LOCAL_FILE_PLAY_BACK", false)) {
            currentFragment = createLocalFileFragment();
        }
        else if (getIntent().getBooleanExtra("IS_MESSAGE_PLAY_BACK", false)) {
            currentFragment = createMessagePlayFragment();
        } else if (getIntent().getBooleanExtra("IS_CLOUD_RECORD_SEEK_BAR", false)) {
            currentFragment = createCloudRecordFragment();
        } else if (getIntent().getBooleanExtra("IS_DEVICE_RECORD_SEEK_BAR", false)) {
            currentFragment = createDeviceRecordFragment();
        }

        if (currentFragment == null) return;

        // Replaces any previous fragment, and the commit is allowed after state was saved, e.g.
        // when called from `onNewIntent`.
        getSupportFragmentManager().beginTransaction().replace(PlayModuleResourceIds.ResId.SINGLE_PLAY_LAYOUT_ID, currentFragment).commitAllowingStateLoss();
    }


    @Override
    public void finish() {
        // Playback is stopped before the activity finishes, whether finish came from the back key
        // or a close event.
        if (currentFragment != null) {
            currentFragment.stopPlayback();
        }
        super.finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 514 is forwarded, and only to the two seek-bar fragment types.
        if ( requestCode == 514 ) {

            if (currentFragment != null &&  (currentFragment instanceof CloudRecordFragment
                            || currentFragment instanceof RecordPlaybackFragment2
                            )) {

                currentFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the window content is created so the screen can show over the lock screen;
        // `onDestroy` clears it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        super.onCreate(savedInstanceState);
        setContentView(PlayModuleResourceIds.LayoutId.MEDIA_PLAY_ACTIVITY);
        // On recreation the restored fragment is reused and picked up again as currentFragment.
        if (savedInstanceState == null) {
            showInitialFragment();
        } else {
            // An empty container yields null here, which every later use null-checks.
            currentFragment = (MediaPlayBaseFragment) getSupportFragmentManager().findFragmentById(PlayModuleResourceIds.ResId.SINGLE_PLAY_LAYOUT_ID);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // Video resources are released only when the dialog tag list exists and is empty.
        if (DialogManager.getTags() != null && DialogManager.getTags().size() == 0) {
            LCVideoView.releaseResources();
        }
        if (DialogManager.getDialogs() != null) {
            DialogManager.dismissAllDialogs();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // The fragment may consume back; otherwise the activity finishes, and true is returned
            // in both cases.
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
        if (event instanceof RefreshEvent) {
            // Only a `RefreshEvent` named `CLOSE_ACTION`, ignoring case, finishes the screen.
            if (RefreshEvent.CLOSE_ACTION.equalsIgnoreCase(name)) {
                finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger2.debug("SinglePlayActivity", "SinglePlayActivity onNewIntent");
        if (DialogManager.getDialogs() != null) {
            DialogManager.dismissAllDialogs();
        }
        // The intent must be replaced before `showInitialFragment`, since each create method reads
        // `getIntent()`.
        this.setIntent(intent);
        showInitialFragment();
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports page pause and resume to the statistics provider in step with the lifecycle.
        ProviderLocator.getStatisticsProvider().onPagePause(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ProviderLocator.getStatisticsProvider().onPageResume(context);
    }

}
