/*
 * Plays a recording stored on a device in one window of the shared video view, and keeps the
 * playback toolbar, title bar and password dialog in step with the player. onActivityCreated asks
 * the presenter to start the record and fills in the toolbar range, and durationSeconds is derived
 * there. Later player callbacks then pick the stream password, switch between time-based and
 * file-based positioning, and refresh the toolbar. Most callbacks act only on the current window,
 * so events from other windows are ignored. A broadcast receiver stops playback when the device
 * playing the record is reported offline.
 */
package com.mm.android.playmodule.playback;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.provider.ProviderLocator;

import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.command.CommandSink;
import com.lorreno.videoview.command.DevRecordCamera;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.StringIds;
import com.mm.android.playmodule.dialog.PasswordDialogFragment;
import com.mm.android.playmodule.player.PlayWindowAdapter;
import com.mm.android.playmodule.presenter.RecordPlayPresenter;
import com.mm.android.playmodule.ui.ControlMarker;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayHelper;

public class DevRecordPlayFragment extends RecordPlaybackFragment {
    /**
     * Length of the record in whole seconds, from (end - start) / 1000 in onActivityCreated; it
     * stays 0 until a record is set, and the seek and clamp logic measure the last three seconds
     * from it.
     */
    private int durationSeconds;

    private void startPlayback(int winId, int time) {
        RecordInfo info = recordInfo;
        // With no record the serial is empty, so the TCM ability check gets "" instead of a null.
        String sn = info != null ? info.getDeviceSnCode() : "";
        PlayHelper.showVideoEncryptDialogWithOffset(getActivityOrNull(), this, winId,
                PlayHelper.hasTcmAbility(sn), false, time);
    }

    private int clampToEnd(int progress) {
        int duration = durationSeconds;
        // Keeps a seek at least three seconds before the end; with durationSeconds 60, progress 58
        // becomes 57 while 50 stays 50.
        return progress >= duration - 3 ? duration - 3 : progress;
    }

    @Override
    public void onPlayRetry(int winId) {
        playRecordWindow(winId);
    }

    @Override
    public void onErrorCodeReported(int winId, String msg, int statusCode) {
        if (winId != getCurrentWinId()) {
            return;
        }
        // Closes only the password dialog tied to this window when the player reports an error.
        PlayHelper.dismissEncryptDialogById(getActivityOrNull(), winId);
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        getTitleBar().setTitleRight2(DrawableIds.titleRight2);
        getTitleBar().setTitleItemVisible(false, 3);
        playbackToolBar.setButtonEnabled(false, "download");
    }

    @Override
    public void onProgressPreview(ControlMarker marker, int progress) {
        // The source is cast straight to DevRecordCamera, so this fragment expects every window to
        // hold a device-record source.
        DevRecordCamera currentCamera = (DevRecordCamera) videoView.getPlaySource(getCurrentWinId());
        if (currentCamera != null) {
            // An empty file name means time-based playback, so the position becomes an absolute
            // time in milliseconds: progress 30 gives record start + 30000. A file-based source
            // keeps a seconds offset instead.
            if (TextUtils.isEmpty(currentCamera.getFileName())) {
                currentCamera.setStartTime(recordInfo.getStartTime() + (progress * 1000));
            } else {
                currentCamera.setOffsetTime(progress);
            }
        }
    }

    @Override
    protected void showCorridorRecord() {
        ProviderLocator.getStatisticsProvider().onEvent("C04_playBack_record", "C04_playBack_record");
        super.showCorridorRecord();
    }

    @Override
    public void onSoundChanged(int winId, boolean changed) {
        // Playback is blocked first and the window is paused at the end, so nothing plays again
        // until a password is confirmed.
        videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", false);
        PlaySource currentCamera = videoView.getPlaySource(winId);
        PasswordDialogFragment passwordDialog = PlayHelper.getEncryptDialog(getActivityOrNull());
        // If the password dialog is already open, its error message is shown there and no new
        // dialog is opened.
        if (passwordDialog != null && passwordDialog.isVisible()) {
            passwordDialog.showError(StringIds.passwordError);
        } else {
            // The source is cast to CommandSink to read the password it last used; an empty one
            // opens the record menu instead of the password prompt.
            if (TextUtils.isEmpty(((CommandSink) currentCamera).getPassword())) {
                showRecordMenu(winId);
            } else {
                startPlayback(winId, StringIds.passwordError);
            }
        }
        ((PlayWindowAdapter) playController).pausePlayback(getCurrentWinId());
    }

    @Override
    protected void captureSnapshot() {
        ProviderLocator.getStatisticsProvider().onEvent("A06_realPlay_snapshot", "A06_realPlay_snapshot");
        super.captureSnapshot();
    }

