/*
 * Runs an incoming door-call screen: it plays a looping ringtone, loads the called channels into
 * the video view, and waits for the user to answer, refuse, hang up or hold a button to open the
 * door. Answering checks the microphone permission, then answerCall either sends an answer action
 * through the door-lock provider (NORMAL talk type) or goes straight to the talking state (HTTP
 * and RTSP types). The talking state starts a talk through startPlayback, which starts it on the
 * selected window at once or sets pendingOpen so onAudioStarted or onPlayResumed start it later.
 * onTalkFinished then either completes the talk UI or hands the result to showTalkError. A
 * 30-second timeout message closes the activity unless a window has opened, and playback recovery
 * requests all pass through dispatchTalkAction.
 */
package com.mm.android.playmodule.playback;

import android.Manifest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.LCDevice;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.command.BasePlaySource;
import com.lorreno.videoview.command.CommandSink;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.TaskBase;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.entity.ChannelUuid;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.TalkEvents;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.DialogUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.ColorIds;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.PlayModuleResourceIds2;
import com.mm.android.playmodule.PlayModuleStyleIds;
import com.mm.android.playmodule.SinglePlayActivity;
import com.mm.android.playmodule.dialog.PasswordDialogFragment;
import com.mm.android.playmodule.liveplaybackmix.model.StringHolder;
import com.mm.android.playmodule.playback2.MediaPlayBaseFragment;
import com.mm.android.playmodule.player.PlayViewConfig;
import com.mm.android.playmodule.player.PlayWindowAdapter;
import com.mm.android.playmodule.player.SmartPlayWindowAdapter;
import com.mm.android.playmodule.player2.NoOpActionCallback;
import com.mm.android.playmodule.player2.PlayerControl;
import com.mm.android.playmodule.player2.TalkManager;
import com.mm.android.playmodule.player2.VideoContainer;
import com.mm.android.playmodule.presenter.BasePresenter;
import com.mm.android.playmodule.presenter.CameraPresenter;
import com.mm.android.playmodule.ui.CountNumberImageView;
import com.mm.android.playmodule.utils.ChannelBuilder;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayHelper;

import app.provider.ProviderLocator;
import app.device.linkage.DeviceRepository;
import app.resource.ErrorCodeHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as window container, password-dialog callback and talk-result callback at once, so the
 * video view, the encryption dialog and TalkManager all report back into this one fragment.
 */
public class TalkPlayFragment extends MediaPlayBaseFragment implements VideoContainer, View.OnClickListener, PasswordDialogFragment.PasswordCallback, TalkManager.TalkCallback {
    private String deviceId;
    private DHDevice currentDevice;
    private DHChannel currentChannel;
    /**
     * Set only in onWindowSelected, from the selected window's device; it stays null until a
     * window carrying both channel and device info is selected, and it decides whether answer and
     * hangup send door-lock call actions.
     */
    private MediaPlayFuncSupportUtils.TalkType talkType;
    /**
     * Filled in createPresenter from the fragment arguments; each entry is split by ChannelUuid
     * into a device serial and a channel index in loadChannels.
     */
    private List<String> channelUuids;
    /**
     * Read from the NOTIFY_ID argument when present and otherwise left at 0.
     */
    private int notifyId;
    /**
     * Static, so one player is shared by every instance of this fragment; initRingtone stops and
     * releases whatever player is currently stored before creating another.
     */
    private static MediaPlayer ringtone;
    private CountNumberImageView countNumberView;
    private TextView pressTalkButton;
    private TextView refuseButton;
    private TextView answerButton;
    private LinearLayout countLayout;
    private TextView countText;
    private TextView hangupButton;
    private ImageView talkToggleButton;
    private TextView tipText;
    /**
     * Receives the open-door reply; a previous instance is cancelled and dropped before each new
     * request.
     */
    private ErrorHandler mediaHandler;
    /**
     * Receives the answer-call reply; replaced the same way on each answer attempt.
     */
    private ErrorHandler talkHandler;
    /**
     * Set by startPlayback when the reused stream is not ready yet, and consumed by whichever of
     * onAudioStarted and onPlayResumed runs first; pendingMute carries the ignoreSilentSoundSelect
     * flag to that later startTalk call.
     */
    private boolean pendingOpen;
    private boolean pendingMute;
    /**
     * These three strings are the call actions sent through the door-lock provider's
     * sendCallAction.
     */
    private final String answerAction = "answer";
    private final String refuseAction = "refuse";
    private final String hangupAction = "hangup";
    // ticks the press-and-hold countdown once per second
    private final int countTickMessage = 1298;
    // closes the screen when no talk was opened in time
    private final int timeoutMessage = 1297;
    /**
     * Taken on ACTION_DOWN of the press-talk button; the final countdown tick opens the door only
     * when at least 3000 ms have passed since then.
     */
    private long countStartTime = 0;
    /**
     * Action codes passed to dispatchTalkAction; each chooses what the presenter callback does
     * when it is allowed to play.
     */
    private final int actionPlay = 257;
    private final int actionStop = 258;
    private final int actionClose = 259;
    private final int actionTalkOff = 260;
    private final int actionTalkOn = 261;
    /**
     * Becomes true in showTalkingState and is not cleared in this class; onPause and onResume only
     * close or restart a talk once it is set.
     */
    private boolean talkActive = false;

    /**
     * Does nothing when isFullscreen() is false; otherwise it shows or hides the window controls,
     * then opens the encryption dialog for the window with timeoutMs as its offset (openTalk
     * always passes 0).
     */
    private void openTalkWindow(int winIndex, int timeoutMs, boolean activeControlsVisible) {
        if (!isFullscreen()) {
            return;
        }
        // activeControlsVisible is true for the warning-click path (actionTalkOn) and false for
        // the connecting-click path (actionTalkOff).
        if (activeControlsVisible) {
            ((PlayWindowAdapter) playController).showControls(winIndex);
        } else {
            ((PlayWindowAdapter) playController).hideControls(winIndex);
        }
        // Opening the dialog counts as user interaction, so the ringing stops and the automatic
        // close is cancelled.
        stopRingtone();
        if (getHandler() != null) {
            getHandler().removeMessages(timeoutMessage);
        }
        PlayHelper.showVideoEncryptDialogWithOffset(getActivityOrNull(), this, winIndex, PlayHelper.hasTcmAbility(this.deviceId), activeControlsVisible, timeoutMs);
    }

