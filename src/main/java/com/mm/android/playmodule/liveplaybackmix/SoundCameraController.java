/*
 * Drives the siren and light controls over a live video window for sound-and-light cameras. It
 * binds portrait and fullscreen views, sends siren and light on/off requests through the channel
 * and device providers, queries siren state, and runs a local siren countdown. The countdown lives
 * in sirenCountTime and moves on messages posted to countDownHandler: 12289 runs one tick through
 * onSirenCountDown, and 12290 ends it through onSirenCountDownEnd. Server replies and push events
 * start or end that countdown. Reply handlers capture the selected window id and drop replies once
 * the window or device has changed. setBindViews must run before the view methods, several of
 * which dereference the bound views without null checks.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.videoview.LCVideoView;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.progress.ProgressListener;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.handler.ActivityHandler;
import com.mm.android.playmodule.player2.VideoContainer;
import com.mm.android.playmodule.ui.ImageViewWithTextLabelLayout;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.PlayHelper;

import app.provider.ProviderLocator;
import app.resource.ErrorCodeHelper;
import app.resource.task.TaskExecutor2;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

/**
 * 功能描述:声光报警视频播放器部分业务逻辑类
 */
public class SoundCameraController {

    //声光报警倒计时
    private Handler countDownHandler;
    /**
     * Callback for the latest start/stop siren request; switchSiren cancels the previous one
     * before replacing it, so only the newest reply updates the UI.
     */
    private ErrorHandler sirenCallback;
    /**
     * Callback for the latest light switch request; replaced and cancelled the same way as
     * sirenCallback, by switchLight.
     */
    private ErrorHandler lightCallback;
    /**
     * Receives siren state query replies and also serves as the handler that queryRunnable is
     * posted on, which is why stopPolling removes queryRunnable from it.
     */
    private ErrorHandler queryCallback;
    /**
     * Supplies the activity for the countdown handler and dialogs, the fullscreen flag checked by
     * isPlayerUnavailable, and the tip and toast output.
     */
    private VideoContainer presenter;

    /**
     * Only stored by setBindViews and cleared by releaseResources.
     */
    private RelativeLayout container;
    /**
     * Portrait siren button; its selected state marks an active siren countdown and is what
     * showSirenViews copies into the fullscreen icon.
     */
    private ImageViewWithTextLabelLayout sirenLayout;
    /**
     * Portrait countdown number shown beside sirenLayout.
     */
    private TextView sirenCountView;
    /**
     * Portrait light button; its selected state mirrors whether the white or search light is on.
     */
    private ImageViewWithTextLabelLayout lightLayout;
    /**
     * Fullscreen siren icon, kept in step with sirenLayout.
     */
    private ImageView sirenIcon;
    /**
     * Fullscreen countdown number, shown only while the fullscreen controls are expanded.
     */
    private TextView countDownText;
    /**
     * Fullscreen light icon, kept in step with lightLayout.
     */
    private ImageView lightIcon;
    /**
     * Fullscreen expand/collapse button; its selected state means the siren and light icons are
     * expanded.
     */
    private ImageView toggleButton;
    /**
     * Extra fullscreen icon shown and hidden together with the expanded controls.
     */
    private ImageView placeholderIcon;
    //警笛倒计时秒数
    private int sirenCountTime = 0;

    /**
     * Source of the selected window id and of the per-window channel and device properties read by
     * getCurrentChannel and getCurrentDevice.
     */
    private LCVideoView videoView;
    /**
     * Shows and dismisses the loading indicator around siren and light requests.
     */
    private ProgressListener playerCallback;

    /**
     * Single-count latch released when the light mode lookup started by fetchLightModeIfNeeded
     * finishes; switchLight's reply handler holds its tip while the count is above zero.
     */
    private CountDownLatch responseLatch;
    /**
     * Cache from device id to light mode, written by cacheLightMode and read by switchLight to
     * pick a tip prefix.
     */
    private Map<String, String> deviceLightModes;

    /**
     * Builds the countdown handler right away because it needs presenter.getActivity(), so
     * presenter must not be null here.
     */
    public SoundCameraController(VideoContainer presenter, ProgressListener playerCallback, LCVideoView videoView) {
        this.presenter = presenter;
        this.playerCallback = playerCallback;

        this.videoView = videoView;
        deviceLightModes = new HashMap<String, String>();

        //初始化倒计时任务
        initCountDownHandler();
    }

