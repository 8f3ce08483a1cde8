/*
 * Shows a device channel's live video with an editable motion-detection grid laid over it.
 * createPresenter resolves the channel from the "channel_uuid" argument through the device cache,
 * then finds the local device and its channel list. It picks the first channel, sizes the player
 * and asks MotionDetectPresenter for that channel's motion settings. setMotionConfig or
 * showRegionInfo fill mRegion and push it into MotionAreaView. Playback calls go through
 * getPlayConfig() cast to PlayerControl, and the player callbacks show or hide the overlay and
 * enable or disable the two buttons. bindViews reads mWidth, mHeight, mMotionPresenter and
 * mChannel, so createPresenter must set them first.
 */
package com.mm.android.olddevicemodule.view.playfragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resource.ErrorCodeHelper;
import app.module.shared.device.ColorRes;
import app.module.shared.device.IdRes;
import app.module.shared.device.LayoutRes;
import app.module.shared.device.StringRes;
import app.device.settings.MotionDetectPresenter;
import app.provider.ProviderLocator;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.VideoViewAdapter;
import com.lorreno.videoview.command.DeviceSnCommand;
import com.lorreno.videoview.command.PasswordCommand;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.ChannelUuidUtils;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.TalkEvents;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.DialogUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.olddevicemodule.share.utils.ActivityNavigator;
import com.mm.android.olddevicemodule.share.views.motionareaview.CustomHScrollView;
import com.mm.android.olddevicemodule.share.views.motionareaview.CustomScrollView;
import com.mm.android.olddevicemodule.share.views.motionareaview.MotionAreaView;
import com.mm.android.olddevicemodule.view.callback.MotionDetectView;
import com.mm.android.playmodule.PlayModuleResourceIds2;
import com.mm.android.playmodule.dialog.PasswordDialogFragment;
import com.mm.android.playmodule.player.PlayViewConfig;
import com.mm.android.playmodule.player.PlayWindowAdapter;
import com.mm.android.playmodule.player.SmartPlayWindowAdapter;
import com.mm.android.playmodule.player2.PlayActionCallback;
import com.mm.android.playmodule.player2.PlayerControl;
import com.mm.android.playmodule.player2.VideoContainer;
import com.mm.android.playmodule.playback2.MediaPlayBaseFragment;
import com.mm.android.playmodule.presenter.BasePresenter;
import com.mm.android.playmodule.presenter.CameraPresenter;
import com.mm.android.playmodule.utils.PlayHelper;

import java.util.List;

public class PlayFragment extends MediaPlayBaseFragment implements PasswordDialogFragment.PasswordCallback, VideoContainer, MotionDetectView {
    /**
     * Local database device for mDeviceId; it is passed to every loadMotionInfo call.
     */
    private Device mDevice;
    /**
     * Cached channel used as the play source; createPresenter and onPlayRetry set it from
     * "channel_uuid", and a channel switch replaces it.
     */
    private DHChannel mTempDHChannel;
    protected DHDevice mTempDHDevice;
    private MotionDetectPresenter mMotionPresenter;
    private String mDeviceId;
    private CFG_MOTION_INFO mMotionConfig;
    /**
     * Motion grid as rows of columns. updateMotionAreas and showRegionInfo fill it, and hideDialog
     * redraws the overlay from it.
     */
    private byte[][] mRegion;
    private Channel mChannel;
    private List<Channel> mChannelList;
    /**
     * Number of the selected channel, not its list position; getChannel returns it and
     * loadMotionInfo receives it.
     */
    private int mChannelNum;
    /**
     * Player width in pixels: screen width less 30dp. mHeight is derived from it.
     */
    private int mWidth;
    private int mHeight;


    LinearLayout mTitleLy;
    TextView mChannelNameTxt;
    CustomScrollView mLivePlayCustomScrollView;
    CustomHScrollView mLivePlayCustomHScrollView;
    TextView mLiveBtn;
    TextView mRecordBtn;
    FrameLayout mLivePlayContentBody;
    MotionAreaView mMotionAreaView;