    /**
     * Builds one LCChannel per uuid from the device cache and adds them all at once; entries whose
     * channel or device is missing are skipped. Consecutive channels of the same multi-channel
     * device share one LCDevice: for uuids A-0, A-1, B-0 with A multi-channel, A-0 creates an
     * LCDevice, A-1 reuses it and B-0 creates a new one; if A were not multi-channel, A-1 would
     * get its own.
     */
    private void loadChannels() {
        List<LCChannel> list = new ArrayList<>();
        String lastDeviceId = "";
        LCDevice lastLcDevice = null;
        for (String uuid : channelUuids) {
            try {
                DeviceRepository repo = ProviderLocator.getDeviceCacheManager();
                // With no repository the method returns early, so no channels at all reach the
                // video view, not even those already built.
                if (repo == null) {
                    showToastMessage("ARoute Error!!!");
                    return;
                }
                DHChannel dhChannel = repo.getChannel(ChannelUuid.getDeviceSn(uuid),
                        ChannelUuid.getChannelIndex(uuid));
                DHDevice device = dhChannel != null ? repo.getDevice(dhChannel.getDeviceId()) : null;
                if (dhChannel == null || device == null) {
                    // a missing entry ends the reuse of the previous multi-channel device
                    lastDeviceId = "";
                    lastLcDevice = null;
                    continue;
                }
                LCDevice lcDevice;
                // Reuse needs both the multi-device flag and the same device id as the channel
                // just before; a non-adjacent repeat of the device creates a fresh LCDevice.
                if (device.isMultiDevice() && device.getDeviceId().equals(lastDeviceId)) {
                    lcDevice = lastLcDevice;
                } else {
                    lcDevice = new LCDevice(device.getDeviceId(), dhChannel.isStreamEncrypt(), dhChannel.getDeviceId(), device.getSalt());
                }
                list.add(ChannelBuilder.buildChannel(lcDevice, dhChannel, device));
                lastDeviceId = device.getDeviceId();
                lastLcDevice = lcDevice;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Channels reach the video view in the order of channelUuids, minus the skipped ones.
        this.videoView.addChannels(list);
    }

    /**
     * Swaps the answer and refuse buttons for hangup, talk toggle and press-talk, then starts the
     * talk through resetTalkUi; the flag is passed on unchanged to startPlayback.
     */
    private void showTalkingState(boolean ignoreSilentSoundSelect) {
        this.answerButton.setVisibility(View.GONE);
        this.refuseButton.setVisibility(View.GONE);
        this.hangupButton.setVisibility(View.VISIBLE);
        this.talkToggleButton.setVisibility(View.VISIBLE);
        this.pressTalkButton.setVisibility(View.VISIBLE);
        this.tipText.setText(PlayModuleResourceIds2.talkingTip);
        // Set before the talk starts so that a pause during loading already closes the talk.
        this.talkActive = true;
        resetTalkUi(ignoreSilentSoundSelect);
    }

    /**
     * Shared by toggleTalk and onPause: closes the talk, records flow statistics, restores
     * playback sound, then clears and re-enables the toggle so the user can start a talk again.
     */
    private void stopTalkAndReset(int winIndex) {
        this.videoView.closeTalk(winIndex);
        stopP2pTalk(winIndex);
        this.videoView.resumeSound();
        this.talkToggleButton.setSelected(false);
        ((SmartPlayWindowAdapter) this.playController).hideEmptyCell(winIndex);
        showToastSafeWithDuration(getString(PlayModuleResourceIds2.talkClosedTip), DrawableIds.talkClosedIcon);
        this.talkToggleButton.setEnabled(true);
    }

    private void openTalk(int winIndex, boolean activeControlsVisible) {
        openTalkWindow(winIndex, 0, activeControlsVisible);
    }

    /**
     * Ignores every window except the selected one. The window's stored channel and device replace
     * the cached ones even when either is null, but the title and talkType change only when both
     * are present, so talkType can keep a value from an earlier window.
     */
    private void onWindowSelected(int winIndex, boolean clickAction) {
        if (winIndex != videoView.getSelectedWinID()) {
            return;
        }
        // An empty window clears currentDevice but leaves currentChannel and talkType untouched.
        PlaySource source = videoView.getPlaySource(winIndex);
        Logger2.debug("PlayBackManager_tag", "doSelectedAction: " + source);
        if (source == null) {
            this.currentDevice = null;
        } else {
            DHChannel channel = (DHChannel) videoView.getSerializableProperty(winIndex, "channelInfo");
            DHDevice device = (DHDevice) videoView.getSerializableProperty(winIndex, "deviceInfo");
            currentChannel = channel;
            currentDevice = device;
            if (channel != null && device != null) {
                setTitle(channel.getChannelName());
                talkType = MediaPlayFuncSupportUtils.getTalkType(currentDevice);
            }
        }
    }

    /**
     * Does nothing once the fragment is detached from its activity.
     */
    private void finishActivity() {
        if (getActivityOrNull() == null) {
            return;
        }
        getActivityOrNull().finish();
    }

    /**
     * Stops the previous player first so at most one static player exists; the sound loops on the
     * music stream until stopRingtone is called.
     */
    private void initRingtone() {
        stopRingtone();
        ringtone = MediaPlayer.create(getContext(), PlayModuleStyleIds.ringtoneSound);
        ringtone.setAudioStreamType(AudioManager.STREAM_MUSIC);
        ringtone.setLooping(true);
    }

    /**
     * Replaces any earlier reply handler, resolves the talk type, then answers according to it.
     * The reply handler restores the answer button and dismisses loading; what == 1 carries a
     * Boolean in obj, where true enters the talking state and false shows the busy tip, while any
     * other what carries an error code in arg1. Every failure re-arms the 30-second timeout so an
     * unanswered screen still closes.
     */
    private void answerCall() {
        if (talkHandler != null) {
            talkHandler.cancel();
            talkHandler = null;
        }
        talkHandler = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                if (!isFullscreen()) {
                    return;
                }
                answerButton.setAlpha(1.0f);
                answerButton.setEnabled(true);
                dismissLoading();
                // The handler ignores replies while isFullscreen() is false, which leaves the
                // answer button dimmed and disabled.
                if (msg.what == 1) {
                    if ((boolean) msg.obj) {
                        showTalkingState(false);
                    } else {
                        showToastResourceSafe(PlayModuleResourceIds2.deviceBusyTip);
                        if (getHandler() != null) {
                            getHandler().removeMessages(timeoutMessage);
                            // removeMessages before sending keeps a single pending timeout,
                            // restarting the 30 seconds from this reply.
                            getHandler().sendEmptyMessageDelayed(timeoutMessage, 30000);
                        }
                    }
                } else {
                    if (getHandler() != null) {
                        getHandler().removeMessages(timeoutMessage);
                        getHandler().sendEmptyMessageDelayed(timeoutMessage, 30000);
                    }
                    // Codes 14800 and 14801 have their own tips; every other code is turned into a
                    // message by ErrorCodeHelper.
                    if (msg.arg1 == 14800) {
                        showToastResourceSafe(PlayModuleResourceIds2.deviceBusyTip);
                    } else if (msg.arg1 == 14801) {
                        showToastResourceSafe(PlayModuleResourceIds2.callUnavailableTip);
                    } else {
                        showToastResourceSafe(ErrorCodeHelper.getErrorStringId(msg.arg1));
                    }
                }
            }
        };
        if (talkType == null) {
            onWindowSelected(videoView.getSelectedWinID(), false);
        }
        // Still null means the selected window has no channel and device info yet; the timeout is
        // re-armed and the button left enabled so the user can try again.
        if (talkType == null) {
            if (getHandler() != null) {
                getHandler().removeMessages(timeoutMessage);
                getHandler().sendEmptyMessageDelayed(timeoutMessage, 30000);
            }
            return;
        }
        // The answer button stays dimmed and disabled until the reply handler, or for the HTTP and
        // RTSP types the talk result in onTalkFinished, re-enables it.
        showLoading(LayoutIds.loadingLayout);
        setLoadingCancelable(true);
        answerButton.setEnabled(false);
        answerButton.setAlpha(0.3f);
        // talkType is only set in onWindowSelected, and switching on a null enum throws
        // NullPointerException. The selected window is therefore resolved above before the
        // call is answered.
        switch (talkType) {
            case NORMAL:
                ProviderLocator.getDoorLockProvider().sendCallAction(deviceId, answerAction, talkHandler);
                break;
            // HTTP and RTSP calls need no door-lock request and go straight to the talking state
            // with ignoreSilentSoundSelect true.
            case CALL_BY_HTTP:
                showTalkingState(true);
                break;
            case CALL_BY_RTSP:
                showTalkingState(true);
            default:
                break;
        }
    }