    /**
     * 刷新声光报警按钮倒计时
     */
    private void refreshCountDownViews() {
        // Ticks may still arrive after destroy has cleared videoView, so the method stops early
        // instead of reading player state.
        if (videoView == null) return;

        //播放器状态
        int state = videoView.getIntProperty(videoView.getSelectedWinID(), "MEDIA_CONTROLLER_STATE");
        //判断是否全屏
        boolean fullscreen = videoView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (fullscreen) {
            //更新全屏下声音按钮状态
            sirenIcon.setSelected(true);
            //更新全屏下倒计时时间
            countDownText.setText(sirenCountTime + "");
            //切换按钮未选中或播放器状态为1时隐藏倒计时文字
            countDownText.setVisibility(toggleButton.isSelected() && state != 1 ? View.VISIBLE : View.GONE);
        } else {
            //更新竖屏下声音按钮状态
            sirenLayout.setSelected(true);
            //更新竖屏下倒计时时间
            sirenCountView.setText(sirenCountTime + "");
            //显示竖屏下声音按钮倒计时文字
            sirenCountView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies a siren state query reply. It sets the light button from the search light or white
     * light flag, whichever the channel supports. It then turns the reported countdown into
     * seconds left after the half-trip delay and resets or restarts the local countdown to match.
     * It returns early when the views are not bound.
     */
    private void handleQueryResult(SoundCameraStatusInfo info) {
        if (toggleButton == null ||
                sirenLayout == null ||
                sirenIcon == null ||
                lightLayout == null ||
                lightIcon == null)
            return;

        //设置各个灯光按钮的状态
        boolean light = isSearchLightSupported() ? info.isSearchLightOn() : info.isWhiteLightOn();
        // Writes the selection only when it differs from the reply, so an unchanged state leaves
        // the views alone.
        if (lightLayout.isSelected() != light) {
            lightLayout.setSelected(light);
            lightIcon.setSelected(light);
        }

        //估算请求耗时，单位秒
        int timeConsumed = (int) (System.currentTimeMillis() - info.getClientLocalTime()) / 1000 / 2;
        Logger2.debug("32752 sound camera", "System.currentTimeMillis -> " + System.currentTimeMillis() + " || client time from server to mS -> " + info.getClientLocalTime() + " || consume time -> " + timeConsumed);
        // For example a reported 60 seconds with 1 second consumed gives 59; a reported -1 gives
        // -1 or less, which skips the restart below.
        sirenCountTime = info.getCountDownTime() - timeConsumed;
        Logger2.debug("32752 sound camera", "handlePollingQueryResult mSirenCountTime -> " + sirenCountTime);

        //倒计时已结束时恢复按钮状态
        if (sirenLayout.isSelected() && info.getCountDownTime() == -1) {
            sirenLayout.setSelected(false);
            sirenCountView.setVisibility(View.GONE);

            sirenIcon.setSelected(false);
            countDownText.setVisibility(View.GONE);
        }

        // A positive remainder sets both portrait and fullscreen views at once, so a later
        // orientation change shows the same number, and posts the first tick of the local
        // countdown.
        if (sirenCountTime > 0) {
            //竖屏更新时间
            sirenLayout.setSelected(true);
            sirenCountView.setText(sirenCountTime + "");
            sirenCountView.setVisibility(View.VISIBLE);
            //全屏更新时间
            sirenIcon.setSelected(true);
            countDownText.setText(sirenCountTime + "");
            countDownText.setVisibility(View.VISIBLE);

            Logger2.debug("32752 sound camera", "handlePollingQueryResult send MediaPlayCommonUtils.SIREN_COUNT_DOWN");
            PlayHelper.postDelayedMessage1s(countDownHandler, 12289);
        }
    }

    /**
     * Collapses the fullscreen siren and light icons without touching sirenCountTime or the
     * portrait views, so expanding again shows the running countdown.
     */
    private void hideSirenViews() {
        lightIcon.setVisibility(View.GONE);
        sirenIcon.setVisibility(View.GONE);
        countDownText.setVisibility(View.GONE);
        placeholderIcon.setVisibility(View.GONE);
    }

    //初始化倒计时handler
    private void initCountDownHandler() {
        // The handler is built on the activity, and every countdown step goes through it, so
        // removeCallbacksAndMessages(null) in stopPolling and destroy halts the whole countdown.
        countDownHandler = new ActivityHandler(presenter.getActivity()) {
            @Override
            public void onActivityMessage(Message msg) {
                switch (msg.what) {
                    case 12289:
                        Logger2.debug("32752 sound camera", "mCountDownHandler invoke SIREN_COUNT_DOWN");
                        onSirenCountDown();
                        break;
                    case 12290:
                        Logger2.debug("32752 sound camera", "mCountDownHandler invoke onSirenCountDownEnd");
                        onSirenCountDownEnd();
                        break;
                }
            }
        };
    }

    /**
     * Returns true when there is no presenter or the presenter is not fullscreen; reply handlers
     * and toggleSiren then drop their work.
     */
    private boolean isPlayerUnavailable() {
        return presenter == null || !presenter.isFullscreen();
    }

    /**
     * Decides between the search light and white light paths in handleQueryResult,
     * fetchLightModeIfNeeded and switchLight.
     */
    private boolean isSearchLightSupported() {
        return MediaPlayFuncSupportUtils.isSupportSearchLight(getCurrentChannel(), getCurrentDevice());
    }

    //声光报警器计时
    private void onSirenCountDown() {
        // Each tick lowers the count by one and either reposts itself or posts the end message.
        // For example a count of 3 shows 2, then 1, and the tick that reaches 0 posts 12290, so
        // the end comes one post after the last number shown.
        sirenCountTime--;
        Logger2.debug("32752 sound camera","countTime->"+sirenCountTime);
        if (sirenCountTime <= 0) {
            Logger2.debug("32752 sound camera", "onSirenCountDown send SIREN_COUNT_DOWN_END");
            //通知倒计时结束
            PlayHelper.postDelayedMessage1s(countDownHandler, 12290);
        } else {
            refreshCountDownViews();

            //告诉自己1秒后更新
            Logger2.debug("32752 sound camera", "onSirenCountDown -> MediaPlayCommonUtils.SIREN_COUNT_DOWN");
            PlayHelper.postDelayedMessage1s(countDownHandler, 12289);
        }
    }

    //倒计时结束
    private void onSirenCountDownEnd() {
        // -1 marks the countdown as finished, the same value the server uses in handleQueryResult.
        sirenCountTime = -1;

        //恢复计时按钮不可选中状态
        sirenLayout.setSelected(false);
        sirenIcon.setSelected(false);

        Logger2.debug("32752 sound camera","onSirenCountDownEnd -> mCountDownSirenTv Gone");
        //清除倒计时数字，隐藏倒计时TextView
        sirenCountView.setText("");
        countDownText.setText("");
        sirenCountView.setVisibility(View.GONE);
        countDownText.setVisibility(View.GONE);
        //停止查询
        stopPolling(false);
    }

    //查询声光报警器状态
    private void pollingQuerySiren() {
        // Clears any pending query and countdown messages first, so a fresh query never runs
        // beside an old countdown. The window id is captured so a reply for a window that is no
        // longer selected is ignored.
        stopPolling(false);
        final int winId = videoView.getSelectedWinID();
        // The checks drop a reply if the player left fullscreen, the view is gone, the selected
        // window changed, or no channel is bound; what equal to 1 carries a SoundCameraStatusInfo
        // in obj.
        queryCallback = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                if (isPlayerUnavailable())
                    return;

                if (videoView == null)
                    return;

                if (winId != videoView.getSelectedWinID())
                    return;

                if (getCurrentChannel() == null)
                    return;
                final String deviceId = getCurrentChannel().getDeviceId();

                if (isPlayerUnavailable())
                    return;

                if (videoView == null)
                    return;

                int what = msg.what;
                if (what == 1) {
                    final SoundCameraStatusInfo info = (SoundCameraStatusInfo) msg.obj;
                    // The reply carries its own device id, and a mismatch means the user switched
                    // devices while the query was in flight.
                    if (!info.getDeviceId().equals(deviceId)) {
                        //设备已切换，忽略旧设备的查询结果
                        Logger2.debug("32752 sound camera","querySiren deviceId different");
                        return;
                    }
                    Logger2.debug("32752 sound camera", "querySiren WinId->: " + winId + " deviceId -> " + deviceId + info.toString());
                    handleQueryResult(info);
                }
            }
        };
        // The query itself runs from queryRunnable on this handler, which lets stopPolling
        // withdraw it if it has not run yet.
        queryCallback.post(queryRunnable);
    }