    /**
     * Copies the grid out of mMotionConfig so the view gets its own arrays. When abDetectRegion is
     * set, the size and bytes come from the first entry of stuRegion; otherwise they come from the
     * top-level fields. Each row copies exactly the column count, so the source must have at least
     * that many rows and bytes per row, or arraycopy throws.
     */
    private void updateMotionAreas() {
        if (mMotionConfig.abDetectRegion) {
            mRegion = new byte[mMotionConfig.stuRegion[0].nMotionRow][mMotionConfig.stuRegion[0].nMotionCol];
            for (int i = 0; i < mRegion.length; i++) {
                System.arraycopy(mMotionConfig.stuRegion[0].byRegion[i], 0, mRegion[i], 0, mRegion[i].length);
            }
        } else {
            mRegion = new byte[mMotionConfig.nMotionRow][mMotionConfig.nMotionCol];

            for (int i = 0; i < mRegion.length; i++) {
                System.arraycopy(mMotionConfig.byRegion[i], 0, mRegion[i], 0, mRegion[i].length);
            }
        }

        // mRegion[0] is read only when there is at least one row; a zero-row grid clears the
        // overlay instead.
        if (mRegion.length > 0) {
            mMotionAreaView.setGridSize(mRegion.length, mRegion[0].length);
            mMotionAreaView.setAreas(mRegion);
        } else {
            mMotionAreaView.clearAreas();
        }
    }

    @Override
    public BasePresenter createPlayConfig() {
        // The presenter is tagged with this class's simple name.
        return new CameraPresenter(this, PlayFragment.class.getSimpleName());
    }

    @Override
    protected void createPresenter() {
        // Each early return below leaves the later fields null or zero, including
        // mMotionPresenter, mWidth and mHeight.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        if (bundle.containsKey("channel_uuid")) {
            String channel_uuid = bundle.getString("channel_uuid");
            String deviceSn = ChannelUuidUtils.getDeviceSn(channel_uuid);
            String channelNum = ChannelUuidUtils.getChannelNum(channel_uuid);
            mTempDHChannel = ProviderLocator.getDeviceCacheManager().getChannel(deviceSn, channelNum);
        }
        if (mTempDHChannel == null) {
            return;
        }

        mTempDHDevice = ProviderLocator.getDeviceCacheManager().getDevice(mTempDHChannel.getDeviceId());
        if (null == mTempDHDevice) {
            return;
        }
        mDeviceId = mTempDHDevice.getDeviceId();

        mDevice = DeviceManager.getInstance().getDevice(mDeviceId);
        if (mDevice == null) {
            return;
        }
        mChannelList = ChannelManager.getInstance().getChannels(mDeviceId);
        if (null == mChannelList || mChannelList.isEmpty()) {
            return;
        }
        // The first channel of the device's list becomes the selected channel and drives motion
        // loading. It need not be the channel named by "channel_uuid".
        mChannel = mChannelList.get(0);
        mChannelNum = mChannel.getNum();