    @Override
    public void onSeekStarted(int winId) {
        // Runs only when a record exists; it prepares encryption and password for the source, then
        // readies the toolbar and leaves the window paused.
        if (hasRecord()) {
            DHDevice deviceInfo = null;
            DHChannel channelInfo = null;
            if (recordInfo != null) {
                PlaySource currentCamera = videoView.getPlaySource(getCurrentWinId());
                if (currentCamera != null) {
                    // Encryption is assumed on until the channel is found in the cache and says
                    // otherwise; a missing channel or an exception keeps it on.
                    boolean isEncrypt = true;
                    try {
                        channelInfo = ProviderLocator.getDeviceCacheManager().getChannel(
                                recordInfo.getDeviceSnCode(), recordInfo.getChannelIndex());
                        if (channelInfo != null) {
                            isEncrypt = true;
                            deviceInfo = ProviderLocator.getDeviceCacheManager().getDevice(channelInfo.getDeviceId());
                            videoView.setSerializableProperty(getCurrentWinId(), "deviceInfo", deviceInfo);
                            isEncrypt = channelInfo.isStreamEncrypt();
                        } else {
                            isEncrypt = true;
                        }
                        if (currentCamera instanceof DevRecordCamera) {
                            DevRecordCamera devRecordCamera = (DevRecordCamera) currentCamera;
                            // For records the device plays by time, the file name is cleared so
                            // later seeks move the start time rather than a file offset.
                            if (MediaPlayFuncSupportUtils.isPlayByTime(deviceInfo, recordInfo.getType())) {
                                devRecordCamera.setFileName("");
                            }
                        }
                    } catch(Exception  e) {
                        e.printStackTrace();
                    }
                    ((CommandSink) currentCamera).setEncrypt(isEncrypt);
                    String password = "";
                    if (isEncrypt) {
                        // The stream password depends on the device's encryption mode
                        if (deviceInfo != null) {
                            // Encrypt mode 1 uses the password saved for this serial, with empty
                            // or null turned into ""; mode 0 uses the device serial itself; any
                            // other mode, or no device, leaves "".
                            if (deviceInfo.getEncryptModeIntValue()
                                    == 1) {
                                password = ProviderLocator.getDeviceProvider().getDevicePassword(
                                        recordInfo.getDeviceSnCode());
                                if (TextUtils.isEmpty(password)) {
                                    password = "";
                                }
                            } else if (deviceInfo
                                    .getEncryptModeIntValue() == 0) {
                                password = recordInfo.getDeviceSnCode();
                            }
                        }
                    } else {
                        // An unencrypted stream is marked playable right away, since no password
                        // step will follow.
                        videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", true);
                    }
                    videoView.clearProperty(winId, password);
                }
                playbackToolBar.setAbsoluteStartTime(recordInfo.getStartTime());
                playbackToolBar.setAbsoluteEndTime(recordInfo.getEndTime());
            }
            if (channelInfo != null) {
                // The channel name is known only if the cache lookup succeeded, so the title is
                // left unchanged otherwise.
                getTitleBar().setTitleTextCenter(channelInfo.getChannelName());
            }
            playbackToolBar.setButtonEnabled(true, "record");
            playbackToolBar.setButtonEnabled(true, "sound");
            playbackToolBar.setButtonEnabled(true, "play");
            ((PlayWindowAdapter) playController).setProgress(winId, DrawableIds.defaultProgress);
            ((PlayWindowAdapter) playController).pausePlayback(getCurrentWinId());
        }
    }

    @Override
    public void cancel() {
        PlayHelper.dismissEncryptDialog(getActivityOrNull());
    }

    @Override
    public void onPlayResumed(int winId) {
        super.onPlayResumed(winId);
        if (hasRecord()) {
            // Once playback resumes the password in use worked, so it is saved for this serial and
            // the password dialog for the window is closed.
            String devSN = recordInfo.getDeviceSnCode();
            DevRecordCamera currentCamera = (DevRecordCamera) videoView.getPlaySource(winId);
            if (currentCamera != null) {
                String pwd = currentCamera.getPassword();
                ProviderLocator.getDeviceProvider().saveDevicePassword(devSN, pwd,
                        true);
            }
            PlayHelper.dismissEncryptDialogById(getActivityOrNull(), winId);
        }
    }