    /**
     * Sends one siren state request for the selected channel with the current local time, which
     * the reply echoes back as clientLocalTime for the delay estimate; exceptions are only
     * printed, so a failed send leaves the views as they are.
     */
    private final Runnable queryRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                if (videoView == null)
                    return;

                if (getCurrentChannel() != null) {
                    Logger2.debug("32752", "send query siren request -> WinId: " + videoView.getSelectedWinID() + " deviceId -> " + getCurrentChannel().getDeviceId());
                    String currentTime = DateUtils.formatCurrentTime("%04d%02d%02dT%02d%02d%02d");
                    ProviderLocator.getChannelProvider().querySirenState(getCurrentChannel().getUuid(), currentTime, queryCallback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Known modes are matched without regard to case and stored in one fixed spelling, so the
     * exact equals checks in switchLight still match when a device reports them in another case;
     * any other value, including an empty string from a failed lookup, is stored unchanged.
     */
    private void cacheLightMode(String deviceId, String mode) {
        if ("Manual".equalsIgnoreCase(mode)) {
            mode = "Manual";
        } else if ("Dusk to Dawn".equalsIgnoreCase(mode)) {
            mode = "Dusk to Dawn";
        } else if ("Motion Activation".equalsIgnoreCase(mode)) {
            mode = "Motion Activation";
        }
        deviceLightModes.put(deviceId, mode);
    }

    /**
     * Applies one visibility and one enabled flag to every given view; false visibility means GONE
     * rather than INVISIBLE, and null entries are skipped so unbound views do not break the loop.
     */
    private static void setViewsVisibleEnabled(boolean visible, boolean enabled, View... views) {
        if (views == null || views.length == 0)
            return;

        for (View view : views) {
            if (view == null)
                continue;

            view.setVisibility(visible ? View.VISIBLE : View.GONE);
            view.setEnabled(enabled);
        }
    }

    /**
     * Copies the portrait siren and light states onto the fullscreen icons when the fullscreen
     * controls expand, so both orientations show the same state and countdown number.
     */
    private void showSirenViews() {
        sirenIcon.setVisibility(View.VISIBLE);
        lightIcon.setVisibility(View.VISIBLE);

        boolean enableSirenState = sirenLayout.isSelected();
        sirenIcon.setSelected(enableSirenState);
        countDownText.setVisibility(enableSirenState ? View.VISIBLE : View.GONE);
        countDownText.setText(enableSirenState ? sirenCountTime + "" : "");
        lightIcon.setSelected(lightLayout.isSelected());

        placeholderIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the loading indicator; the window id is accepted but not used.
     */
    private void showWindowTip(int winId) {
        if (playerCallback == null)
            return;
        playerCallback.onProgress(LayoutIds.loading);
    }

    /**
     * 停止状态查询和倒计时
     *
     * @param closed true时同时取消查询回调
     */
    private void stopPolling(boolean closed) {
        // With closed false only the pending query post and the countdown are dropped and
        // queryCallback stays usable for the next query. With closed true the callback is also
        // cancelled and cleared, as destroy needs.
        if (queryCallback != null) {
            //移除待执行的状态查询
            queryCallback.removeCallbacks(queryRunnable);
            if (closed) {
                queryCallback.cancel();
                queryCallback = null;
            }
        }

        //清除倒计时消息
        if (countDownHandler != null) {
            countDownHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Passes a string resource id to presenter.setOrientation, the path used for tips chosen by
     * resource id.
     */
    private void showTipResId(int resId) {
        if (presenter == null) return;
        presenter.setOrientation(resId);
    }

    /**
     * Shows a composed tip string through presenter.showToast7.
     */
    private void showTip(String text) {
        if (presenter == null) return;
        presenter.showToast7(text);
    }

    /**
     * Starts the local countdown from a value the server reported; zero or less leaves
     * sirenCountTime set but posts no tick and does not touch the views.
     */
    private void updateSirenCountDownTime(int time) {
        sirenCountTime = time;
        if (sirenCountTime <= 0)
            return;
        //刷新倒计时按钮
        refreshCountDownViews();

        Logger2.debug("32752 sound camera","updateSirenCountDownTime send MediaPlayCommonUtils.SIREN_COUNT_DOWN");
        //开始倒计时
        PlayHelper.postDelayedMessage1s(countDownHandler, 12289);
    }

    /**
     * Drops every held reference. It must run after the handlers and callbacks are stopped in
     * destroy, since the countdown and reply code read these fields.
     */
    private void releaseResources() {
        if (presenter != null) {
            presenter = null;
        }
        if (playerCallback != null) {
            playerCallback = null;
        }
        if (videoView != null) {
            videoView = null;
        }
        if (container != null) {
            container = null;
        }
        //释放声光报警控件
        if (sirenLayout != null) {
            sirenLayout = null;
        }
        if (sirenCountView != null) {
            sirenCountView = null;
        }
        if (lightLayout != null) {
            lightLayout = null;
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
        if (toggleButton != null) {
            toggleButton = null;
        }
        if (placeholderIcon != null) {
            placeholderIcon = null;
        }
    }

    /**
     * Reads the channel stored on the currently selected window, so the result changes when the
     * user selects another window; returns null once videoView is released.
     */
    private DHChannel getCurrentChannel() {
        if (videoView == null) {
            return null;
        } else {
            return (DHChannel) videoView.getSerializableProperty(videoView.getSelectedWinID(), "channelInfo");
        }
    }

    /**
     * Reads the device stored on the selected window in the same way as getCurrentChannel.
     */
    private DHDevice getCurrentDevice() {
        if (videoView == null) {
            return null;
        } else {
            return (DHDevice) videoView.getSerializableProperty(videoView.getSelectedWinID(), "deviceInfo");
        }
    }

    /**
     * Only search light devices use the mode lookup. A fresh latch is made on each call, so
     * switchLight's reply waits on the lookup started with it. If no device is bound or a mode is
     * already cached, the latch is released at once and no request is sent.
     */
    private void fetchLightModeIfNeeded() {
        if (!isSearchLightSupported())
            return;

        responseLatch = new CountDownLatch(1);
        final DHDevice device = getCurrentDevice();
        if (device != null && TextUtils.isEmpty(deviceLightModes.get(device.getDeviceId()))) {
            TaskExecutor2.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs on TaskExecutor2 with a timeout argument of 15 * 1000; the latch is
                        // released on every exit, including failures, so the waiting reply handler
                        // is held only until the lookup ends or its own retry limit runs out.
                        ResponseMapInfo responseMapInfo = ProviderLocator.getSaasProvider().queryLightMode(device.getDeviceId(),15 * 1000);
                        TreeMap<Integer, String> responseMap = responseMapInfo.getResponseMap();
                        // An index of -1 or an empty map means no usable mode, so nothing is
                        // cached and a later switchLight will look it up again.
                        if (responseMapInfo.getIndex() == -1 || responseMap == null || responseMap.isEmpty()) {
                            if (responseLatch != null) {
                                responseLatch.countDown();
                            }
                            return;
                        }
                        int index = responseMapInfo.getIndex();

                        // A missing entry for the index becomes an empty string before caching.
                        String responseMsg = responseMap.get(index) != null ? responseMap.get(index) : "";
                        cacheLightMode(getCurrentChannel().getDeviceId(), responseMsg);
                        if (responseLatch != null) {
                            responseLatch.countDown();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (responseLatch != null) {
                            responseLatch.countDown();
                        }
                    }
                }
            });
        } else {
            responseLatch.countDown();
        }
    }

    private String getLocalizedString(int resId) {
        return ProviderLocator.getAppProvider().getAppContext().getString(resId);
    }

    //缓存设备的灯光模式
    public void updateLightMode(String deviceId, String lightMode) {
        cacheLightMode(deviceId, lightMode);
    }

    /**
     * Applies a pushed siren or light event, but only when the views are bound and the event's
     * device id matches the channel on the selected window.
     */
    public void handleSoundCameraPushEvent(String eventName, String deviceId) {
        if (toggleButton == null ||
                sirenLayout == null ||
                sirenIcon == null ||
                lightLayout == null ||
                lightIcon == null)
            return;

        if (getCurrentChannel() == null)
            return;
        String currentId = getCurrentChannel().getDeviceId();
        Logger2.debug("32752 sound camera",  "handle current sound camera push event : deviceSn == deviceId -> " + currentId.equals(deviceId));

        if (!currentId.equals(deviceId))
            return;

        // A siren-on push reruns refreshSirenTask with isAlarm true, which keeps the current
        // countdown and light state and only queries the device again.
        if (UniAlarmMessageType.sirenOn.name().equals(eventName)) {
            refreshSirenTask(true);
        } else if (UniAlarmMessageType.sirenOff.name().equals(eventName)) {
            //关闭按钮的通知
            Logger2.debug("32752 sound camera", "handleSoundCameraPushEvent recv stop and send SIREN_COUNT_DOWN_END");
            // A siren-off push ends the countdown through the handler instead of calling
            // onSirenCountDownEnd directly, so it is queued behind any tick already posted.
            PlayHelper.postDelayedMessage1s(countDownHandler, 12290);
        } else if (UniAlarmMessageType.whiteLightOn.name().equals(eventName) || UniAlarmMessageType.searchLightOn.name().equals(eventName)) {
            lightLayout.setSelected(true);
            lightIcon.setSelected(true);
        } else if (UniAlarmMessageType.whiteLightOff.name().equals(eventName) || UniAlarmMessageType.searchLightOff.name().equals(eventName)) {
            lightLayout.setSelected(false);
            lightIcon.setSelected(false);
        }
    }

    //隐藏声光报警器相关按钮
    public void hideSoundCameraViews() {
        // Hides the expand button and every fullscreen icon but keeps the portrait views and the
        // running countdown.
        toggleButton.setVisibility(View.GONE);
        placeholderIcon.setVisibility(View.GONE);
        lightIcon.setVisibility(View.GONE);
        //全屏按钮状态隐藏
        sirenIcon.setVisibility(View.GONE);
        countDownText.setVisibility(View.GONE);
    }

    //结束倒计时并隐藏声光报警按钮
    public void onSoundCameraHidden() {
        // Ends the countdown first, which also stops pending queries, then hides both the portrait
        // and fullscreen controls. The placeholder icon is left visible here.
        onSirenCountDownEnd();
        //竖屏隐藏计时、灯光按钮状态
        Logger2.debug("32752 sound camera", "hideSoundCameraView -> onSirenCountDownEnd");
        sirenLayout.setVisibility(View.GONE);
        lightLayout.setVisibility(View.GONE);
        //全屏隐藏声音按钮、倒计时、灯光按钮状态
        sirenIcon.setVisibility(View.GONE);
        countDownText.setVisibility(View.GONE);
        lightIcon.setVisibility(View.GONE);

        placeholderIcon.setVisibility(View.VISIBLE);
        //声光报警器按钮隐藏
        toggleButton.setVisibility(View.GONE);
    }

    /**
     * Tears down in order. Countdown messages and both request callbacks go first, then the query
     * handler, and the references are released last. This order means no handler can run against
     * released fields. Calling it twice is harmless because each step checks for null.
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
        //停止查询
        stopPolling(true);

        //释放引用
        releaseResources();
    }

    //切换声光报警按钮的展开与收起
    public void toggleSoundCameraViews() {
        // Flips the expanded state of the fullscreen controls; expanding copies the portrait state
        // into the icons through showSirenViews.
        if (toggleButton.isSelected()) {
            toggleButton.setSelected(false);
            hideSirenViews();
        } else {
            toggleButton.setSelected(true);
            showSirenViews();
        }
    }

    /**
     * Must be called before the view methods, which reach these views directly; the same views are
     * released in releaseResources.
     */
    public void setBindViews(RelativeLayout container, ImageViewWithTextLabelLayout sirenLayout, TextView sirenCountTextVIew, ImageViewWithTextLabelLayout lightLayout, ImageView sirenIcon, TextView countDownText, ImageView lightIcon, ImageView toggleButton, ImageView placeholderIcon) {
        this.container = container;
        this.sirenLayout = sirenLayout;
        this.sirenCountView = sirenCountTextVIew;
        this.lightLayout = lightLayout;
        this.sirenIcon = sirenIcon;
        this.countDownText = countDownText;
        this.lightIcon = lightIcon;
        this.toggleButton = toggleButton;
        this.placeholderIcon = placeholderIcon;
    }

    /**
     * Makes the expand button visible and shows or hides the fullscreen icons to match its current
     * selected state; the countdown text follows the siren icon's selection.
     */
    public void updateSoundCameraViews() {
        toggleButton.setVisibility(View.VISIBLE);

        if (toggleButton.isSelected()) {
            placeholderIcon.setVisibility(View.VISIBLE);
            lightIcon.setVisibility(View.VISIBLE);

            sirenIcon.setVisibility(View.VISIBLE);
            countDownText.setVisibility(sirenIcon.isSelected() ? View.VISIBLE : View.GONE);
        } else {
            placeholderIcon.setVisibility(View.GONE);
            lightIcon.setVisibility(View.GONE);

            sirenIcon.setVisibility(View.GONE);
            countDownText.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the controls for the selected window and queries the siren state. The controls are
     * visible only for a sound-and-light camera. They are enabled only when the channel is online,
     * its camera is not marked closed and it supports video monitoring. isAlarm true comes from a
     * siren-on push and keeps the current countdown and light state.
     */
    public void refreshSirenTask(boolean isAlarm) {
        DHChannel selectedChannel = getCurrentChannel();
        DHDevice selectedDevice = getCurrentDevice();
        boolean deviceType = MediaPlayFuncSupportUtils.isSoundLightCamera(selectedChannel, selectedDevice);

        boolean isOnline = false;
        if (selectedChannel != null) {
            isOnline = selectedChannel.isOnline();
        }
        // A window carrying the camera-close property counts as not playing, which disables the
        // controls.
        boolean hasPlayingCamera = !videoView.hasProperty(videoView.getSelectedWinID(), "lc.player.property.PROPERTY_CHANNEL_CAMERA_CLOSE");
        boolean supportCamera = MediaPlayFuncSupportUtils.isSupportFunction(selectedChannel, DHDevice.Function.videoMonitor);
        boolean playerClosed = !isOnline || !hasPlayingCamera || !supportCamera;
        setViewsVisibleEnabled(deviceType, !playerClosed, lightLayout, sirenLayout, lightIcon, sirenIcon, sirenCountView, countDownText);

        // Without a push, the countdown and light state are cleared before the fresh query refills
        // them.
        if (!isAlarm) {
            //非推送触发时先重置倒计时和灯光状态
            Logger2.debug("32752 sound camera", "gotoPollingQuerySirenTask not from push invoke onSirenCountDownEnd");
            onSirenCountDownEnd();
            lightLayout.setSelected(false);
            lightIcon.setSelected(false);
        }

        // Offline channels and other device types get no query; their controls stay in the state
        // set above.
        if (!deviceType || !isOnline) return;
        Logger2.debug("32752 sound camera", "isSoundLightCamera && isOnline -> pollingQuerySirenTask : isFromPush->" + isAlarm);
        // Both alpha values are read from dimension resources and are used only while the controls
        // are disabled; enabled controls use full opacity.
        float barAlpha = sirenCountView.getResources().getDimension(R.dimen.fh_live_dimen_69);
        float layoutAlpha = sirenCountView.getResources().getDimension(R.dimen.document_layout_margin);
        sirenCountView.setAlpha(!playerClosed ? 1f : barAlpha);
        countDownText.setAlpha(!playerClosed ? 1f : layoutAlpha);

        pollingQuerySiren();
    }

    /**
     * Sends a start or stop siren request for the selected channel and shows loading until the
     * reply arrives. A successful start seeds the local countdown from the server's remaining
     * time. A successful stop ends the countdown through the handler.
     */
    public void switchSiren(final boolean isSireOpen) {
        final int winId = videoView.getSelectedWinID();
        showWindowTip(winId);

        if (sirenCallback != null) {
            sirenCallback.cancel();
            sirenCallback = null;
        }
        sirenCallback = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                dismissLoading();
                if (isPlayerUnavailable())
                    return;

                if (videoView == null)
                    return;

                // A reply for a window that is no longer selected is dropped after loading is
                // dismissed, so the indicator never stays up.
                if (videoView.getSelectedWinID() != winId)
                    return;

                int what = msg.what;
                if (what == 1) {
                    if (isSireOpen) {
                        SoundCameraStatusInfo info = (SoundCameraStatusInfo) msg.obj;
                        if (info != null) {
                            Logger2.debug("32752 sound camera","startSiren WinId->: " + winId + " || info from Server -> " + info.toString());

                            //估算请求耗时，单位秒
                            int timeConsumed = (int) (System.currentTimeMillis() - info.getClientLocalTime()) / 1000 / 2;
                            Logger2.debug("32752 sound camera", "System.currentTimeMillis -> " + System.currentTimeMillis() + "  client time from server to mS -> " + info.getClientLocalTime() + " || consume time -> " + timeConsumed);

                            //开启倒计时
                            updateSirenCountDownTime(info.getCountDownTime() - timeConsumed);
                        }
                    } else {
                        Logger2.debug("32752 sound camera","mSirenHandler send SIREN_COUNT_DOWN_END");
                        //通知倒计时结束
                        PlayHelper.postDelayedMessage1s(countDownHandler, 12290);
                    }
                } else {
                    int errorCode = msg.arg1;
                    // Error codes 23030 and 12 get the tip that ErrorCodeHelper maps for them; any
                    // other error shows a generic open or close failure.
                    if (errorCode == 23030 || errorCode == 12) {
                        showTipResId(ErrorCodeHelper.getErrorTipResId(errorCode));
                    } else {
                        //打开失败更新图标提示
                        showTipResId(isSireOpen ? R.string.common_open_fail : R.string.common_close_fail);
                    }
                }
            }
        };

        // The request is sent and the event reported only when a channel is bound; the start
        // request carries the local time for the delay estimate.
        if (getCurrentChannel() != null) {
            Logger2.debug("32752 sound camera", isSireOpen ? "post StartSiren" : "post StopSiren");
            if (isSireOpen) {
                String currentTime = DateUtils.formatCurrentTime("%04d%02d%02dT%02d%02d%02d");
                ProviderLocator.getChannelProvider().startSiren(getCurrentChannel().getUuid(), currentTime, sirenCallback);
                EventBean.EventType openSiren = EventBean.EventType.lp_open_siren;
                EventReporter.onEvent(openSiren.type, openSiren.object, openSiren.name);
            } else {
                ProviderLocator.getChannelProvider().stopSiren(getCurrentChannel().getUuid(), sirenCallback);
                EventBean.EventType closeSiren = EventBean.EventType.lp_close_siren;
                EventReporter.onEvent(closeSiren.type, closeSiren.object, closeSiren.name);
            }
        }
    }

    /**
     * Sends a white light or search light switch for the selected channel and shows loading. It
     * may also start a mode lookup so the result tip can carry a mode prefix. The analytics event
     * is reported whether or not a request was sent.
     */
    public void switchLight(final boolean isLightOpen) {
        final int winId = videoView.getSelectedWinID();
        showWindowTip(winId);

        if (lightCallback != null) {
            lightCallback.cancel();
            lightCallback = null;
        }
        lightCallback = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                if (responseLatch != null && responseLatch.getCount() > 0 && msg.arg2 < 100) {
                    // This waits up to 10 seconds for the mode lookup so the tip can carry the
                    // mode prefix. If the lookup is slower, the tip shows without one. The main
                    // looper is not blocked: the reply is handled again every 100 ms (arg2
                    // counts the tries).
                    Message retry = Message.obtain(msg);
                    retry.arg2++;
                    sendMessageDelayed(retry, 100);
                    return;
                }
                // The finally block clears the latch on every path, including the early returns,
                // so the next switchLight starts without a leftover wait.
                try {
                    dismissLoading();
                    if (isPlayerUnavailable())
                        return;

                    if (videoView == null)
                        return;

                    if (videoView.getSelectedWinID() != winId)
                        return;

                    // Dusk to Dawn and Motion Activation each add a localized prefix to the tip;
                    // Manual, an unknown mode or no cached mode adds none.
                    String mode = deviceLightModes.get(getCurrentDevice().getDeviceId());
                    String prefix = "";
                    if ("Dusk to Dawn".equals(mode)) {
                        prefix = getLocalizedString(R.string.live_head_light) + " ";
                    } else if ("Motion Activation".equals(mode)) {
                        prefix = getLocalizedString(R.string.heat_map_settings_head_light) + " ";
                    }

                    int what = msg.what;
                    if (what == 1) {
                        // On what equal to 1, obj holds a Boolean; only true updates the light
                        // buttons, while false keeps them and shows a failure tip.
                        if ((Boolean) msg.obj) {
                            //刷新灯光开关状态
                            lightLayout.setSelected(isLightOpen);
                            lightIcon.setSelected(isLightOpen);
                            showTip(prefix + (isLightOpen ? getLocalizedString(R.string.common_opened) : getLocalizedString(R.string.common_closed)));
                        } else {
                            showTip(prefix + (isLightOpen ? getLocalizedString(R.string.common_open_fail) : getLocalizedString(R.string.common_close_fail)));
                        }
                    } else {
                        int errorCode = msg.arg1;
                        // Error 12 uses the tip mapped by ErrorCodeHelper; other errors show the
                        // prefixed open or close failure.
                        if (errorCode == 12) {
                            showTipResId(ErrorCodeHelper.getErrorTipResId(errorCode));
                        } else {
                            showTip(prefix + (isLightOpen ? getLocalizedString(R.string.common_open_fail) : getLocalizedString(R.string.common_close_fail)));
                        }
                    }
                } finally {
                    responseLatch = null;
                }
            }
        };

        if (getCurrentChannel() != null) {
            // The lookup starts before the switch request so the latch exists when the reply
            // arrives; on devices without a search light no latch is made and the reply is handled
            // at once.
            fetchLightModeIfNeeded();
            ProviderLocator.getDeviceProvider().setAbilitySwitch(getCurrentChannel().getDeviceId(), getCurrentChannel().getChannelId(), ((isSearchLightSupported() ? DHDevice.AbilitysSwitch.searchLight : DHDevice.AbilitysSwitch.whiteLight).name()), isLightOpen, lightCallback);
        }
        if (isLightOpen) {
            EventBean.EventType openLight = EventBean.EventType.lp_open_light;
            EventReporter.onEvent(openLight.type, openLight.object, openLight.name);
        } else {
            EventBean.EventType closeLight = EventBean.EventType.lp_close_light;
            EventReporter.onEvent(closeLight.type, closeLight.object, closeLight.name);
        }
    }

    /**
     * Turning the siren on first asks for confirmation in a dialog that cannot be dismissed by
     * touching outside; only the confirm button sends the start request, and cancel does nothing.
     * Turning it off sends the stop request at once.
     */
    public void toggleSiren(boolean isChecked) {
        if (isPlayerUnavailable())
            return;

        if (isChecked) {
            MessageDialog.Builder builder = new MessageDialog.Builder(presenter.getActivity());
            builder.setTitle5(R.string.siren_tip_title)
                    .setMessage(R.string.siren_tip_message).setLeftButton(R.string.common_cancel, null)
                    .setRightButton(R.string.common_confirm, new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog messageDialog, int buttonId, boolean isCancel) {
                            switchSiren(true);
                            messageDialog.dismiss();
                        }
                    });
            MessageDialog dialog = builder.build();
            dialog.setCancelableOnTouchOutside(false);
            dialog.show(presenter.getActivity().getSupportFragmentManager(), "SirenTipDialog");
        } else {
            switchSiren(false);
        }
    }

    /**
     * Hides the loading indicator started by showWindowTip; every siren and light reply handler
     * calls it first.
     */
    public void dismissLoading() {
        if (playerCallback == null)
            return;
        playerCallback.dismissProgress();
    }

}