    /**
     * Starts a talk when the selected window is reported as not opened and ends it otherwise;
     * TALK_OPENED is cleared in both branches and set again only by a successful onTalkFinished.
     */
    private void toggleTalk() {
        int winIndex = this.videoView.getSelectedWinID();
        // The start branch mutes playback and disables the toggle until onTalkFinished or
        // showTalkError enables it again.
        if (!videoView.isWindowOpened(winIndex)) {
            showLoading(LayoutIds.talkLoadingLayout);
            videoView.setBooleanProperty(winIndex, "TALK_OPENED", false);
            setLoadingCancelable(true);
            answerButton.setEnabled(false);
            videoView.closeSound();
            talkToggleButton.setSelected(false);
            talkToggleButton.setEnabled(false);
            startPlayback(false);
        } else {
            videoView.setBooleanProperty(winIndex, "TALK_OPENED", false);
            stopTalkAndReset(winIndex);
        }
    }

    /**
     * Clears the talk flag and toggle, optionally shows a tip chosen by errorType and errorCode,
     * and always closes the talk and restores sound. onTalkFinished passes its eventType as
     * errorCode and totalBytes as errorType: eventType "11" with totalBytes 0 gives type 0, code
     * "11", and so the busy tip, while eventType "0" with totalBytes 5 gives type 5 and an
     * unlisted code, and so the generic failed tip.
     */
    private void showTalkError(int winIndex, String errorCode, int errorType, boolean resumeWindowTalk) {
        videoView.setBooleanProperty(winIndex, "TALK_OPENED", false);
        this.talkToggleButton.setEnabled(true);
        this.talkToggleButton.setSelected(false);
        // False only when a talk succeeded while the fragment was not resumed; the talk is then
        // closed without a tip.
        if (resumeWindowTalk) {
            if (errorType == 0) {
                if (TextUtils.equals(errorCode, "7")) {
                    showToastSafe(videoView.getResources().getString(PlayModuleResourceIds2.talkRejectedTip));
                } else if (TextUtils.equals(errorCode, "10")) {
                    showToastSafe(videoView.getResources().getString(PlayModuleResourceIds2.callUnavailableTip));
                } else if (TextUtils.equals(errorCode, "11")) {
                    showToastSafe(videoView.getResources().getString(PlayModuleResourceIds2.deviceBusyTip));
                } else {
                    showToastSafe(videoView.getResources().getString(PlayModuleResourceIds2.talkFailedTip));
                }
            } else if (errorType == 99) {
                if (TextUtils.equals(errorCode, "13800")) {
                    showToastSafe(videoView.getResources().getString(PlayModuleResourceIds2.deviceBusyTip));
                } else if (TextUtils.equals(errorCode, "13801")) {
                    showToastResourceSafe(PlayModuleResourceIds2.callUnavailableTip);
                } else {
                    showToastResource(PlayModuleResourceIds2.talkFailedTip);
                }
            } else if (errorType == 5) {
                if (TextUtils.equals(errorCode, "1000005")) {
                    showToastSafe(videoView.getResources().getString(PlayModuleResourceIds2.talkRejectedTip));
                } else if (TextUtils.equals(errorCode, "503009")) {
                    showToastResource(PlayModuleResourceIds2.callUnavailableTip);
                } else if (TextUtils.equals(errorCode, "503008")) {
                    showToastSafe(videoView.getResources().getString(PlayModuleResourceIds2.deviceBusyTip));
                } else {
                    showToastResource(PlayModuleResourceIds2.talkFailedTip);
                }
            } else {
                showToastSafe(videoView.getResources().getString(PlayModuleResourceIds2.talkFailedTip));
            }
        }
        // This cleanup runs whether or not a tip was shown.
        this.videoView.closeTalk(winIndex);
        stopP2pTalk(winIndex);
        this.videoView.resumeSound();
        ((SmartPlayWindowAdapter) this.playController).hideEmptyCell(winIndex);
    }

