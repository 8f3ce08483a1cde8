/*
 * Controls a camera's siren and light from a live-view screen. Siren start/stop and light on/off
 * requests go through the provider layer, and the replies and push events are mirrored into a
 * control bar and into overlay icons. Each request registers an ErrorHandler whose reply is
 * dropped if the host is invalid or a different video window is now selected. Polling sends a
 * status query whose reply seeds sirenCountTime. countDownHandler then ticks it down through
 * messages 12289 and 12290 until it ends or is cancelled. The constructor and bindViews must run
 * before anything else, and destroy() must run last.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.provider.ProviderLocator;
import app.resource.ErrorCodeHelper;
import app.resource.task.TaskExecutor2;

import com.lorreno.videoview.LCVideoView;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.progress.ProgressListener;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.PlaybackResIds;
import com.mm.android.playmodule.PlayModuleResourceIds2;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.handler.ActivityHandler;
import com.mm.android.playmodule.player2.VideoContainer;
import com.mm.android.playmodule.ui.VideoControlBar;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

public class SirenLightController {

    /**
     * Supplies the activity, fullscreen state and status output; a null host makes every reply
     * handler return early.
     */
    private VideoContainer host;
    /**
     * Shows the loading state through onProgress and hides it through onComplete.
     */
    private ProgressListener playbackControl;
    private LCVideoView videoView;
    private ScrollView scrollView;
    private VideoControlBar controlBar;
    private ImageView sirenIcon;
    private TextView countDownText;
    private ImageView lightIcon;
    private ImageView expandIcon;
    private ImageView extraIcon;

    /**
     * Remaining siren seconds shown in the UI; set to -1 when the countdown ends, so showIcons
     * never shows a stale positive value.
     */
    private int sirenCountTime = 0;
    /**
     * Carries the countdown chain; each tick posts the next message, so removing its messages
     * stops the countdown.
     */
    private Handler countDownHandler;
    private ErrorHandler sirenCallback;
    private ErrorHandler lightCallback;
    /**
     * Owns the pending querySirenTask as well as the status-query reply, so cancelPolling can
     * remove the task from it.
     */
    private ErrorHandler queryCallback;

    /**
     * Created by queryDeviceMode before a light request is sent; the light reply handler waits
     * until it reaches zero.
     */
    private CountDownLatch countDownLatch;
    /**
     * Light work mode per device id, written by the background mode query and read by the light
     * reply; the synchronized wrapper puts both accesses behind one lock.
     */
    private Map<String, String> modeByDevice;

    public SirenLightController(VideoContainer host, ProgressListener playbackControl, LCVideoView videoView) {
        this.host = host;
        this.playbackControl = playbackControl;
        this.videoView = videoView;
        modeByDevice = Collections.synchronizedMap(new HashMap<String, String>());
        // Needs a non-null host here, because the handler is built from host.getActivity().
        initCountDownHandler();
    }

    /**
     * Must be called before any UI method, because every one of them dereferences these views
     * without a null check (only handlePushEvent and updateSirenStatus check a few).
     */
    public void bindViews(ScrollView scrollView, VideoControlBar controlBar, ImageView sirenIcon, TextView countDownSirenTv, ImageView whiteLightIcon, ImageView expandWhiteLightIcon, ImageView musicIcon) {
        this.scrollView = scrollView;
        this.controlBar = controlBar;
        this.sirenIcon = sirenIcon;
        this.countDownText = countDownSirenTv;
        this.lightIcon = whiteLightIcon;
        this.expandIcon = expandWhiteLightIcon;
        this.extraIcon = musicIcon;
    }

    /**
     * Stops the countdown, drops pending siren and light replies and the query callback, then
     * nulls every reference; the controller must not be used afterwards.
     */
    public void destroy() {
        if (countDownHandler != null) {
            countDownHandler.removeCallbacksAndMessages(null);
            countDownHandler = null;
        }

        if (sirenCallback != null) {
            sirenCallback.cancel();
            sirenCallback = null;
        }

        if (lightCallback != null) {
            lightCallback.cancel();
            lightCallback = null;
        }

        // countDownHandler is already null here, so this call only removes the query task and
        // cancels queryCallback.
        cancelPolling(true);
        release();
    }

    /**
     * The expand icon's selected state decides whether the overlay icons show; updateVisibility
     * reads the same flag.
     */
    public void toggleExpand() {
        if (expandIcon.isSelected()) {
            expandIcon.setSelected(false);
            hideIcons();
        } else {
            expandIcon.setSelected(true);
            showIcons();
        }
    }

    /**
     * Turns the light on or off, prefixing the result toast with the device's light work mode when
     * one is known.
     */
    public void turnLight(final boolean on) {
        // Captured so the reply is ignored if the user switched windows meanwhile.
        final int winId = videoView.getSelectedWinID();
        showTip(winId);
        // Cancelling the previous callback means only the latest request's reply updates the UI.
        if (lightCallback != null) {
            lightCallback.cancel();
            lightCallback = null;
        }
        lightCallback = new ErrorHandler() {
            @Override
            public void processMessage(Message message) {
                // wait for the light mode query started by queryDeviceMode()
                if (countDownLatch != null && countDownLatch.getCount() > 0 && message.arg2 < 100) {
                    // Waits at most 10 seconds for the light-mode query, so the reply can carry
                    // the mode prefix. The main looper is not blocked: the reply is handled again
                    // every 100 ms (arg2 counts the tries) until the query counts the latch down
                    // or the wait times out.
                    Message retry = Message.obtain(message);
                    retry.arg2++;
                    sendMessageDelayed(retry, 100);
                    return;
                }
                try {
                    hideLoading();
                    if (isHostInvalid() || videoView == null || videoView.getSelectedWinID() != winId) {
                        return;
                    }
                    DHDevice currentDevice = getDevice();
                    if (currentDevice == null) {
                        return;
                    }
                    // Example: a cached mode "dusk to dawn" becomes the prefix "dusk to dawn ", so
                    // the toast reads "dusk to dawn " followed by the success text; "manual" or no
                    // cached mode gives no prefix.
                    String tempMode = modeByDevice.get(currentDevice.getDeviceId());
                    String msgHead = TextUtils.isEmpty(tempMode) ? "" : tempMode;
                    if (!TextUtils.isEmpty(msgHead) && !msgHead.equals("manual")) {
                        msgHead += " ";
                    } else {
                        msgHead = "";
                    }
                    // what == 1 carries a boolean result in obj; only true updates the selection,
                    // and false only shows the failure text.
                    if (message.what == 1) {
                        boolean flag = (boolean) message.obj;
                        if (flag) {
                            controlBar.setControlSelected(on, "control_btn_light_white");
                            lightIcon.setSelected(on);
                            notifyStatus(on ? (msgHead + getString4(R.string.dps_alarm_light_on_success)) : (msgHead + getString4(R.string.dps_alarm_light_off_success)));
                        } else {
                            notifyStatus(on ? (msgHead + getString4(R.string.common_operate_faild)) : (msgHead + getString4(R.string.common_operator_failed)));
                        }
                    } else {
                        int errorCode = message.arg1;
                        // Error code 12 gets its own tip from ErrorCodeHelper; every other code
                        // falls back to the generic failure text.
                        if (errorCode == 12) {
                            notifyStatusRes(ErrorCodeHelper.getErrorTipRes(errorCode));
                        } else {
                            notifyStatus(on ? (msgHead + getString4(R.string.common_operate_faild)) : (msgHead + getString4(R.string.common_operator_failed)));
                        }
                    }
                } finally {
                    // Clears the latch whether the wait ended normally or timed out, so a later
                    // reply for a camera without a search light never waits on a stale latch.
                    countDownLatch = null;
                }
            }
        };
        DHChannel dhChannel = getChannel();
        if (dhChannel == null) {
            hideLoading();
            return;
        }
        // Runs before the request is sent, so countDownLatch already exists when the reply arrives
        // and the handler knows to wait for the mode.
        queryDeviceMode();
        // The ability name is searchLight when the channel and device support it, and whiteLight
        // otherwise.
        ProviderLocator.getDeviceProvider().setAbilitySwitch(dhChannel.getDeviceId(), "", MediaPlayFuncSupportUtils.isSupportSearchLight(dhChannel, getDevice()) ? DHDevice.AbilitysSwitch.searchLight.name() : DHDevice.AbilitysSwitch.whiteLight.name(), on, lightCallback);
    }

    /**
     * Turning the siren on first asks for confirmation in a dialog, and only the confirm button
     * sends the request; turning it off sends the request at once.
     */
    public void confirmSiren(boolean on) {
        if (isHostInvalid()) {
            return;
        }
        if (on) {
            MessageDialog.Builder builder = new MessageDialog.Builder(host.getActivity());
            builder.setTitle5(R.string.view_deviceset_alarm_siren).setMessage(R.string.device_siren_tip).setLeftButton(R.string.common_cancel, null).setRightButton(R.string.common_confirm, new MessageDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(MessageDialog dialog, int index, boolean isCheck) {
                    controlSiren(true);
                    dialog.dismiss();
                }
            });
            MessageDialog sirenTipDialog = builder.build();
            sirenTipDialog.setCancelableOnTouchOutside(false);
            sirenTipDialog.show(host.getActivity().getSupportFragmentManager(), "SirenTipDialog");
        } else {
            controlSiren(false);
        }
    }

    /**
     * Starts or stops the siren and, on success, starts or ends the local countdown.
     */
    public void controlSiren(final boolean on) {
        final int winId = videoView.getSelectedWinID();
        showTip(winId);
        if (sirenCallback != null) {
            sirenCallback.cancel();
            sirenCallback = null;
        }
        sirenCallback = new ErrorHandler() {
            @Override
            public void processMessage(Message message) {
                hideLoading();
                if (isHostInvalid() || videoView == null || videoView.getSelectedWinID() != winId) {
                    return;
                }
                // A successful start carries a SoundCameraStatusInfo whose countdown seeds
                // setCountTime; a successful stop posts the end message instead.
                if (message.what == 1) {
                    if (on) {
                        SoundCameraStatusInfo info = (SoundCameraStatusInfo) message.obj;
                        if (info != null) {
                            Logger2.debug("32752 sound camera", "startSiren WinId->: " + winId + " || info from Server -> " + info.toString());
                            // Elapsed milliseconds since the client time echoed by the server are
                            // cast to int, then halved in whole seconds. Example: 4000 ms gives 4
                            // / 2 = 2, so a countdown of 30 becomes 28.
                            int consumeTime = (int) (System.currentTimeMillis() - info.getClientLocalTime()) / 1000 / 2;
                            Logger2.debug("32752 sound camera", "System.currentTimeMillis -> " + System.currentTimeMillis() + "  client time from server to mS -> " + info.getClientLocalTime() + " || consume time -> " + consumeTime);
                            setCountTime(info.getCountDownTime() - consumeTime);
                        }
                    } else {
                        Logger2.debug("32752 sound camera", "mSirenHandler send SIREN_COUNT_DOWN_END");
                        PlayHelper.postDelayedMessage1s(countDownHandler, 12290);
                    }
                } else {
                    int errorCode = message.arg1;
                    // Codes 23030 and 12 get specific tips; any other failure shows a generic
                    // message chosen by direction.
                    if (errorCode == 23030 || errorCode == 12) {
                        notifyStatusRes(ErrorCodeHelper.getErrorTipRes(errorCode));
                    } else {
                        notifyStatusRes((on ? R.string.common_operate_faild : R.string.common_operator_failed));
                    }
                }
            }
        };
        DHChannel dhChannel = getChannel();
        if (dhChannel != null) {
            Logger2.debug("32752 sound camera", on ? "post StartSiren" : "post StopSiren");
            if (on) {
                ProviderLocator.getChannelProvider().startSiren(dhChannel.getUuid(), DateUtils.getCurrentTime("%04d%02d%02dT%02d%02d%02d"), sirenCallback);
            } else {
                ProviderLocator.getChannelProvider().stopSiren(dhChannel.getUuid(), sirenCallback);
            }
        } else {
            // With no channel selected, nothing is sent; the loading state and the countdown are
            // reset locally instead.
            hideLoading();
            onCountDownEnd();
        }
    }

    /**
     * Refreshes which siren and light controls are shown and enabled, then starts a status query
     * when the camera supports either feature and is online.
     */
    public void pollSirenStatus(boolean isFromPush) {
        DHChannel currentDhChannel = getChannel();
        DHDevice currentDhDevice = getDevice();
        boolean isSearchLightCamera = MediaPlayFuncSupportUtils.isSupportLight(currentDhChannel, currentDhDevice);
        boolean isSoundCamera = MediaPlayFuncSupportUtils.isSupportSiren(currentDhChannel, currentDhDevice);
        boolean online = currentDhChannel != null && currentDhChannel.isOnline();
        boolean playClosed = videoView.hasProperty(videoView.getSelectedWinID(), "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE");
        boolean enable = MediaPlayFuncSupportUtils.hasFunction(currentDhChannel, DHDevice.Function.configure);
        // Controls are enabled only when the channel is online, the selected window lacks the
        // camera-closed property and the channel has the configure function.
        boolean isClear = online && !playClosed && enable;
        setViewsVisibleEnabled(isSearchLightCamera, isClear, controlBar.findButton("control_btn_light_white"), lightIcon);
        setViewsVisibleEnabled(isSoundCamera, isClear, controlBar.findButton("control_btn_sound_alarm"), controlBar.findButton("control_btn_down_siren"), sirenIcon, countDownText);

        // A poll not triggered by push resets the countdown and the light selection first. A
        // sirenOn push skips this, so the running countdown stays until the query reply replaces
        // it.
        if (!isFromPush) {
            Logger2.debug("32752 sound camera", "gotoPollingQuerySirenTask not from push invoke onSirenCountDownEnd");
            onCountDownEnd();
            controlBar.setControlSelected(false, "control_btn_light_white");
            lightIcon.setSelected(false);
        }

        if ((isSoundCamera || isSearchLightCamera) && online) {
            Logger2.debug("32752 sound camera", "isSoundLightCamera && isOnline -> pollingQuerySirenTask : isFromPush->" + isFromPush);
            // Both alpha values come from getDimension on resource ids and are used only when the
            // controls are not enabled.
            float layoutAlpha = controlBar.getResources().getDimension(PlaybackResIds.playerLayoutResId);
            float alpha = controlBar.getResources().getDimension(PlaybackResIds.playerBarResId);
            controlBar.setControlAlpha((isClear ? 1.0f : layoutAlpha), "control_btn_down_siren");
            controlBar.setControlSelected(false, "control_btn_light_white");
            countDownText.setAlpha(isClear ? 1.0f : alpha);
            pollQuerySiren();
        }
    }

    /**
     * Acts only on push events for the device of the selected channel, and only once the views are
     * bound.
     */
    public void handlePushEvent(String msgType, String deviceId) {
        if (expandIcon == null || controlBar == null || sirenIcon == null || lightIcon == null) {
            return;
        }

        DHChannel currentDhChannel = getChannel();
        if (currentDhChannel == null) {
            return;
        }
        String currentDeviceId = currentDhChannel.getDeviceId();

        Logger2.debug("32752 sound camera", "handle current sound camera push event : deviceSn == deviceId -> " + currentDeviceId.equals(deviceId));
        if (!currentDeviceId.equals(deviceId)) {
            return;
        }

        if (UniAlarmMessageType.sirenOn.name().equals(msgType)) {
            // Re-polls rather than trusting the push, so the countdown comes from the server's
            // remaining time.
            pollSirenStatus(true);
        } else if (UniAlarmMessageType.sirenOff.name().equals(msgType)) {
            Logger2.debug("32752 sound camera", "handleSoundCameraPushEvent recv stop and send SIREN_COUNT_DOWN_END");
            PlayHelper.postDelayedMessage1s(countDownHandler, 12290);
        } else if (UniAlarmMessageType.whiteLightOn.name().equals(msgType) || UniAlarmMessageType.searchLightOn.name().equals(msgType)) {
            controlBar.setControlSelected(true, "control_btn_light_white");
            lightIcon.setSelected(true);
        } else if (UniAlarmMessageType.whiteLightOff.name().equals(msgType) || UniAlarmMessageType.searchLightOff.name().equals(msgType)) {
            controlBar.setControlSelected(false, "control_btn_light_white");
            lightIcon.setSelected(false);
        }
    }

    /**
     * Shows the expand icon and then shows or hides the other overlay icons from its selected
     * state; the countdown text also needs the siren icon to be selected.
     */
    public void updateVisibility() {
        expandIcon.setVisibility(View.VISIBLE);

        if (expandIcon.isSelected()) {
            extraIcon.setVisibility(View.VISIBLE);
            lightIcon.setVisibility(View.VISIBLE);
            sirenIcon.setVisibility(View.VISIBLE);
            countDownText.setVisibility(sirenIcon.isSelected() ? View.VISIBLE : View.GONE);
        } else {
            extraIcon.setVisibility(View.GONE);
            lightIcon.setVisibility(View.GONE);
            sirenIcon.setVisibility(View.GONE);
            countDownText.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike hideIcons, also hides the expand icon itself.
     */
    public void hideAll() {
        expandIcon.setVisibility(View.GONE);
        extraIcon.setVisibility(View.GONE);
        lightIcon.setVisibility(View.GONE);
        sirenIcon.setVisibility(View.GONE);
        countDownText.setVisibility(View.GONE);
    }

    /**
     * Copies the control bar's siren and light selection into the overlay icons, so both views
     * agree after expanding.
     */
    public void showIcons() {
        sirenIcon.setVisibility(View.VISIBLE);
        lightIcon.setVisibility(View.VISIBLE);
        boolean selected = controlBar.isControlSelected("control_btn_sound_alarm");
        sirenIcon.setSelected(selected);
        countDownText.setVisibility(selected ? View.VISIBLE : View.GONE);
        countDownText.setText(selected ? (sirenCountTime + "") : "");
        lightIcon.setSelected(controlBar.isControlSelected("control_btn_light_white"));
        extraIcon.setVisibility(View.VISIBLE);
    }

    private void hideIcons() {
        lightIcon.setVisibility(View.GONE);
        sirenIcon.setVisibility(View.GONE);
        countDownText.setVisibility(View.GONE);
        extraIcon.setVisibility(View.GONE);
    }

    /**
     * Sends one siren status query for the selected channel, with the current time as the client
     * timestamp; the reply goes to whatever queryCallback holds when the task runs.
     */
    private final Runnable querySirenTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (videoView == null) {
                    return;
                }
                DHChannel currentDhChannel = getChannel();
                if (currentDhChannel != null) {
                    Logger2.debug("32752", "send query siren request -> WinId: " + videoView.getSelectedWinID() + " deviceId -> " + currentDhChannel.getDeviceId());
                    ProviderLocator.getChannelProvider().querySirenStatus(currentDhChannel.getUuid(), DateUtils.getCurrentTime("%04d%02d%02dT%02d%02d%02d"), queryCallback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * cancelPolling(false) clears any queued task and countdown messages but keeps the old
     * callback object. The new callback then replaces it, and the task is posted onto it.
     */
    private void pollQuerySiren() {
        cancelPolling(false);
        final int winId = videoView.getSelectedWinID();
        queryCallback = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                // Replies for a window other than the one selected at poll time are dropped.
                if (isHostInvalid() || videoView == null || (winId != videoView.getSelectedWinID())) {
                    return;
                }
                DHChannel currentDhChannel = getChannel();
                if (currentDhChannel == null) {
                    return;
                }
                String deviceId = getChannel().getDeviceId();
                if (isHostInvalid() || videoView == null) {
                    return;
                }
                if (msg.what == 1) {
                    SoundCameraStatusInfo info = (SoundCameraStatusInfo) msg.obj;
                    // A reply for another device is ignored, which guards against a selection
                    // change between the query and the reply.
                    if (!info.getDeviceId().equals(deviceId)) {
                        Logger2.debug("32752 sound camera", "querySiren deviceId different");
                        return;
                    }
                    Logger2.debug("32752 sound camera", "querySiren WinId->: " + winId + " deviceId -> " + deviceId + (info.toString()));
                    updateSirenStatus(info);
                }
            }
        };
        queryCallback.post(querySirenTask);
    }

    /**
     * Applies a status query result: it syncs the light selection, recomputes the remaining siren
     * time, clears an ended siren and restarts the countdown if time remains.
     */
    private void updateSirenStatus(SoundCameraStatusInfo info) {
        if (expandIcon == null || controlBar == null || sirenIcon == null || lightIcon == null) {
            return;
        }
        boolean lightStatus = false;
        // Search-light cameras report the search light flag; all others report the white light
        // flag.
        if (isSearchLightCamera()) {
            lightStatus = info.isSearchLightOn();
        } else {
            lightStatus = info.isWhiteLightOn();
        }
        if (controlBar.isControlSelected("control_btn_light_white") != lightStatus) {
            controlBar.setControlSelected(lightStatus, "control_btn_light_white");
            lightIcon.setSelected(lightStatus);
        }

        // Same estimate as in controlSiren. Example: countDownTime 30 and 6000 ms elapsed give 30
        // - 3 = 27 seconds.
        int consumeTime = (int) (System.currentTimeMillis() - info.getClientLocalTime()) / 1000 / 2;
        Logger2.debug("32752 sound camera", "System.currentTimeMillis -> " + System.currentTimeMillis() + " || client time from server to mS -> " + info.getClientLocalTime() + " || consume time -> " + consumeTime);
        sirenCountTime = info.getCountDownTime() - consumeTime;
        Logger2.debug("32752 sound camera", "handlePollingQueryResult mSirenCountTime -> " + sirenCountTime);

        // A server countdown of -1 also makes sirenCountTime negative, so this clears the siren UI
        // and the block below is skipped.
        if (controlBar.isControlSelected("control_btn_sound_alarm") && info.getCountDownTime() == -1) {
            controlBar.setControlSelected(false, "control_btn_sound_alarm");
            controlBar.setControlVisibility(View.GONE, "control_btn_down_siren");
            sirenIcon.setSelected(false);
            countDownText.setVisibility(View.GONE);
        }

        if (sirenCountTime > 0) {
            boolean isSoundCamera = MediaPlayFuncSupportUtils.isSupportSiren(getChannel(), getDevice());
            controlBar.setControlSelected(true, "control_btn_sound_alarm");
            controlBar.setControlText(sirenCountTime + "", "control_btn_down_siren");
            controlBar.setControlVisibility(View.VISIBLE, "control_btn_down_siren");
            sirenIcon.setSelected(true);
            countDownText.setText(isSoundCamera ? (sirenCountTime + "") : "");
            countDownText.setVisibility(View.VISIBLE);
            Logger2.debug("32752 sound camera", "handlePollingQueryResult send MediaPlayCommonUtils.SIREN_COUNT_DOWN");
            PlayHelper.postDelayedMessage1s(countDownHandler, 12289);
        }
    }

    /**
     * Safe to call after release, because it returns once playbackControl is null.
     */
    public void hideLoading() {
        if (playbackControl == null) {
            return;
        }
        playbackControl.onComplete();
    }

    /**
     * Non-positive times are stored but start no countdown and leave the UI as it is.
     */
    private void setCountTime(int time) {
        sirenCountTime = time;
        if (sirenCountTime <= 0) {
            return;
        }
        refreshSirenUi();
        Logger2.debug("32752 sound camera", "updateSirenCountDownTime send MediaPlayCommonUtils.SIREN_COUNT_DOWN");
        PlayHelper.postDelayedMessage1s(countDownHandler, 12289);
    }

    /**
     * Each tick lowers the count by one and either posts the next tick or, at zero or below, the
     * end message. Example: from 2 it goes to 1 and ticks again, then to 0 and ends.
     */
    private void onCountDownTick() {
        --sirenCountTime;
        Logger2.debug("32752 sound camera", "countTime->" + sirenCountTime);
        if (sirenCountTime <= 0) {
            Logger2.debug("32752 sound camera", "onSirenCountDown send SIREN_COUNT_DOWN_END");
            PlayHelper.postDelayedMessage1s(countDownHandler, 12290);
        } else {
            refreshSirenUi();
            Logger2.debug("32752 sound camera", "onSirenCountDown -> MediaPlayCommonUtils.SIREN_COUNT_DOWN");
            PlayHelper.postDelayedMessage1s(countDownHandler, 12289);
        }
    }

    /**
     * Landscape updates the overlay siren icon and text. Portrait updates the control bar's siren
     * button and countdown label.
     */
    private void refreshSirenUi() {
        if (videoView == null) {
            return;
        }
        int windId = videoView.getSelectedWinID();
        int state = videoView.getIntProperty(windId, "MEDIA_CONTROLLER_STATE");
        int orientation = videoView.getResources().getConfiguration().orientation;
        boolean isLand = orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLand) {
            boolean isSoundCamera = MediaPlayFuncSupportUtils.isSupportSiren(getChannel(), getDevice());
            sirenIcon.setSelected(true);
            countDownText.setText(isSoundCamera ? (sirenCountTime + "") : "");
            // The text is hidden when the icons are collapsed or the window's
            // MEDIA_CONTROLLER_STATE is 1.
            countDownText.setVisibility((!expandIcon.isSelected() || state == 1) ? View.GONE : View.VISIBLE);
        } else {
            controlBar.setControlSelected(true, "control_btn_sound_alarm");
            controlBar.setControlText(sirenCountTime + "", "control_btn_down_siren");
            controlBar.setControlVisibility(View.VISIBLE, "control_btn_down_siren");
        }
    }

    /**
     * Resets the siren to off in both the control bar and the overlay.
     */
    private void onCountDownEnd() {
        sirenCountTime = -1;
        controlBar.setControlSelected(false, "control_btn_sound_alarm");
        sirenIcon.setSelected(false);
        Logger2.debug("32752 sound camera", "onSirenCountDownEnd -> mCountDownSirenTv Gone");
        controlBar.setControlText("", "control_btn_down_siren");
        countDownText.setText("");
        controlBar.setControlVisibility(View.GONE, "control_btn_down_siren");
        countDownText.setVisibility(View.GONE);
        // Also removes any queued countdown messages and the pending query task, so no stray tick
        // restarts the count.
        cancelPolling(false);
    }

    private void initCountDownHandler() {
        countDownHandler = new ActivityHandler(host.getActivity()) {

            @Override
            public void onActivityMessage(Message msg) {
                switch (msg.what) {
                    // siren count-down tick
                    case 12289:
                        Logger2.debug("32752 sound camera", "mCountDownHandler invoke SIREN_COUNT_DOWN");
                        onCountDownTick();
                        break;
                    // siren count-down finished
                    case 12290:
                        Logger2.debug("32752 sound camera", "mCountDownHandler invoke onSirenCountDownEnd");
                        onCountDownEnd();
                        break;
                }
            }
        };
    }

    /**
     * With false, only queued work is removed and queryCallback stays usable; with true, the
     * callback is also cancelled and dropped.
     */
    private void cancelPolling(boolean cancelQueryCallback) {
        if (queryCallback != null) {
            queryCallback.removeCallbacks(querySirenTask);

            if (cancelQueryCallback) {
                queryCallback.cancel();
                queryCallback = null;
            }
        }

        if (countDownHandler != null) {
            countDownHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Passes the string resource id to the host's setOrientation.
     */
    private void notifyStatusRes(int msgId) {
        if (host == null) {
            return;
        }
        host.setOrientation(msgId);
    }

    private void notifyStatus(String msg) {
        if (host == null) {
            return;
        }
        host.showToast7(msg);
    }

    /**
     * The host counts as invalid when it is null or reports that it is not fullscreen; every reply
     * handler checks this before touching the UI.
     */
    private boolean isHostInvalid() {
        return host == null || !host.isFullscreen();
    }

    /**
     * winId is not used; this always shows the control_btn_loading progress.
     */
    private void showTip(int winId) {
        if (playbackControl == null) {
            return;
        }
        playbackControl.onProgress(PlayModuleResourceIds2.control_btn_loading);
    }

    /**
     * Drops every reference so the views and host can be collected; any later UI call would
     * dereference null.
     */
    private void release() {
        if (host != null) {
            host = null;
        }
        if (playbackControl != null) {
            playbackControl = null;
        }
        if (videoView != null) {
            videoView = null;
        }
        if (scrollView != null) {
            scrollView = null;
        }
        if (controlBar != null) {
            controlBar = null;
        }
        if (sirenIcon != null) {
            sirenIcon = null;
        }
        if (countDownText != null) {
            countDownText = null;
        }
        if (lightIcon != null) {
            lightIcon = null;
        }
        if (expandIcon != null) {
            expandIcon = null;
        }
        if (extraIcon != null) {
            extraIcon = null;
        }
    }

    /**
     * Applies one visibility and one enabled state to every non-null view given; a null or empty
     * array does nothing.
     */
    public static void setViewsVisibleEnabled(boolean isVisible, boolean isEnabled, View... views) {
        if (views == null || views.length == 0) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                view.setEnabled(isEnabled);
            }
        }
    }

    /**
     * Reads the channel stored on the selected window; null once videoView has been released.
     */
    private DHChannel getChannel() {
        if (videoView == null) {
            return null;
        }
        return (DHChannel) videoView.getSerializableProperty(videoView.getSelectedWinID(), "channelInfo");
    }

    private DHDevice getDevice() {
        if (videoView == null) {
            return null;
        }
        return (DHDevice) videoView.getSerializableProperty(videoView.getSelectedWinID(), "deviceInfo");
    }

    private boolean isSearchLightCamera() {
        return MediaPlayFuncSupportUtils.isSupportSearchLight(getChannel(), getDevice());
    }

    /**
     * Sets up countDownLatch for search-light cameras only, then fetches the mode in the
     * background unless one is already cached. Every path counts the latch down, so the light
     * reply never waits for the full timeout.
     */
    private void queryDeviceMode() {
        if (!isSearchLightCamera()) {
            return;
        }
        countDownLatch = new CountDownLatch(1);
        final DHDevice currentDevice = getDevice();
        // A cached non-empty mode, or a missing device, skips the query and opens the latch at
        // once.
        if (currentDevice != null && TextUtils.isEmpty(modeByDevice.get(currentDevice.getDeviceId()))) {
            TaskExecutor2.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ResponseMapInfo<Integer, String> responseMapInfo = ProviderLocator.getSaasProvider().getLightWorkMode(currentDevice.getDeviceId(), 30 * 500);
                        TreeMap<Integer, String> sourceMap = responseMapInfo.getResponseMap();
                        if (responseMapInfo.getIndex() == -1 || sourceMap == null || sourceMap.isEmpty()) {
                            if (countDownLatch != null) {
                                countDownLatch.countDown();
                            }
                            return;
                        }
                        // The mode is the map value at the returned index, or an empty string if
                        // there is none. A missing or empty map stores nothing, so the next light
                        // request queries again.
                        String mode = sourceMap.get(responseMapInfo.getIndex()) != null ? sourceMap.get(responseMapInfo.getIndex()) : "";
                        cacheMode(currentDevice.getDeviceId(), mode);
                        if (countDownLatch != null) {
                            countDownLatch.countDown();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (countDownLatch != null) {
                            countDownLatch.countDown();
                        }
                    }
                }
            });
        } else {
            countDownLatch.countDown();
        }
    }

    /**
     * Resolves strings through the application context, which does not depend on the host that
     * release() clears.
     */
    private String getString4(int res) {
        return ProviderLocator.getAppProvider().getAppContext().getString(res);
    }

    /**
     * Stores the queried mode under the device id captured when the query started.
     */
    private void cacheMode(String deviceId, String mode) {
        // The key is the device the query was started for, even if the selection changed meanwhile.
        modeByDevice.put(deviceId, mode);
        if (!"manual".equals(mode) && !"dusk to dawn".equals(mode)) {
            "motion activation".equals(mode);
        }
    }
}