        mMotionPresenter = new MotionDetectPresenter(this);
        // Example: on a 1080px-wide screen where 30dp converts to 90px, mWidth is 990 and mHeight
        // is 990*4/5 = 792, using integer division.
        mWidth = getContext().getResources().getDisplayMetrics().widthPixels - ClickUtils.dip2px(getActivityOrNull(), 30.0F);
        mHeight = mWidth * 4 / 5;
        // The loaded settings reach this fragment through setMotionConfig or showRegionInfo.
        mMotionPresenter.loadMotionInfo(mDevice, mChannelNum);
    }

    @Override
    public void onStateChanged(int iSelectStatus) {
        // Drops a second tap that comes too soon after the first.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        // State 0 closes the hosting activity; other states do nothing.
        if (iSelectStatus == 0) {
            getActivityOrNull().finish();
        }
    }

    @Override
    public void onPlayRetry(int iWindow) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        // Re-reads the channel from the arguments so the retry plays the cached channel as it is
        // now, then restarts through onPauseResume.
        if (bundle.containsKey("channel_uuid")) {
            String channel_uuid = bundle.getString("channel_uuid");
            String deviceSn = ChannelUuidUtils.getDeviceSn(channel_uuid);
            String channelNum = ChannelUuidUtils.getChannelNum(channel_uuid);
            mTempDHChannel = ProviderLocator.getDeviceCacheManager().getChannel(deviceSn, channelNum);
        }
        onPauseResume(iWindow);
    }

    @Override
    public void onErrorCodeReported(int iWindow, String channelId, int errCode) {
        // Ends the progress display and removes any password dialog for this window.
        onComplete();
        PlayHelper.dismissEncryptDialogById(getActivityOrNull(), iWindow);
    }

    @Override
    protected CommonTitle createTitleBar(View view) {
        return view.findViewById(IdRes.common_title);
    }

    @Override
    public LCVideoView createVideoView(View view) {
        return view.findViewById(IdRes.video_view);
    }

    @Override
    public void onConnectingClick(int iWindow) {
        // Not required, so the dialog is offered after a connecting click; onWarningClick asks for
        // it as required.
        showPasswordDialog(this, iWindow, false);
    }

    @Override
    public View createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the base class attaches the view.
        return inflater.inflate(LayoutRes.fragment_motion_detect_play, null);
    }

    @Override
    public void onPauseResume(int iWindow) {
        ((PlayerControl) getPlayConfig()).setVideoViewFullscreen(videoView, true);
    }

    @Override
    protected void bindTitle(CommonTitle title) {
        title.setVisibleRight(View.GONE);
        title.setTitleLeft(ColorRes.title_back);
        title.setTitleCenter(StringRes.motion_detect_title);
        super.bindTitle(title);
    }

    @Override
    public void showChannelName(String message) {
        // Returns once the fragment is detached. Otherwise the toast is posted to the UI thread,
        // so this may be called from any thread.
        if (!isAdded()) {
            return;
        }
        getActivityOrNull().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlayFragment.this.showToast(message);
            }
        });
    }

    @Override
    public void initVideoView(LCVideoView view) {
        view.setNeedRefreshAllCellWindowLayout(false);
        ((PlayerControl) getPlayConfig()).setPlayerListener(view, this, true, true);
    }

    @Override
    public int getChannel() {
        return mChannelNum;
    }

    @Override
    public void initViews(View view) {
        initViews10(view);
    }

    @Override
    public void onNetworkDisconnected(String message) {
        ((PlayerControl) getPlayConfig()).setVideoSource(videoView, message);
    }

    @Override
    public void onSoundChanged(int iWindow, boolean isRetry) {
        // Records on the window whether this is a retry after failed RTSP authentication, then
        // asks for credentials using the device's encryption type.
        videoView.setProperty(iWindow, "lc.player.property.RTSP_AUTH_FAILED", isRetry);
        onComplete();
        PlayHelper.showAuthDialog(getActivityOrNull(), iWindow, PlayHelper.getEncryptType(mTempDHDevice.getDeviceId()), isRetry);
    }

    @Override
    public void onNetworkConnected(String first, String second) {
        ((PlayerControl) getPlayConfig()).setVideoViewFullscreen(videoView, false);
    }

    @Override
    public void hideDialog() {
        // Redraws the overlay from the stored grid, or clears it when no grid was loaded or it is
        // empty.
        if (mMotionAreaView != null) {
            if (mRegion != null && mRegion.length > 0) {
                mMotionAreaView.refreshAreas(mRegion);
            } else {
                mMotionAreaView.clearAreas();
            }
        }
    }

    @Override
    public void setMotionConfig(int result, CFG_MOTION_INFO motionInfo) {
        // Always false here, but it is public and overridable, so a subclass can discard late
        // results.
        if (shouldIgnoreResult()) {
            return;
        }
        // On a nonzero result, a fixed error message is shown and the method returns before
        // dismissLoading, leaving the old config and grid in place.
        if (result != 0) {
            showToast(ErrorCodeHelper.getErrorMessage(60004, getActivityOrNull()));
            return;
        }
        mMotionConfig = motionInfo;
        dismissLoading();
        updateMotionAreas();
    }

    @Override
    public void onSeekStarted(int iWindow) {
        // A seek start is turned into a fresh play of the current channel, or an error cover.
        playOrFallback();
    }

    @Override
    public byte[][] getPictureData() {
        // Returns the grid as the overlay holds it now, including user edits, not the stored
        // mRegion.
        return mMotionAreaView.getAreas();
    }

    @Override
    public void hideProgress() {
        onComplete();
    }

    @Override
    public CFG_MOTION_INFO getMotionConfig() {
        return mMotionConfig;
    }

    @Override
    public void cancel() {
        PlayHelper.dismissEncryptDialog(getActivityOrNull());
    }

    @Override
    public void onPlayResumed(int iWindow) {
        // The play source must implement both DeviceSnCommand and PasswordCommand, or the casts
        // throw. Its password is saved for the device serial before the dialog is closed.
        PlaySource source = videoView.getPlaySource(iWindow);
        videoView.setProperty(iWindow, "lc.player.property.CAN_PLAY", true);
        ProviderLocator.getDevicePasswordManager()
                .saveDevicePassword(((DeviceSnCommand) source).getDeviceSn(),
                ((PasswordCommand) source).getPassword(), false);
        PlayHelper.closeEncryptDialog(getActivityOrNull(), iWindow, true);
        // Playback is running, so the overlay and both buttons are enabled; onPlayStopped and
        // onAudioStarted undo this.
        mMotionAreaView.setVisibility(View.VISIBLE);
        mRecordBtn.setEnabled(true);
        mLiveBtn.setEnabled(true);
    }

    @Override
    protected IntentFilter getReceiverFilter() {
        IntentFilter filter = new IntentFilter();
        // The only broadcast this fragment listens for; onDynamicReceive handles it.
        filter.addAction("DEVICE_CAMERA_CLOSE_STATE_CHANGE");
        return filter;
    }

    @Override
    public boolean isInterceptingBack() {
        // Back first closes an open password dialog and is consumed; otherwise the base class
        // decides.
        if (PlayHelper.isEncryptDialogShowing(getActivityOrNull())) {
            PlayHelper.dismissEncryptDialog(getActivityOrNull());
            return true;
        }
        return super.isInterceptingBack();
    }

    @Override
    public void onWarningClick(int iWindow) {
        super.onWarningClick(iWindow);
        // Asks for the password as required after the base warning handling.
        showPasswordDialog(this, iWindow, true);
    }

    @Override
    protected void onDynamicReceive(Context context, Intent intent) {
        Logger2.debug("", "!!********onReceive" + intent.getAction());
        if ("DEVICE_CAMERA_CLOSE_STATE_CHANGE".equals(intent.getAction())) {
            // Without extras the camera-close state cannot be read, so the broadcast is ignored.
            if (intent.getExtras() == null) {
                return;
            }
            boolean closed = intent.getExtras().getBoolean("CAMERA_CLOSE_STATE");
            String snCode = intent.getStringExtra("sncode");
            ((PlayerControl) getPlayConfig()).openLivePlayer(videoView, getHandler(), mTempDHChannel, snCode, closed);
        }
    }

    @Override
    public void onPlayStopped(int iWindow) {
        // Hides the overlay and disables the buttons until onPlayResumed runs again.
        mMotionAreaView.setVisibility(View.GONE);
        mRecordBtn.setEnabled(false);
        mLiveBtn.setEnabled(false);
    }

    @Override
    public String getDeviceName() {
        // Returns the device id, not a display name.
        return mDeviceId;
    }

    @Override
    public void onAudioStarted(int iWindow) {
        mRecordBtn.setEnabled(false);
        mLiveBtn.setEnabled(false);
        mMotionAreaView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((PlayerControl) getPlayConfig()).refreshView();
        ((PlayerControl) getPlayConfig()).playChannel(mTempDHChannel, mTempDHDevice, videoView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 203 is the request code showDialog uses to open the channel chooser, and -1 equals
        // Activity.RESULT_OK.
        if (requestCode == 203 && resultCode == -1 && data != null) {
            // The chooser returns the channel's own number, not its list position. A number not
            // in mChannelList keeps the current channel.
            int channelNum = data.getIntExtra("channelNum", 0);
            // If two channels share a number, the last one in the list wins.
            for (Channel channel : mChannelList) {
                if (channel.getNum() == channelNum) {
                    mChannel = channel;
                }
            }
            // Example: picking number 2 sets mChannel to the channel numbered 2. The cache lookup
            // key is then "2", and the label, motion settings and video all switch to it.
            mChannelNum = mChannel.getNum();
            mTempDHChannel = ProviderLocator.getDeviceCacheManager().getChannel(mChannel.getDeviceSN(), "" + mChannel.getNum());
            mChannelNameTxt.setText(mChannel.getName());
            mMotionPresenter.loadMotionInfo(mDevice, mChannelNum);
            ((PlayerControl) getPlayConfig()).playChannel(mTempDHChannel, mTempDHDevice, videoView);
            // Restarts the player, or shows a tip when no channel is selected.
            reloadPlayback();
        }
        // Always forwarded, whether or not this request was handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The password dialog and the motion presenter are released before the base teardown. The
        // presenter is null if createPresenter returned early.
        PlayHelper.dismissEncryptDialog(getActivityOrNull());
        if (mMotionPresenter != null) {
            mMotionPresenter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Stops window 0, the only window this fragment uses.
        videoView.stopPlay(0);
        super.onPause();
    }

    @Override
    public void onResume() {
        ((PlayerControl) getPlayConfig()).setVideoViewFullscreen(videoView, false);
        super.onResume();
    }

    @Override
    public VideoViewAdapter getPlayer() {
        return getVideoController();
    }

    @Override
    protected PlayWindowAdapter createVideoController(LCVideoView view) {
        // Single-window player adapter that cannot be locked.
        return new SmartPlayWindowAdapter(view, this, this,
                new PlayViewConfig.Builder().setLockable(false).setActivity(getActivityOrNull()).build());
    }

    @Override
    public void showRegionInfo(int rows, int cols, String regions) {
        // regions is a comma-separated list of decimal numbers, one per row, read as bit masks.
        // The leftmost bit goes to column 0. An empty string leaves the grid and overlay
        // unchanged. Example with cols 5 and "5,12": 5 is "101", padded to "00101", giving
        // 0,0,1,0,1; 12 gives "01100". Rows with no value stay all zero.
        if (regions.length() > 0) {
            String[] rowValues = regions.split(",");
            mRegion = new byte[rows][cols];
            byte[] rowBits = new byte[cols];
            // Needs at most rows values, each fitting in cols bits; a longer binary string would
            // overrun rowBits. rowBits is reused, and each padded string rewrites all of it.
            for (int row = 0; row < rowValues.length; row++) {
                String binary = Integer.toBinaryString(Integer.valueOf(rowValues[row]));
                StringBuffer buffer = new StringBuffer();
                // left-pad the binary string with zeros up to the column count
                for (int i = 0; i < cols - binary.length(); i++) {
                    buffer.append("0");
                }
                String padded = buffer.toString().concat(binary);
                for (int i = 0; i < padded.length(); i++) {
                    rowBits[i] = (byte) (padded.charAt(i) - '0');
                }
                System.arraycopy(rowBits, 0, mRegion[row], 0, cols);
            }
            // A zero-row grid clears the overlay; otherwise the grid size is set before the areas.
            if (mRegion.length > 0) {
                mMotionAreaView.setGridSize(mRegion.length, mRegion[0].length);
                mMotionAreaView.setAreas(mRegion);
            } else {
                mMotionAreaView.clearAreas();
            }
        }
    }

    /**
     * Runs a play action whose callbacks are tied to this fragment. Both confirm and continue open
     * the password dialog with the device's encryption type, and a cancel clears the global
     * talking flag.
     */
    public void showPasswordDialog(PasswordDialogFragment.PasswordCallback callback, int iWindow, boolean isRequired) {
        ((PlayerControl) getPlayConfig()).runPlayAction(new PlayActionCallback() {
            @Override
            public void onCancel() {
                TalkEvents.isTalking = false;
            }

            @Override
            public void onConfirm() {
                PlayHelper.showEncryptDialog(PlayFragment.this.getActivityOrNull(), callback, iWindow,
                        PlayHelper.getEncryptType(PlayFragment.this.mDeviceId), isRequired);
            }

            @Override
            public void onShowTip() {
                PlayFragment.this.showTipToast(StringRes.play_failed_tip);
            }

            @Override
            public void onShowLoading() {
                PlayFragment.this.showProgress();
            }

            @Override
            public void onHideLoading() {
                PlayFragment.this.hideProgress();
            }

            @Override
            public void onContinue() {
                PlayHelper.showEncryptDialog(PlayFragment.this.getActivityOrNull(), callback, iWindow,
                        PlayHelper.getEncryptType(PlayFragment.this.mDeviceId), isRequired);
            }
        });
    }

    @Override
    public void onConfirm(int iWindow, String password) {
        // Reports the unlock event, then restarts live play on the window with the entered
        // password.
        ProviderLocator.getEventManager().onEvent("common_input_password_unlock_video", "common_input_password_unlock_video");
        ((PlayerControl) getPlayConfig()).startLivePlay(videoView, iWindow, mTempDHDevice, mTempDHChannel, password);
    }

    @Override
    public void showChannelResult(int resId, int errorCode) {
        if (!isAdded()) {
            return;
        }
        getActivityOrNull().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The toast shows the resource text followed by the error code in parentheses.
                PlayFragment.this.showToast(PlayFragment.this.getString(resId) + "(" + errorCode + ")");
            }
        });
    }

    @Override
    public void showDialog(Context context, int position) {
        // Only position 0 on a multi-channel device opens the chooser. Its result returns through
        // onActivityResult with request code 203.
        if (position == 0 && mTempDHDevice.isMultiDevice()) {
            ActivityNavigator.goChannelSelect(getActivityOrNull(), mDeviceId, 203);
        }
    }

    @Override
    public void showWaitDialog(@Deprecated int resId, boolean cancelable, DialogInterface.OnCancelListener listener) {
        // The resId argument is ignored; a fixed loading layout is shown.
        showProgressDialog(LayoutRes.dialog_loading);
        setDialogCancelable(cancelable);
        setDialogCancelListener(listener);
    }

    @Override
    public void onCoverButtonClick(int iWindow, String state) {
        super.onCoverButtonClick(iWindow, state);
        ((PlayerControl) getPlayConfig()).startTalk(videoView, iWindow, getHandler(), mTempDHChannel, state);
    }

    @Override
    protected void handleMessage(Message message) {
        int what = message.what;
        // 12291: release the player, and replay only if the window was streaming and the message
        // was not an open notification.
        if (what == 12291) {
            int iWindow = message.arg1;
            boolean isOpenNotify = "RECEIVE_CAMERA_OPEN_NOTIFY".equals((String) message.obj);
            boolean needReplay = videoView.isStreamPlaying(iWindow) && !isOpenNotify;
            ((PlayerControl) getPlayConfig()).releasePlay(videoView);
            if (needReplay) {
                onPlayRetry(iWindow);
            }
        } else if (what == 12292) {
            mMotionAreaView.setVisibility(View.GONE);
            mRecordBtn.setEnabled(false);
            mLiveBtn.setEnabled(false);
            showConfirmDialog();
        }
    }

    @Override
    public void onZoomChanged(int iWindow, float scaleX, float scaleY) {}

    public void onLayoutChanged() {}

    /**
     * Constant 0, so every window-indexed call here targets the single play window.
     */
    public int getWindowIndex() {
        return 0;
    }

    public boolean shouldIgnoreResult() {
        return false;
    }

    private void playOrFallback() {
        // Shows the error cover unless the channel and device are known and the window's source is
        // an LCChannel. Only then is the channel replayed.
        if (mTempDHChannel == null || mTempDHDevice == null) {
            showPlayError();
            return;
        }
        PlaySource src = videoView.getPlaySource(getWindowIndex());
        if (src == null) {
            showPlayError();
            return;
        }

        if (!(src instanceof LCChannel)) {
            showPlayError();
            return;
        }

        ((PlayerControl) getPlayConfig()).playChannel(mTempDHChannel, mTempDHDevice, videoView);
    }

    private void initViews10(View view) {
        bindViews(view);
    }

    private void bindViews(View v) {
        mTitleLy = v.findViewById(IdRes.title_layout);
        mChannelNameTxt = v.findViewById(IdRes.channel_name_text);
        mLiveBtn = v.findViewById(IdRes.live_btn);
        mRecordBtn = v.findViewById(IdRes.record_btn);
        mLivePlayCustomScrollView = v.findViewById(IdRes.motion_scroll_view);
        mLivePlayCustomHScrollView = v.findViewById(IdRes.motion_hscroll_view);
        mLivePlayContentBody = v.findViewById(IdRes.motion_content_body);
        mMotionAreaView = v.findViewById(IdRes.motion_area_view);
        // Stays hidden until onPlayResumed shows it.
        mMotionAreaView.setVisibility(View.GONE);

        // The presenter handles taps on the title row and both buttons. It is null here if
        // createPresenter returned early.
        mTitleLy.setOnClickListener(mMotionPresenter);
        if (null != mChannel) {
            mChannelNameTxt.setText(mChannel.getName());
            // With one channel there is nothing to pick, so the label's drawables are removed.
            if (mChannelList.size() == 1) {
                mChannelNameTxt.setCompoundDrawables(null, null, null, null);
            }
        }
        mLiveBtn.setOnClickListener(mMotionPresenter);
        mRecordBtn.setOnClickListener(mMotionPresenter);

        RelativeLayout playContainer = v.findViewById(IdRes.play_container);
        // The container, both scroll views, the content body and the overlay all get the same
        // mWidth by mHeight size, so the grid covers the video.
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(mWidth, mHeight);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        playContainer.setLayoutParams(containerParams);


        mLivePlayCustomScrollView.setLayoutParams(new RelativeLayout.LayoutParams(mWidth, mHeight));
        mLivePlayCustomHScrollView.setLayoutParams(new FrameLayout.LayoutParams(mWidth, mHeight));
        mLivePlayContentBody.setLayoutParams(new FrameLayout.LayoutParams(mWidth, mHeight));
        mMotionAreaView.setLayoutParams(new FrameLayout.LayoutParams(mWidth, mHeight));
        mMotionAreaView.bindScrollViews(mLivePlayCustomScrollView, mLivePlayCustomHScrollView);
        mMotionAreaView.setPlayView(videoView);
        mMotionAreaView.setMode(0);
        mLiveBtn.setSelected(true);

        // Both buttons stay disabled until playback resumes.
        mRecordBtn.setEnabled(false);
        mLiveBtn.setEnabled(false);
    }

    private void showConfirmDialog() {
        // The button listener adds no action of its own.
        DialogUtils.showSingleBtnDialog(getActivityOrNull(), new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog dialog, int whichButton, boolean isChecked) {

            }
        }, getString(PlayModuleResourceIds2.dialog_title), getString(PlayModuleResourceIds2.dialog_message), getString(PlayModuleResourceIds2.dialog_confirm));
    }

    private void showPlayError() {
        ((PlayWindowAdapter) playController).setProgress(getWindowIndex(), ColorRes.play_cover_bg);
        ((PlayWindowAdapter) playController).pausePlayback(getWindowIndex());
    }

    private void reloadPlayback() {
        // With no selected channel, only a tip is shown and playback is not restarted.
        if (mChannel == null) {
            showToastResource(StringRes.no_channel_tip);
            return;
        }
        onPauseResume(getWindowIndex());
    }



}