    /**
     * Does not play anything itself: it installs a callback on the presenter, replacing any
     * earlier one, and the presenter decides which callback method fires. Callers pass actionClose
     * (retry and pause/resume), actionStop (onResume), actionTalkOff (connecting click) and
     * actionTalkOn (warning click).
     */
    private void dispatchTalkAction(int action, int winIndex) {
        ((PlayerControl) getPlayConfig()).setActionCallback(new NoOpActionCallback() {
            @Override
            public void onPrepare() {
                // For actionTalkOff the video view is not attached here; every other action
                // attaches it before play.
                if (action != actionTalkOff) {
                    ((PlayerControl) getPlayConfig()).attachVideoView(videoView);
                }
            }

            // Only the three play actions do anything here; the talk actions fall to default.
            // pendingPlay is cleared for every action.
            @Override
            public void onContinue() {
                // actionPlay resumes the window, actionStop plays the whole current page, and
                // actionClose plays the window again.
                switch (action) {
                    case actionPlay:
                        videoView.resume(winIndex);
                        break;
                    case actionStop:
                        videoView.playCurPage();
                        break;
                    case actionClose:
                        videoView.play(winIndex);
                        break;
                    default:
                        break;
                }
                TalkEvents.pendingPlay = false;
            }

            // Same play mapping as onContinue, plus the two talk actions, which open the
            // encryption dialog with controls hidden (TalkOff) or shown (TalkOn).
            @Override
            public void onPlay() {
                switch (action) {
                    case actionPlay:
                        videoView.resume(winIndex);
                        break;
                    case actionStop:
                        videoView.playCurPage();
                        break;
                    case actionClose:
                        videoView.play(winIndex);
                        break;
                    case actionTalkOff:
                        openTalk(winIndex, false);
                        break;
                    case actionTalkOn:
                        openTalk(winIndex, true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onRefused() {
                // Only actionPlay still resumes when refused, with a resumed tip; every other
                // action just reports that playback is blocked.
                if (action == actionPlay) {
                    videoView.resume(winIndex);
                    showToastResource(PlayModuleResourceIds2.playResumedTip);
                } else {
                    showToastResource(PlayModuleResourceIds2.playBlockedTip);
                }
            }

            @Override
            public void onShowDialog() {
                hideControls();
            }

            @Override
            public void onDismissDialog() {
                resumePlayback();
            }

            // Same mapping as onPlay, but the three play actions also show the resumed tip while
            // the talk actions show none.
            @Override
            public void onPlayWithTip() {
                switch (action) {
                    case actionPlay:
                        videoView.resume(winIndex);
                        showToastResource(PlayModuleResourceIds2.playResumedTip);
                        break;
                    case actionStop:
                        videoView.playCurPage();
                        showToastResource(PlayModuleResourceIds2.playResumedTip);
                        break;
                    case actionClose:
                        videoView.play(winIndex);
                        showToastResource(PlayModuleResourceIds2.playResumedTip);
                        break;
                    case actionTalkOff:
                        openTalk(winIndex, false);
                        break;
                    case actionTalkOn:
                        openTalk(winIndex, true);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void setTitle(String title) {
        getTitleBar().setTitleTextCenter(title);
    }

    /**
     * Marks the selected window's talk as not opened, shows the talk loading layout, disables
     * answer and toggle, and mutes playback before starting the talk so the two audio paths do not
     * overlap.
     */
    private void resetTalkUi(boolean ignoreSilentSoundSelect) {
        int winIndex = this.videoView.getSelectedWinID();
        this.videoView.setBooleanProperty(winIndex, "TALK_OPENED", false);
        showLoading(LayoutIds.talkLoadingLayout);
        setLoadingCancelable(true);
        answerButton.setEnabled(false);
        talkToggleButton.setEnabled(false);
        talkToggleButton.setSelected(false);
        videoView.closeSound();
        startPlayback(ignoreSilentSoundSelect);
    }

    /**
     * Creates a fresh player on every call, because stopRingtone releases the previous one.
     */
    private void playRingtone() {
        initRingtone();
        ringtone.start();
    }

    /**
     * Releasing and nulling the player makes repeated calls harmless, since the later ones find
     * null.
     */
    private void stopRingtone() {
        if (ringtone != null) {
            ringtone.stop();
            ringtone.release();
            ringtone = null;
        }
    }

    /**
     * Registers this fragment as the TalkManager callback for the selected window, then either
     * starts the talk or defers it. For example, with a reused source in LOADING state,
     * pendingOpen becomes true and nothing else happens until audio starts or playback resumes.
     */
    private void startPlayback(boolean ignoreSilentSoundSelect) {
        int winIndex = videoView.getSelectedWinID();
        TalkManager.getInstance().startTalk(getActivityOrNull(), this, winIndex);
        int isCache = videoView.getPlaySource(winIndex).isReuseSupport();
        // a reused stream that is still loading or stopped opens the talk once audio starts
        if (isCache == 1 && (PlayState.LOADING == videoView.getPlayState(winIndex) || PlayState.STOPPED == videoView.getPlayState(winIndex))) {
            pendingOpen = true;
            pendingMute = ignoreSilentSoundSelect;
            return;
        }
        // Clearing the flag here keeps a later onAudioStarted or onPlayResumed from starting a
        // second talk on top of this one.
        pendingOpen = false;
        pendingMute = ignoreSilentSoundSelect;
        // The multi-device flag is false while currentDevice is null, and talk support is judged
        // from the cached channel and device pair.
        videoView.startTalk(winIndex, currentDevice != null && currentDevice.isMultiDevice(), MediaPlayFuncSupportUtils.isTalkSupported(currentChannel, currentDevice), ignoreSilentSoundSelect);
    }

    /**
     * Reads the call arguments (CHANNEL_UUID wins over CHANNEL_UUID_ARRAY), starts ringing and
     * arms the 30-second close timeout before any view exists.
     */
    @Override
    protected void createPresenter() {
        channelUuids = new ArrayList<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("CHANNEL_UUID")) {
                channelUuids.add(bundle.getString("CHANNEL_UUID"));
            } else if (bundle.containsKey("CHANNEL_UUID_ARRAY")) {
                channelUuids.addAll(bundle.getStringArrayList("CHANNEL_UUID_ARRAY"));
            }
            if (bundle.containsKey("NOTIFY_ID")) {
                notifyId = bundle.getInt("NOTIFY_ID");
            }
        }
        playRingtone();
        // debugMode stays true for the life of the view and is reset in onDestroyView.
        LCConfiguration.debugMode = true;
        getHandler().sendEmptyMessageDelayed(timeoutMessage, 30000);
    }

    /**
     * Windows without a camera are ignored; the rest are replayed through the presenter as
     * actionClose.
     */
    @Override
    public void onPlayRetry(int winIndex) {
        if (!this.videoView.isCameraExist(winIndex)) {
            return;
        }
        dispatchTalkAction(actionClose, winIndex);
    }

    /**
     * The only reaction to an error report is closing that window's encryption dialog.
     */
    @Override
    public void onErrorCodeReported(int winIndex, String errorCode, int isTalking) {
        PlayHelper.dismissEncryptDialogById(getActivityOrNull(), winIndex);
    }

    @Override
    protected BasePresenter createPlayConfig() {
        return new CameraPresenter(this, TalkPlayFragment.class.getSimpleName());
    }

    @Override
    protected CommonTitle createTitleBar(View view) {
        return view.findViewById(PlayModuleResourceIds.titleBar);
    }

    @Override
    protected LCVideoView createVideoView(View view) {
        return view.findViewById(PlayModuleResourceIds.videoView);
    }

    @Override
    public void onConnectingClick(int winIndex) {
        dispatchTalkAction(actionTalkOff, winIndex);
    }

    /**
     * The whole screen comes from one layout, which initViews then binds.
     */
    @Override
    protected View createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.talkPlayFragmentLayout, null);
    }

    /**
     * Only empty windows and LCChannel sources are replayed; the stop-by-user flag is cleared
     * first.
     */
    @Override
    public void onPauseResume(int winIndex) {
        PlaySource source = videoView.getPlaySource(winIndex);
        if (source == null || source instanceof LCChannel) {
            videoView.setBooleanProperty(winIndex, "lc.player.property.STOP_BY_USER", false);
            dispatchTalkAction(actionClose, winIndex);
        }
    }

    /**
     * Starts with the incoming-call title; onWindowSelected later replaces the text with the
     * channel name.
     */
    @Override
    protected void bindTitle(CommonTitle titleBar) {
        super.bindTitle(titleBar);
        titleBar.setTitleResources(0, 0, PlayModuleResourceIds2.incomingCallTitle);
        titleBar.setVisibleBottom(View.GONE);
        titleBar.setTextColorCenter(ColorIds.titleTextColor);
    }


    @Override
    protected void initVideoView(LCVideoView videoView) {
        ((PlayerControl) getPlayConfig()).setPlayerListener(videoView, this, true, true);
    }

    /**
     * Binds the call buttons and sets up the press-and-hold door control; the countdown layout
     * stays hidden until the button is pressed.
     */
    @Override
    protected void initViews(View rootView) {
        countNumberView = rootView.findViewById(PlayModuleResourceIds.countNumberView);
        pressTalkButton = rootView.findViewById(PlayModuleResourceIds.pressTalkButton);
        refuseButton = rootView.findViewById(PlayModuleResourceIds.refuseButton);
        answerButton = rootView.findViewById(PlayModuleResourceIds.answerButton);
        hangupButton = rootView.findViewById(PlayModuleResourceIds.hangupButton);
        talkToggleButton = rootView.findViewById(PlayModuleResourceIds.talkToggleButton);
        tipText = rootView.findViewById(PlayModuleResourceIds.tipText);
        countLayout = rootView.findViewById(PlayModuleResourceIds.countLayout);
        countLayout.setVisibility(View.GONE);
        countText = rootView.findViewById(PlayModuleResourceIds.countText);
        pressTalkButton.setOnClickListener(this);
        // ACTION_DOWN (0) returns false so the view's own touch handling also sees the press;
        // ACTION_UP (1) and ACTION_CANCEL (3) return true.
        pressTalkButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any press stops ringing and the close timeout, even when a countdown is already
                // running.
                if (event.getAction() == 0) {
                    stopRingtone();
                    if (getHandler() != null) {
                        getHandler().removeMessages(timeoutMessage);
                    }
                    // A second press while the counter is visible is consumed without restarting
                    // the countdown.
                    if (countNumberView.isShown()) {
                        return true;
                    }
                    pressTalkButton.setAlpha(0.3f);
                    countStartTime = System.currentTimeMillis();
                    countLayout.setVisibility(View.VISIBLE);
                    countNumberView.startCounting();
                    countText.setText("");
                    // The first tick is posted immediately and sets the text to 3; later ticks
                    // follow every 1000 ms from handleMessage.
                    getHandler().removeMessages(countTickMessage);
                    getHandler().sendEmptyMessage(countTickMessage);
                } else if (event.getAction() == 1 || event.getAction() == 3) {
                    pressTalkButton.setAlpha(1f);
                    getHandler().removeMessages(countTickMessage);
                    countText.setText("");
                    countLayout.setVisibility(View.GONE);
                    countNumberView.stopCounting();
                    return true;
                }
                return false;
            }
        });
        refuseButton.setOnClickListener(this);
        answerButton.setOnClickListener(this);
        hangupButton.setOnClickListener(this);
        talkToggleButton.setOnClickListener(this);
        // Shown until the call is answered, when showTalkingState switches it to the talking tip.
        tipText.setText(PlayModuleResourceIds2.incomingCallTip);
    }

    @Override
    protected void onNetworkDisconnected(String status) {
        ((PlayerControl) getPlayConfig()).setVideoSource(videoView, status);
    }

    /**
     * isTalking is used as the window index here. Exactly one of the two error flags is set: mute
     * true sets RTSP_AUTH_FAILED and clears VIDEO_KEY_ERROR, keeping the password, while mute
     * false resets the source password and sets VIDEO_KEY_ERROR.
     */
    @Override
    public void onSoundChanged(int isTalking, boolean mute) {
        PlaySource source = videoView.getPlaySource(isTalking);
        if (source instanceof LCChannel) {
            if (!mute) {
                ((CommandSink) source).setPassword("");
            }
            DHChannel channel = (DHChannel) videoView.getSerializableProperty(isTalking, "channelInfo");
            ((PlayWindowAdapter) playController).setCoverUrl(isTalking, channel == null ? null : channel.getPicUrl());
        }
        // CAN_PLAY is cleared in both cases, so the window waits for a new password.
        videoView.setBooleanProperty(isTalking, "lc.player.property.CAN_PLAY", false);
        videoView.setBooleanProperty(isTalking, "lc.player.property.RTSP_AUTH_FAILED", mute);
        videoView.setBooleanProperty(isTalking, "lc.player.property.VIDEO_KEY_ERROR", !mute);
        // A visible dialog is refreshed only when it belongs to this window; the device id falls
        // back to an empty string for the TCM lookup.
        PasswordDialogFragment passwordDialog = PlayHelper.getEncryptDialog(getActivityOrNull());
        if (passwordDialog != null && passwordDialog.isVisible() && isTalking == passwordDialog.getWinIndex()) {
            DHDevice device = (DHDevice) videoView.getSerializableProperty(isTalking, "deviceInfo");
            String deviceId = device != null ? device.getDeviceId() : "";
            PlayHelper.refreshEncryptDialog(getActivityOrNull(), isTalking, PlayHelper.hasTcmAbility(deviceId), mute);
        }
    }

    @Override
    protected void onNetworkConnected(String status, String ssid) {
        ((PlayerControl) getPlayConfig()).setVideoViewFullscreen(videoView, false);
    }

    /**
     * Resolves the window's channel and device again from the device cache using the source's
     * serial and channel index. On success it stores deviceId, which the door-lock calls use, and
     * asks the presenter to play LCChannel sources. Any exception, such as a failed cast or a
     * missing cache manager, shows the error icon and clears the title of a selected window.
     */
    @Override
    public void onSeekStarted(int winIndex) {
        PlaySource source = videoView.getPlaySource(winIndex);
        if (source == null) {
            return;
        }
        try {
            DHChannel dhChannel = ProviderLocator
                    .getDeviceCacheManager()
                    .getChannel(((BasePlaySource) source).getDeviceSn(), "" + ((BasePlaySource) source).getChannelIndex());
            if (dhChannel != null) {
                DHDevice dhDevice = ProviderLocator
                        .getDeviceCacheManager()
                        .getDevice(dhChannel.getDeviceId());
                if (dhDevice != null) {
                    // deviceId is assigned only here in this class, so answer, refuse, hangup and
                    // open-door requests use the id of the last device resolved by this method.
                    deviceId = dhDevice.getDeviceId();
                    if (source instanceof LCChannel) {
                        videoView.setBooleanProperty(winIndex, "OFF_LINE_STATE_IGNORE", true);
                        ((PlayerControl) getPlayConfig()).playChannel(dhChannel, dhDevice, videoView);
                        // The selection is refreshed so that title and talkType follow the newly
                        // played channel.
                        if (winIndex == videoView.getSelectedWinID()) {
                            onWindowSelected(winIndex, false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ((PlayWindowAdapter) playController).setProgress(winIndex, DrawableIds.playErrorIcon);
            // The title is cleared only when the failing window is the selected one.
            if (winIndex == videoView.getSelectedWinID()) {
                setTitle("");
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onZoomChanged(int winIndex, float x, float y) {
        onWindowSelected(winIndex, true);
    }

    /**
     * Window controls start hidden and can be locked; openTalkWindow shows them per window on
     * demand.
     */
    @Override
    protected PlayWindowAdapter createVideoController(LCVideoView videoView) {
        return new SmartPlayWindowAdapter(videoView, this, this, new PlayViewConfig.Builder().setControlsVisible(false).setLockable(true).setActivity(getActivityOrNull()).build());
    }

    /**
     * Records talk flow statistics for the window under the p2pTalk and rtsp tags; the actual
     * closing is done by the closeTalk calls beside it.
     */
    public void stopP2pTalk(int winIndex) {
        PlayHelper.reportFlowStatistics(videoView, winIndex, "p2pTalk", "rtsp");
    }

    /**
     * channelId is a window index, and eventType and totalBytes act as a result code and type.
     * Only ("4", 0) and ("0", 3) count as success; every other pair goes to showTalkError with its
     * tip.
     */
    @Override
    public void onTalkFinished(int channelId, String eventType, int totalBytes) {
        if (!isFullscreen()) {
            return;
        }
        dismissLoading();
        DHChannel dhChannel = (DHChannel) videoView.getSerializableProperty(channelId, "channelInfo");
        DHDevice dhDevice = (DHDevice) videoView.getSerializableProperty(channelId, "deviceInfo");
        answerButton.setEnabled(true);
        // On success the window's lock state follows LCSDK_Talk's current stream mode, true when
        // that mode is 0.
        if ((TextUtils.equals(eventType, "4") && totalBytes == 0) || (TextUtils.equals(eventType, "0") && totalBytes == 3)) {
            ((SmartPlayWindowAdapter) playController).setLockState(channelId, LCSDK_Talk.getCurStreamMode() == 0);
            // A talk that succeeds after the fragment stopped being resumed is closed again
            // without a tip.
            if (!isResumed()) {
                showTalkError(channelId, eventType, totalBytes, false);
                return;
            }
            showToastSafe(videoView.getResources().getString(PlayModuleResourceIds2.talkOpenedTip));
            PlayHelper.recordFlowStartTime(videoView, channelId, "p2pTalk");
            // Only the selected window with an LCChannel source gets the full talk setup; any
            // other window keeps just the tip and flow timer.
            if (channelId == videoView.getSelectedWinID()) {
                PlaySource source = videoView.getPlaySource(channelId);
                if (!(source instanceof LCChannel)) {
                    return;
                }
                // TALK_OPENED true is what lets onResume restart this talk after a pause.
                videoView.setBooleanProperty(channelId, "TALK_OPENED", true);
                boolean isSupport = MediaPlayFuncSupportUtils.isTalkSupported(dhChannel, dhDevice);
                videoView.setTalkState(channelId, isSupport, true);
                LCSDK_Talk.playSound();
                videoView.setBooleanProperty(channelId, "TALK_OPENED", true);
                LCSDK_Talk.startSampleAudio();
                talkToggleButton.setSelected(true);
                talkToggleButton.setEnabled(true);
            }
        } else {
            showTalkError(channelId, eventType, totalBytes, true);
        }
    }

    /**
     * The password dialog's cancel only dismisses the dialog; the window stays in its current
     * state.
     */
    @Override
    public void cancel() {
        PlayHelper.dismissEncryptDialog(getActivityOrNull());
    }

    /**
     * Dismisses the window's dialog, stores the source's password for LCChannel sources and
     * reopens their sound, then starts a talk that startPlayback deferred.
     */
    @Override
    public void onPlayResumed(int winIndex) {
        PlayHelper.dismissEncryptDialogById(getActivityOrNull(), winIndex);
        PlaySource source = videoView.getPlaySource(winIndex);
        if (source == null) {
            return;
        }
        String pwd = ((CommandSink) source).getPassword();
        String deviceSn = ((BasePlaySource) source).getDeviceSn();
        // hasProperty reads the flag's value, so this clears a key error set by onSoundChanged.
        if (videoView.hasProperty(winIndex, "lc.player.property.VIDEO_KEY_ERROR")) {
            videoView.setBooleanProperty(winIndex, "lc.player.property.VIDEO_KEY_ERROR", false);
        }
        if (source instanceof LCChannel) {
            ProviderLocator.getDeviceProvider().saveDevicePassword(deviceSn, pwd, true);
            videoView.openSound(winIndex);
        }
        // closeSound undoes the openSound above before the deferred talk starts, matching what
        // startPlayback does in its immediate path.
        if (pendingOpen) {
            pendingOpen = false;
            videoView.closeSound();
            videoView.startTalk(winIndex, currentDevice != null && currentDevice.isMultiDevice(), MediaPlayFuncSupportUtils.isTalkSupported(currentChannel, currentDevice), pendingMute);
        }
    }

    /**
     * Returns true in every case, after closing the encryption dialog if it is visible.
     */
    @Override
    public boolean isInterceptingBack() {
        if (PlayHelper.isEncryptDialogVisible(getActivityOrNull())) {
            PlayHelper.dismissEncryptDialog(getActivityOrNull());
        }
        return true;
    }

    @Override
    public void onWarningClick(int winIndex) {
        dispatchTalkAction(actionTalkOn, winIndex);
    }

    /**
     * Any recording on the window is stopped first, then a talk deferred by startPlayback is
     * started now that audio is flowing.
     */
    @Override
    public void onAudioStarted(int winIndex) {
        if (videoView.isRecording(winIndex)) {
            videoView.stopRecord(winIndex);
        }
        if (pendingOpen) {
            pendingOpen = false;
            videoView.closeSound();
            videoView.startTalk(winIndex, currentDevice != null && currentDevice.isMultiDevice(), MediaPlayFuncSupportUtils.isTalkSupported(currentChannel, currentDevice), pendingMute);
        }
    }

    /**
     * Adds each reported talk data length to the p2pTalk flow statistics for the window.
     */
    @Override
    public void onTalkDataLength(int winIndex, int length) {
        PlayHelper.addFlowDataLength("p2pTalk", winIndex, videoView, length);
    }

    /**
     * Playback is resumed and the presenter told it is ready before the channels are added, so the
     * added channels go to a prepared video view.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resumePlayback();
        ((PlayerControl) getPlayConfig()).onPlayerReady();
        loadChannels();
    }

    /**
     * The event carries a class name; a name equal to SinglePlayActivity's is ignored, and any
     * other name ends the call with a hangup (NORMAL type only), stops audio sampling and closes
     * the screen.
     */
    @Subscribe
    public void onCallFinishEvent(StringHolder name) {
        if (!name.getValue().equals(SinglePlayActivity.class.getName())) {
            showToastResource(PlayModuleResourceIds2.callFinishedTip);
            if (MediaPlayFuncSupportUtils.TalkType.NORMAL == talkType) {
                ProviderLocator.getDoorLockProvider().sendCallAction(deviceId, hangupAction, null);
            }
            LCSDK_Talk.stopSampleAudio();
            finishActivity();
        }
    }

    /**
     * Fast double clicks are dropped before anything else; every accepted click stops ringing and
     * the close timeout.
     */
    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        stopRingtone();
        if (getHandler() != null) {
            getHandler().removeMessages(timeoutMessage);
        }
        if (resId == PlayModuleResourceIds.hangupButton) {
            if (MediaPlayFuncSupportUtils.TalkType.NORMAL == talkType) {
                ProviderLocator.getDoorLockProvider().sendCallAction(deviceId, hangupAction, null);
            }
            LCSDK_Talk.stopSampleAudio();
            finishActivity();
        } else if (resId == PlayModuleResourceIds.refuseButton) {
            // Refuse is sent whatever the talk type, while hangup is sent only for NORMAL calls.
            ProviderLocator.getDoorLockProvider().sendCallAction(deviceId, refuseAction, null);
            finishActivity();
        } else if (resId == PlayModuleResourceIds.answerButton) {
            // Answer and the talk toggle run only after RECORD_AUDIO is granted; a denial leaves
            // the screen as it is, with the timeout already removed above.
            activityRegister.checkPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, new TaskBase() {
                @Override
                public void onPermissionGranted() {
                    answerCall();
                }
            });
        } else if (resId == PlayModuleResourceIds.talkToggleButton) {
            activityRegister.checkPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, new TaskBase() {
                @Override
                public void onPermissionGranted() {
                    toggleTalk();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        PlayHelper.dismissEncryptDialog(getActivityOrNull());
        // The TalkManager session started in startPlayback is ended before the base class tears
        // down.
        TalkManager.getInstance().stopTalk();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        getHandler().removeMessages(timeoutMessage);
        stopRingtone();
        // Undoes the debug flag that createPresenter switched on.
        LCConfiguration.debugMode = false;
        super.onDestroyView();
    }

    /**
     * Stops ringing and the current page, then ends an active talk: a full reset when the selected
     * window reports opened, otherwise only closeTalk.
     */
    @Override
    public void onPause() {
        stopRingtone();
        this.videoView.stopCurPage();
        if (talkActive) {
            int winIndex = videoView.getSelectedWinID();
            if (this.videoView.isWindowOpened(winIndex)) {
                stopTalkAndReset(winIndex);
            } else {
                this.videoView.closeTalk(winIndex);
            }
        }
        DialogUtils.dismissAlertDialog(getActivityOrNull());
        super.onPause();
    }

    /**
     * A page that needs to play is replayed through the presenter as actionStop before any talk
     * restart.
     */
    @Override
    public void onResume() {
        int winIndex = videoView.getSelectedWinID();
        if (this.videoView.isCurPageNeedToPlay()) {
            dispatchTalkAction(actionStop, winIndex);
        }
        if (talkActive) {
            winIndex = this.videoView.getSelectedWinID();
            // hasProperty reads the value. It is true only once a talk opened, and the toggle
            // writes false, so after a pause only a talk that was still open is restarted.
            if (videoView.hasProperty(winIndex, "TALK_OPENED")) {
                talkToggleButton.setSelected(false);
                talkToggleButton.setEnabled(false);
                showLoading(LayoutIds.talkLoadingLayout);
                setLoadingCancelable(true);
                videoView.closeSound();
                startPlayback(false);
            }
        }
        super.onResume();
    }

    /**
     * Reports the password-entry event, then gives the window's device, channel and the entered
     * password to the presenter; nothing happens when either stored object is missing.
     */
    @Override
    public void onConfirm(int winIndex, String password) {
        ProviderLocator.getStatisticsProvider().reportEvent("common_input_password_unlock_video", "common_input_password_unlock_video");
        DHChannel channel = (DHChannel) videoView.getSerializableProperty(winIndex, "channelInfo");
        DHDevice device = (DHDevice) videoView.getSerializableProperty(winIndex, "deviceInfo");
        if (channel == null || device == null) {
            return;
        }
        ((PlayerControl) getPlayConfig()).startRecord(videoView, winIndex, device, channel, password);
    }


    @Override
    public View getRootView() {
        return super.getRootView();
    }

    /**
     * Handles the close timeout and the countdown ticks posted by the touch listener.
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case timeoutMessage: {
                if (!isFullscreen()) {
                    return;
                }
                LCVideoView videoView = this.videoView;
                // A timeout that arrives after the selected window has opened is dropped and not
                // re-armed, so the screen then stays until the user leaves.
                if (this.videoView.isWindowOpened(videoView.getSelectedWinID())) {
                    return;
                }
                finishActivity();
                break;
            }
            case countTickMessage: {
                if (!isFullscreen()) {
                    return;
                }
                // counts down 3, 2, 1 while the talk button is held
                if (countText != null && countText.isShown()) {
                    // The next tick is posted before the text changes, so no tick follows once the
                    // text is already 1. Trace from a press at t = 0: the tick at 0 ms sets 3, at
                    // 1000 ms sets 2, at 2000 ms sets 1, and the tick at 3000 ms checks the hold
                    // time.
                    if (!countText.getText().equals("1")) {
                        getHandler().sendEmptyMessageDelayed(countTickMessage, 1000);
                    }
                    if (countText.getText().equals("3")) {
                        countText.setText("2");
                    } else if (countText.getText().equals("2")) {
                        countText.setText("1");
                    } else if (countText.getText().equals("")) {
                        countText.setText("3");
                    } else if (countText.getText().equals("1")) {
                        long countEndTime = System.currentTimeMillis();
                        long duration = countEndTime - countStartTime;
                        countLayout.setVisibility(View.GONE);
                        countNumberView.stopCounting();
                        // Message delays are at least the requested 1000 ms, so a press held
                        // through all ticks normally reaches 3000 ms; a shorter measured time just
                        // hides the countdown.
                        if (duration < 3000) {
                            break;
                        }
                        // Only the latest open-door request keeps a live reply handler.
                        if (mediaHandler != null) {
                            mediaHandler.cancel();
                            mediaHandler = null;
                        }
                        // what == 1 carries a Boolean success in obj; otherwise arg1 holds an
                        // error code, where 14800 maps to the open-door failed tip and the rest go
                        // through ErrorCodeHelper.
                        mediaHandler = new ErrorHandler() {
                            @Override
                            public void processMessage(Message msg) {
                                if (!isFullscreen()) {
                                    return;
                                }
                                if (pressTalkButton != null) {
                                    pressTalkButton.setAlpha(1.0f);
                                }
                                dismissLoading();
                                if (msg.what == 1) {
                                    if ((boolean) msg.obj) {
                                        showToastResourceSafe(PlayModuleResourceIds2.openDoorSucceededTip);
                                    } else {
                                        showToastResourceSafe(PlayModuleResourceIds2.openDoorFailedTip);
                                    }
                                } else if (msg.arg1 == 14800) {
                                    showToastResourceSafe(PlayModuleResourceIds2.openDoorFailedTip);
                                } else {
                                    showToastResourceSafe(ErrorCodeHelper.getErrorStringId(msg.arg1));
                                }
                            }
                        };
                        showLoading(LayoutIds.loadingLayout);
                        setLoadingCancelable(true);
                        // The door is opened for the device last resolved in onSeekStarted.
                        ProviderLocator.getDoorLockProvider().openDoor(deviceId, mediaHandler);
                        break;
                    }
                    break;
                }
            }
        }
    }
}