    @Override
    protected IntentFilter getReceiverFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("DEVICE_LIST_CHANGED");
        return filter;
    }

    @Override
    protected void onDynamicReceive(Context context, Intent intent) {
        // The message type is compared case-insensitively to the offline name, and only while the
        // current window is playing or paused.
        if ("DEVICE_LIST_CHANGED".equals(intent.getAction()) && intent.getExtras() != null) {
            if (UniAlarmMessageType.offline.name().equalsIgnoreCase(intent.getExtras().getString("msg_type"))) {
                UniAlarmMessageType msgType = UniAlarmMessageType.offline;
                if (msgType.name().equalsIgnoreCase(intent.getExtras().getString("msg_type"))) {
                    String snCode = intent.getStringExtra("sncode");
                    if (videoView.getPlayState(getCurrentWinId()) == PlayState.PLAYING || videoView.getPlayState(getCurrentWinId()) == PlayState.PAUSE) {
                        RecordInfo recordInfo = this.recordInfo;
                        // Only the device whose serial matches the playing record is affected; its
                        // window is stopped and an error code 0 with no message is passed to the
                        // controller.
                        if (recordInfo != null && snCode.equals(recordInfo.getDeviceSnCode())) {
                            videoView.stop(getCurrentWinId());
                            playController.onErrorCodeReported(getCurrentWinId(), null, 0);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAudioStarted(int winId) {
        if (winId != getCurrentWinId()) {
            return;
        }
        // A running local recording is stopped before the toolbar switches to its playing state.
        if (videoView.isRecording(winId)) {
            videoView.stopRecord(winId);
        }
        playbackToolBar.refreshPlayingState();
        playbackToolBar.setRecordProgressBarTouchable(true);
    }

    @Override
    public void onBufferingEnded(int winId) {
        if (winId != getCurrentWinId()) {
            return;
        }
        playbackToolBar.refreshStoppedState();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ProviderLocator.getStatisticsProvider().onEvent("C09_PlayBack", "C09_PlayBack");
        if (recordInfo != null) {
            ((RecordPlayPresenter) getPlayConfig()).playDeviceRecord(videoView, recordInfo);
            playbackToolBar.setAbsoluteStartTime(recordInfo.getStartTime());
            playbackToolBar.setAbsoluteEndTime(recordInfo.getEndTime());
            // Record times are in milliseconds, so a record from 0 to 90000 gives durationSeconds
            // 90.
            durationSeconds = (int) ((recordInfo.getEndTime() - recordInfo.getStartTime()) / 1000);
        }
    }

    @Override
    public void onPlayFinished(int winId) {
        if (winId != getCurrentWinId()) {
            return;
        }
        DevRecordCamera currentCamera = (DevRecordCamera) videoView.getPlaySource(getCurrentWinId());
        if (currentCamera != null && recordInfo != null) {
            // Resetting both start time and offset makes the next play begin at the start of the
            // record.
            currentCamera.setStartTime(recordInfo.getStartTime());
            currentCamera.setOffsetTime(0);
        }
        playbackToolBar.refreshFinishedState();
    }

    @Override
    public void onPlayerTime(int winId, long time) {
        playbackToolBar.setCurrentTime(time);
    }

    @Override
    public void onConfirm(int winId, String pwd) {
        // The confirmed password is handed to the window, playback is allowed again and then
        // started.
        super.onConfirm(winId, pwd);
        videoView.clearProperty(winId, pwd);
        videoView.setBooleanProperty(winId, "lc.player.property.CAN_PLAY", true);
        videoView.play(winId);
    }

    @Override
    public void onStreamClosed(int winId) {
        if (winId != getCurrentWinId()) {
            return;
        }
        playbackToolBar.setButtonSelected(videoView.isSoundOpened(winId), "sound");
    }

    @Override
    public void onButtonClick(View v, String tag) {
        if (TextUtils.equals(tag, "play")) {
            // The play tag toggles playback here before the base class handles the click as well.
            togglePlayPause();
        }
        super.onButtonClick(v, tag);
    }

    @Override
    public void onSeekProgress(ControlMarker marker, int progress) {
        int winId = getCurrentWinId();
        PlayState playState = videoView.getPlayState(winId);
        DevRecordCamera currentCamera = (DevRecordCamera) videoView.getPlaySource(winId);
        if (currentCamera == null) {
            return;
        }

        // Only a playing or paused window can seek in place; a seek to 0 becomes 1, and positions
        // in the last three seconds are clamped by clampToEnd.
        if (playState != null && playState != PlayState.STOPPED && playState != PlayState.FINISHED) {
            if (playState == PlayState.PAUSE || playState == PlayState.PLAYING) {
                // The seek targets the current window and passes the clamped position.
                videoView.seek(winId, progress == 0 ? 1 : clampToEnd(progress));
            }
        } else {
            // Near the end of the record, step back three seconds before replaying
            if (progress >= durationSeconds - 3) {
                if (!TextUtils.isEmpty(currentCamera.getFileName())) {
                    // A file-based source moves its offset back 3 seconds, and a time-based one
                    // moves its start back 3000 milliseconds, so the replay does not begin at the
                    // very end.
                    currentCamera.setOffsetTime(currentCamera.getOffsetTime() - 3);
                } else {
                    currentCamera.setStartTime(currentCamera.getStartTime() - 3000);
                }
            }
            playRecordWindow(winId);
        }
    }

    @Override
    public void onWindowReleased(int index) {
        // A released window gets the same stopped-state toolbar refresh as the end of buffering.
        onBufferingEnded(index);
    }
}
